package support;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

/** Reads the web app's in-memory H2 database directly. */
public final class Db {

	/** The first column of the first row, or null. */
	public static Object value(String sql, Object... parameters) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:app", "sa", "")) {
			java.sql.PreparedStatement s = c.prepareStatement(sql);
			for (int i = 0; i < parameters.length; i++)
				s.setObject(i + 1, parameters[i]);
			ResultSet rs = s.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static int update(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:app", "sa", "")) {
			return c.createStatement().executeUpdate(sql);
		}
	}

	/** Waits up to ten seconds for the query to give a non-null first value. */
	public static Object await(String sql, Object... parameters) throws Exception {
		for (int i = 0; i < 100; i++) {
			Object v = value(sql, parameters);
			if (v != null)
				return v;
			Thread.sleep(100);
		}
		return null;
	}
}
