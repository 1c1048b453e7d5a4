/*
 * Gives scripts a thin facade over one JdbcAgency per instance. Every query, update, batch and
 * procedure call passes straight through with its query id and SQL id, and the agency's result
 * comes back unchanged. The Map constructor sets default values on that agency before any call is
 * made. Commit and rollback bypass the agency: they go to the shared TransactionManager and then
 * write an info line to the log, so they act on whatever transaction that manager holds, not on
 * this instance.
 */
package eswf.service.interior;

import eswf.exception.FoundationException;
import eswf.jdbc.IResultSet;
import eswf.jdbc.JdbcAgency;
import eswf.log.StackLogger;
import eswf.managers.TransactionManager;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

public class JDBC {

	/**
	 * Created per JDBC instance, so defaults set through the Map constructor apply only to calls
	 * made on this instance.
	 */
	JdbcAgency agency = new JdbcAgency();

	public JDBC() throws FoundationException {
	}

	public JDBC(Map defaultData) throws FoundationException {
		agency.setDefaults(defaultData);
	}

	public boolean execute(String queryId, String sqlId) throws FoundationException {
		return agency.execute(queryId, sqlId);
	}
	
	public java.util.Map query(String queryId, String sqlId, java.util.Map parameter) throws FoundationException {
		return agency.executeQuery(queryId, sqlId, parameter);
	}
	
	/**
	 * The Function overloads hand the script callback to the agency along with the parameters, and
	 * the agency decides how the callback is applied.
	 */
	public java.util.Map query(String queryId, String sqlId, java.util.Map parameter, Function function) throws FoundationException {
		return agency.executeQuery(queryId, sqlId, parameter, function);
	}
	
	@SuppressWarnings("rawtypes")
	public List<java.util.Map> queryList(String queryId, String sqlId, java.util.Map parameter) throws FoundationException {
		return agency.executeQueryList(queryId, sqlId, parameter);
	}

	@SuppressWarnings("rawtypes")
	public List<java.util.Map> queryList(String queryId, String sqlId, java.util.Map parameter, Function function) throws FoundationException {
		return agency.executeQueryList(queryId, sqlId, parameter, function);
	}

	/**
	 * The receiver is typed Object: a script function converts to any interface as readily as to
	 * Function, so an IResultSet parameter made the Function form ambiguous from scripts.
	 */
	@SuppressWarnings("rawtypes")
	public IResultSet<java.util.Map> queryList(String queryId, String sqlId, java.util.Map parameter, Object irs) throws FoundationException {
		// The cast throws ClassCastException when the argument is not an IResultSet.
		return agency.executeQueryList(queryId, sqlId, parameter, (IResultSet) irs);
	}

	@SuppressWarnings("rawtypes")
	public IResultSet<java.util.Map> queryList(String queryId, String sqlId, java.util.Map parameter, IResultSet irs, Function function) throws FoundationException {
		return agency.executeQueryList(queryId, sqlId, parameter, irs, function);
	}

	@SuppressWarnings("rawtypes")
	public int[] batch(String queryId, String sqlId, List<java.util.Map> list) throws FoundationException {
		return agency.executeBatch(queryId, sqlId, list);
	}

	public int update(String queryId, String sqlId, java.util.Map parameter) throws FoundationException {
		return agency.executeUpdate(queryId, sqlId, parameter);
	}

	public java.util.Map call(String queryId, String sqlId, java.util.Map parameter) throws FoundationException {
		return agency.executeProcedure(queryId, sqlId, parameter);
	}
	
	/**
	 * The no-argument forms act on the manager's default transaction, and the named forms below
	 * pick a transaction by name. The log line is written only after the manager call returns
	 * without throwing.
	 */
	public void rollback() throws FoundationException {
		TransactionManager.getInstance().restore();
		StackLogger.info("Transaction", "Transaction (rollbacked)");
	}
	
	public void commit() throws FoundationException {
		TransactionManager.getInstance().accept();
		StackLogger.info("Transaction", "Transaction (commited)");
	}
	
	public void rollback(String transactionName) throws FoundationException {
		TransactionManager.getInstance().restore(transactionName);
		StackLogger.info("Transaction", "Transaction " + transactionName + " (rollbacked)");
	}

	public void commit(String transactionName) throws FoundationException {
		TransactionManager.getInstance().accept(transactionName);
		StackLogger.info("Transaction", "Transaction " + transactionName + " (commited)");
	}
}
