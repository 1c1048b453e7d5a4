/*
 * Stand-in for the JDBC-ODBC bridge, which no current JDK has; it is not the bridge. It answers
 * "jdbc:odbc:" URLs whose DBQ names an .xls workbook: every sheet, read with jxl, becomes a table
 * "<sheet>$" of a private in-memory H2 database (the first row names the columns), and the H2
 * connection, in MSSQLServer mode so that "[sheet$]" names the table, is handed back.
 */
package sun.jdbc.odbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import jxl.Sheet;
import jxl.Workbook;

public class JdbcOdbcDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String file = null;
		for (String part : url.substring("jdbc:odbc:".length()).split(";"))
			if (part.toUpperCase().startsWith("DBQ="))
				file = part.substring(4);
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer");
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(file));
			for (Sheet sheet : workbook.getSheets()) {
				StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
				for (int c = 0; c < sheet.getColumns(); c++) {
					columns.append(c > 0 ? ", " : "").append('"').append(sheet.getCell(c, 0).getContents()).append("\" VARCHAR");
					marks.append(c > 0 ? ", ?" : "?");
				}
				String table = "\"" + sheet.getName() + "$\"";
				connection.createStatement().execute("create table " + table + " (" + columns + ")");
				PreparedStatement insert = connection.prepareStatement("insert into " + table + " values (" + marks + ")");
				for (int r = 1; r < sheet.getRows(); r++) {
					for (int c = 0; c < sheet.getColumns(); c++)
						insert.setString(c + 1, sheet.getCell(c, r).getContents());
					insert.executeUpdate();
				}
			}
		} catch (Exception e) {
			connection.close();
			throw new SQLException("cannot read " + file, e);
		} finally {
			if (workbook != null)
				workbook.close();
		}
		return connection;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
