/*
 * A MyBatis DataSourceFactory that builds a DBCP BasicDataSource from the properties given to
 * setProperties. getDataSource returns null until that has run, and any creation failure is
 * rethrown as DataSourceException with its cause attached.
 */
package eswf.jdbc;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.ibatis.datasource.DataSourceException;
import org.apache.ibatis.datasource.DataSourceFactory;

public class DBCPDataSourceFactory implements DataSourceFactory {

	private DataSource dataSource;

	@Override
	public DataSource getDataSource() {
		return dataSource;
	}

	@Override
	public void setProperties(Properties properties) {
		try {
			this.dataSource = BasicDataSourceFactory.createDataSource(properties);
		} catch (Exception e) {
			throw new DataSourceException("There was an error configuring JdbcDataSourceTransactionPool. Cause: " + e, e);
		}
	}
}
