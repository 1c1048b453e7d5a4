/*
 * Hands out ManagedConnections by JNDI data source name. Unless unique is requested, a connection
 * already registered with FCTransaction for that name is returned. Otherwise a new connection is
 * opened from the data source, which is looked up once per name and kept in a static table, and is
 * registered with FCTransaction.
 */
package wdf.core.framework.db;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

import wdf.core.framework.FCTransaction;
import wdf.util.FCException;

/**
 * ConnectionManager.java
 * DB Connection을 맺어주는 클래스
 */
public class ConnectionManager
{

	private static Hashtable dss = new Hashtable();
	private static Object lock = new Object();
	private static InitialContext ctx = null;
	static Logger logger = Logger.getLogger(ConnectionManager.class);

	public static ManagedConnection getConnection(String dsname, boolean unique) throws FCException
	{
		DataSource ds = null;
		ManagedConnection mconn = null;
		try {
			if (!unique)
            {
				mconn = FCTransaction.getManagedConnection(dsname);
            }
            if (mconn == null)
			{
				// Lookup and insert run under one lock so two threads cannot both look up the same
				// name; the shared InitialContext is created on first need.
				synchronized (lock)
				{
					if (!dss.containsKey(dsname))
					{
						if (ctx == null)
                        {
                            ctx = getInitialContext();
                        }
                        ds = (DataSource) ctx.lookup(dsname);
						dss.put(dsname, ds);
					}
				}
				ds = (DataSource) dss.get(dsname);
				
				// With unique true a new connection is always opened, yet it is still registered
				// with FCTransaction.
				mconn = new ManagedConnection(ds.getConnection(), dsname);
				FCTransaction.addConnection(mconn);
			}
		} catch (NamingException nex) {
            logger.error("ConnectionManager getConnection namingexception error");
            nex.printStackTrace();
			throw new FCException(nex);
        } catch (Exception ex)
        {
            logger.error("ConnectionManager getConnection error " + ex);
            ex.printStackTrace();
            throw new FCException(ex);
        }
		
        return mconn;
	}
	
	private static InitialContext getInitialContext() throws Exception
	{		
        ctx = new InitialContext();
		return ctx;
	}
}
