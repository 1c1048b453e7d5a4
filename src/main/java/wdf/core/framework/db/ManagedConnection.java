package wdf.core.framework.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.util.FCException;

/**
 * ManagedConnection.java
 * One connection of a transaction with its data source name. It is opened in manual commit mode;
 * FCTransaction commits or rolls it back and closes it.
 */
public class ManagedConnection
{
	static Logger logger = Logger.getLogger(ManagedConnection.class);

	private Connection conn = null;
	private String dsName = null;
	private List processes = new ArrayList();

	public ManagedConnection(Connection conn, String dsName) throws SQLException
	{
		this.conn = conn;
		this.dsName = dsName;
		conn.setAutoCommit(false);
	}

	public String getDsName()
	{
		return dsName;
	}

	public Connection getConnection()
	{
		return conn;
	}

	/**
	 * The vendor names that [#NAME ...] sections of a query are kept for: the first word of the
	 * database product name, upper case (ORACLE, H2, ...).
	 */
	public List getActiveDBs()
	{
		List dbs = new ArrayList();
		try
		{
			dbs.add(conn.getMetaData().getDatabaseProductName().trim().split("\\s+")[0].toUpperCase());
		}
		catch (SQLException e)
		{
			logger.error("ManagedConnection database product name error " + e);
		}
		return dbs;
	}

	/**
	 * With unique false the first process is reused; unique true always makes a new one.
	 */
	public ActionProcess getActionProcess(boolean unique) throws FCException
	{
		if (!unique && processes.size() > 0)
		{
			return (ActionProcess) processes.get(0);
		}
		ActionProcess ap = new ActionProcess(this);
		processes.add(ap);
		return ap;
	}

	public void commit() throws SQLException
	{
		conn.commit();
	}

	public void rollback() throws SQLException
	{
		conn.rollback();
	}

	/**
	 * Closes the processes' statements, then the connection.
	 */
	public void close() throws Exception
	{
		try
		{
			for (int i = 0; i < processes.size(); i++)
			{
				((ActionProcess) processes.get(i)).close(false);
			}
			processes.clear();
		}
		finally
		{
			conn.close();
		}
	}
}
