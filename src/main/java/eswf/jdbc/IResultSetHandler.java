/*
 * Per-row callback given to a statement query with the sink; JdbcAgencyBase builds a
 * ResultSetHandler for the first SQL.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;

import java.util.Map;

public interface IResultSetHandler {

	public void execute(Map map) throws FoundationException;

	public void executeAssocation(Map map) throws FoundationException;

	public void callScriptFunction(Map map);

	public void evalResultSetHandler(Map map);

}
