/*
 * Executes a stored procedure named by descriptor and sql-id, using a map taken from param. The
 * returned map is stored in param under result-name.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.jdbc.JdbcAgency;
import eswf.managers.SessionManager;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.JDBCCallableAssist;

import java.util.Map;

import org.apache.log4j.Logger;

public class JDBCCallable extends JdbcAgency implements IFunction {
	protected static Logger logger = null;
	private static XMLCodeAssist assist = new JDBCCallableAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public JDBCCallable() throws FoundationException {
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
		Object resultName = element.getAttribute("result-name");

		// Loads defaults from the current session before the procedure runs.
		setDefaults(SessionManager.getInstance().getSession());

		// 데이터 처리
		Map map = null;
		Object temp = param.get(parameterName);
		// A map argument is wrapped in eswf.dataobject.Map before use. Any other value, including
		// null, is passed on by cast.
		if (temp instanceof Map) {
			map = new eswf.dataobject.Map((Map) temp);
		} else {
			map = (Map) temp;
		}
		Map procedureResult = super.executeProcedure((String) queryid, (String) sqlid, map);

		// The result replaces any earlier value under result-name, even when it is null.
		param.put(resultName, procedureResult);
	}

	public IFunction factory() throws FoundationException {
		return new JDBCCallable();
	}
}
