/*
 * Post-processes one row map after it is read. execute works in a fixed order: association queries
 * run first and put their results into the map under each association's column name. Then the
 * SQL's handler script runs, then the optional Rhino function, so both scripts see the associated
 * values.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ResultSetHandler implements IResultSetHandler
{
	private PreparedSQL sql;
	private JdbcAgencyBase parent;
	private AssociatedJdbcAgency agency;
	private Function function;
	private boolean onScriptFunction;

	public ResultSetHandler(JdbcAgencyBase agency, PreparedSQL sql) throws FoundationException
	{
		this.parent = agency;
		this.sql = sql;
	}

	public ResultSetHandler(JdbcAgencyBase agency, PreparedSQL sql, Function function)
			throws FoundationException
	{
		this.parent = agency;
		this.sql = sql;
		this.function = function;
		onScriptFunction = true;
	}

	/**
	 * Builds a new AssociatedJdbcAgency on each call, copying defaults and timeout from the parent
	 * agency.
	 */
	public void execute(Map m) throws FoundationException
	{
		if (sql.onAssocated())
		{
			agency = new AssociatedJdbcAgency();
			agency.setDefaults(parent.getDefaults());
			agency.setTimeOut(parent.getTimeOut());
			agency.setUniqueStatement(true);
			executeAssocation(m);
		}
		if (sql.onResultSetHandler())
		{
			evalResultSetHandler(m);
		}
		if (onScriptFunction)
		{
			callScriptFunction(m);
		}
	}

	public void executeAssocation(Map m) throws FoundationException
	{
		List<Association> associations = sql.getAssocations();
		for (Association association : associations)
		{
			// Single associations store one query result; all others store a list.
			if (association.isSingle())
			{
				m.put(association.getColumnName(), agency.executeQuery(association
						.getQueryId(), association.getSqlId(), m));
			}
			else
			{
				m.put(association.getColumnName(), agency.executeQueryList(association
						.getQueryId(), association.getSqlId(), m));
			}
		}
	}

	/**
	 * Passes the row map as the only argument, using the function's parent scope as both scope and
	 * this.
	 */
	public void callScriptFunction(Map m)
	{
		Context context = Context.enter();
		function.call(context, function.getParentScope(), function.getParentScope(),
				new Object[] { m });
		Context.exit();
	}

	/**
	 * Evaluates the handler text in a fresh standard scope that exposes the row map as $data.
	 */
	public void evalResultSetHandler(Map m)
	{
		Context context = Context.enter();
		Scriptable scope = context.initStandardObjects();
		ScriptableObject.putProperty(scope, "$data", Context.javaToJS(m, scope));
		context.evaluateString(scope, sql.getResultSetHandler(), "handler", 1, null);
		Context.exit();
	}
}
