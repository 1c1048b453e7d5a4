/*
 * Runs a query named by descriptor and sql-id with a map taken from param, and stores the result
 * in param under result-name. It also adds the number of rows to the running _rowcount entry. A
 * result-class of map selects a single-row map; any other value selects a list of row maps.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.jdbc.JdbcAgency;
import eswf.managers.SessionManager;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.JDBCQueryAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JDBCQuery extends JdbcAgency implements IFunction {
	protected static Logger logger = null;
	public static final String FLEX_ROWCOUNT = "_rowcount";

	private static XMLCodeAssist assist = new JDBCQueryAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public JDBCQuery() throws FoundationException {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	public void call(ServiceDefinition element, Map param, Map properties) throws FoundationException {
		Object onReturn = properties.get("onReturn");
		if (Boolean.TRUE.equals(onReturn))
			return;

		Object queryid = element.getAttribute("descriptor");
		Object sqlid = element.getAttribute("sql-id");
		Object parameterName = element.getAttribute("parameter-name");
		Object resultClass = element.getAttribute("result-class");
		Object resultName = element.getAttribute("result-name");

		setDefaults(SessionManager.getInstance().getSession());

		// 데이터 처리
		Map map = null;
		Object temp = param.get(parameterName);
		if (temp instanceof Map) {
			map = new eswf.dataobject.Map((Map) temp);
		} else {
			map = (Map) temp;
		}

		if ("map".equalsIgnoreCase((String) resultClass)) {
			Map queriedObject = executeQuery((String) queryid, (String) sqlid, map);
			// A null result leaves both the result entry and the count unchanged.
			if (queriedObject != null) {
				param.put(resultName, queriedObject);
				// A single map counts as one row.
				calculateCount(1, param, FLEX_ROWCOUNT);
			}
		} else {
			List<Map> queriedObjects = executeQueryList((String) queryid, (String) sqlid, map);
			if (queriedObjects != null) {
				param.put(resultName, queriedObjects);
				calculateCount(queriedObjects.size(), param, FLEX_ROWCOUNT);
			}
		}
	}

	/**
	 * Adds uc to the Integer under count_name, starting from 0 when it is absent. Counts therefore
	 * build up across queries that share param; for example, an earlier 3 plus a 5-row list leaves
	 * 8.
	 */
	private void calculateCount(int uc, Map param, String count_name) {
		Integer updateCount = (Integer) param.get(count_name);
		if (updateCount == null) {
			updateCount = new Integer(0);
		}
		param.put(count_name, (updateCount.intValue() + uc));
	}

	public IFunction factory() throws FoundationException {
		return new JDBCQuery();
	}
}
