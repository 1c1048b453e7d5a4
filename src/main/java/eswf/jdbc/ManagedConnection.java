/*
 * Wraps one JDBC Connection with its data source name and the ManagedStatement objects created for
 * it. Auto-commit changes, commit and rollback are skipped silently when the connection is closed
 * or its state cannot be read. Commit and rollback also return early in auto-commit mode. Closing
 * closes each registered statement before the connection itself.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.exception.SqlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ManagedConnection {

	private Connection connection = null;

	private String dataSourceName = null;

	private List<ManagedStatement> statements = null;

	static Logger logger = Logger.getLogger(ManagedConnection.class);

	public ManagedConnection(Connection conn, String dataSource) {
		connection = conn;
		dataSourceName = dataSource;
		statements = new ArrayList<ManagedStatement>();
	}

	public void setAutoCommit(boolean auto) throws FoundationException {
		boolean closed = true;
		try {
			closed = connection.isClosed();
		} catch (Throwable t) {
			closed = true;
		}

		if (closed)
			return;

		try {
			connection.setAutoCommit(auto);
		} catch (SQLException e) {
			throw new GeneralException(e);
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public void commit() throws FoundationException {
		boolean closed = true;
		try {
			closed = connection.isClosed();
		} catch (Throwable t) {
			closed = true;
		}

		if (closed)
			return;

		try {
			// JDBC commit throws in auto-commit mode, where each statement already commits, so
			// this returns early.
			if (connection.getAutoCommit())
				return;
			connection.commit();
		} catch (SQLException e) {
			logger.error("connection commit error");
			throw new SqlException(e);
		}
	}

	public void rollback() throws FoundationException {
		boolean closed = true;
		try {
			closed = connection.isClosed();
		} catch (Throwable t) {
			closed = true;
		}

		if (closed)
			return;

		try {
			if (connection.getAutoCommit())
				return;
			connection.rollback();
		} catch (SQLException e) {
			logger.error("connection rollback error");
			throw new SqlException(e);
		}
	}

	public void close() throws FoundationException {

		boolean closed = false;
		try {
			closed = connection.isClosed();
		} catch (Throwable t) {
			closed = true;
		}

		if (closed)
			return;

		try {
			try {
				// Statements close first so their CLOBs are freed while the connection is still
				// open.
				for (int i = 0; i < statements.size(); i++)
					statements.get(i).close();
				connection.close();
				closed = true;
			} catch (SQLException e) {
				logger.error("connection close error");
				throw new SqlException(e);
			}
		} finally {
			// If a statement close fails, the connection is still closed here before the error
			// propagates.
			try {
				if (!closed && !connection.isClosed())
					connection.close();
			} catch (SQLException e1) {
				throw new SqlException(e1);
			}
		}
	}

	public String getDataSource() {
		return dataSourceName;
	}

	public ManagedStatement getStatement(boolean unique) throws FoundationException {
		ManagedStatement mStatement = null;
		// With unique false the first registered statement is reused. Each execution closes that
		// statement's previous JDBC statement, so pass true when a statement must stay open while
		// another runs.
		if (!unique && statements.size() > 0)
			mStatement = statements.get(0);

		if (mStatement == null) {
			mStatement = new ManagedStatement(this);
			statements.add(mStatement);
		}
		return mStatement;
	}
}
