/*
 * Collects row maps in memory; initiateResultSet must run before appendResultObject, or list is
 * still null.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;

import java.util.List;
import java.util.Map;

public class ResultSetList implements IResultSet<List<Map>>
{
	List<Map> list;

	public void appendResultObject(Map m) throws FoundationException
	{
		list.add(m);
	}

	public List<Map> getResultSet()
	{
		return list;
	}

	public void initiateResultSet()
	{
		list = new eswf.dataobject.List();
	}

	public void terminateResultSet() throws FoundationException
	{

	}
}
