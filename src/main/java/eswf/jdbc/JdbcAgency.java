/*
 * Adds auto-commit handling from the shared TransactionManager to each JdbcAgencyBase operation.
 * When isTransacting is false, a FoundationException or RuntimeException triggers restore before
 * it is rethrown. finally then calls accept and removeSession, so every call made outside a
 * transaction ends its session. Inside a transaction both steps are skipped, and the open
 * transaction keeps control of commit and rollback.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

public class JdbcAgency extends JdbcAgencyBase {

	public JdbcAgency() throws FoundationException {
		super();
	}

	public boolean execute(String queryId, String sqlId)
			throws FoundationException {
		try {
			return super.execute(queryId, sqlId);
		} catch (FoundationException | RuntimeException e) {
			// Outside a transaction a failed call is rolled back, so the accept() in finally
			// finds nothing to commit. The session is removed only after accept.
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	/**
	 * An empty list makes the base return an empty array, yet accept and removeSession still run
	 * when no transaction is open.
	 */
	public int[] executeBatch(String queryId, String sqlId, List<? extends Map> list)
			throws FoundationException {
		try {
			return super.executeBatch(queryId, sqlId, list);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	/**
	 * Outside a transaction, output values are gathered into the returned map before accept
	 * commits.
	 */
	@Override
	public Map executeProcedure(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeProcedure(queryId, sqlId, map);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	/**
	 * The list is fully read from the sink before finally runs, so rows returned here survive the
	 * session removal.
	 */
	public List<Map> executeQueryList(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeQueryList(queryId, sqlId, map);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	@Override
	public List<Map> executeQueryList(String queryId, String sqlId, Map map,
			Function function) throws FoundationException {
		try {
			return super.executeQueryList(queryId, sqlId, map, function);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	/**
	 * The caller's sink has already been filled when accept runs, and the same object is returned.
	 */
	public IResultSet executeQueryList(String queryId, String sqlId, Map map,
			IResultSet irs) throws FoundationException {

		try {
			return super.executeQueryList(queryId, sqlId, map, irs);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	@Override
	public IResultSet executeQueryList(String queryId, String sqlId, Map map,
			IResultSet irs, Function function) throws FoundationException {

		try {
			return super.executeQueryList(queryId, sqlId, map, irs, function);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	public Map executeQuery(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeQuery(queryId, sqlId, map);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	@Override
	public Map executeQuery(String queryId, String sqlId, Map map,
			Function function) throws FoundationException {
		try {
			return super.executeQuery(queryId, sqlId, map, function);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}

	/**
	 * Outside a transaction the update count is returned only after accept has committed the
	 * change.
	 */
	public int executeUpdate(String queryId, String sqlId, Map map)
			throws FoundationException {
		try {
			return super.executeUpdate(queryId, sqlId, map);
		} catch (FoundationException | RuntimeException e) {
			if (!this.tm.isTransacting()) this.tm.restore();
			throw e;
		} finally {
			if (!this.tm.isTransacting()) {
				this.tm.accept();
				this.tm.removeSession();
			}
		}
	}
}
