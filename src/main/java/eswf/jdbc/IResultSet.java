/*
 * Row sink passed to a statement query; row maps are appended, and getResultSet returns the
 * collected value of type L.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;

import java.util.Map;

public interface IResultSet<L> {

	public void initiateResultSet();

	public void appendResultObject(Map map) throws FoundationException;

	public void terminateResultSet() throws FoundationException;

	public L getResultSet();
}
