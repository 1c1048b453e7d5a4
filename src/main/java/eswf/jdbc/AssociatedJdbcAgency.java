/*
 * Runs each JdbcAgencyBase operation and then closes the inherited statement in finally, whether
 * the call returns or throws. It performs no commit, rollback or session removal, so the
 * connection's transaction is left to its owner. Each result is returned unchanged from the base
 * method.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

public class AssociatedJdbcAgency extends JdbcAgencyBase {

	public AssociatedJdbcAgency() throws FoundationException {
		super();
	}

	public boolean execute(String queryId, String sqlId)
			throws FoundationException {
		try {
			return super.execute(queryId, sqlId);
		} finally {
			// The statement field is reassigned by every prepared() call on this instance, so this
			// closes the statement of the current call only if no other call on the same instance
			// ran in between.
			this.statement.close();
		}
	}

	/**
	 * With an empty list the base returns an empty array without preparing anything, and the
	 * statement closed here is whichever one the field already holds.
	 */
	public int[] executeBatch(String queryId, String sqlId,
			List<? extends Map> list) throws FoundationException {
		try {
			return super.executeBatch(queryId, sqlId, list);
		} finally {
			this.statement.close();
		}
	}

	public Map executeProcedure(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeProcedure(queryId, sqlId, map);
		} finally {
			this.statement.close();
		}
	}

	public List<Map> executeQueryList(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeQueryList(queryId, sqlId, map);
		} finally {
			this.statement.close();
		}
	}

	public List<Map> executeQueryList(String queryId, String sqlId, Map map,
			Function function) throws FoundationException {
		try {
			return super.executeQueryList(queryId, sqlId, map, function);
		} finally {
			this.statement.close();
		}
	}

	/**
	 * The caller's row sink is filled by the base call before the statement is closed, so its
	 * contents stay available afterwards.
	 */
	public IResultSet executeQueryList(String queryId, String sqlId, Map map,
			IResultSet irs) throws FoundationException {
		try {
			return super.executeQueryList(queryId, sqlId, map, irs);
		} finally {
			this.statement.close();
		}
	}

	public IResultSet executeQueryList(String queryId, String sqlId, Map map,
			IResultSet irs, Function function) throws FoundationException {
		try {
			return super.executeQueryList(queryId, sqlId, map, irs, function);
		} finally {
			this.statement.close();
		}
	}

	public Map executeQuery(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeQuery(queryId, sqlId, map);
		} finally {
			this.statement.close();
		}
	}

	public Map executeQuery(String queryId, String sqlId, Map map,
			Function function) throws FoundationException {
		try {
			return super.executeQuery(queryId, sqlId, map, function);
		} finally {
			this.statement.close();
		}
	}

	public int executeUpdate(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeUpdate(queryId, sqlId, map);
		} finally {
			this.statement.close();
		}
	}
}
