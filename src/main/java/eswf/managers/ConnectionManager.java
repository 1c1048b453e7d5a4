/*
 * A singleton hands out JDBC connections by data source name. It uses a DataSourceBroker read from
 * the config-file named in jdbc.config, resolved under the WEB-INF path. A shared request reuses
 * the connection that TransactionManager already holds for that name. Otherwise a new connection
 * is opened and registered with TransactionManager.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.jdbc.ManagedConnection;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.sql.DataSource;

import org.dom4j.Element;

public class ConnectionManager {
	private static final Lock lock = new ReentrantLock();
	private static ConnectionManager me = null;
	//属性定义
	private DataSourceBroker dsb; 

	public static ConnectionManager getInstance() throws FoundationException {
		lock.lock();
		try {
			if (me == null) {
				me = new ConnectionManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
		
	private ConnectionManager() throws FoundationException {
		try {
			//获取连接信息配置文件位置
			ElementXMLDescriptor exmld = ConfigurationManager.getInstance().getConfigDescriptor();
			if (exmld == null)	return;
			Element e = exmld.getDescriptorElement("jdbc.config");
			this.dsb = new DataSourceBroker(ConfigurationManager.getInstance().getWebInfPath() + e.elementTextTrim("config-file"));
		} catch (FileNotFoundException e) {
			throw new GeneralException(e);
		}
	}
	
	public ManagedConnection getConnection(String dsname, boolean unique) throws FoundationException {
		DataSource ds = null;
		ManagedConnection mconn = null;
		try {
			// With unique set to true, the held connection is ignored and a new one is always
			// opened and registered.
			if (!unique) {
				mconn = TransactionManager.getInstance().getConnection(dsname);
				// A held connection that has since been closed is dropped, so a fresh one replaces
				// it.
				if (mconn != null && mconn.getConnection().isClosed()) {
					mconn = null;
				}
			}
			if (mconn == null) {
				ds = this.dsb.getDataSource(dsname);
				Connection connection = null;
				// The data source is asked again until it yields a connection that is non-null and
				// not closed.
				do {
					connection = ds.getConnection();
				} while (connection == null || connection.isClosed());
				mconn = new ManagedConnection(connection, dsname);
				TransactionManager.getInstance().addConnection(mconn);
			}
		} catch (SQLException e) {
			throw new GeneralException(e);
		}
		return mconn;
	}
}
