/*
 * Executes an update named by descriptor and sql-id and adds the number of affected rows to the
 * _updatecount entry in param. A map or a missing parameter runs one statement. Any other value is
 * treated as a list of row maps and run as a batch.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.jdbc.JdbcAgency;
import eswf.managers.SessionManager;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.JDBCUpdateAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JDBCUpdate extends JdbcAgency implements IFunction {
	protected static Logger logger = null;
	public static final String FLEX_UPDATECOUNT = "_updatecount";

	private static XMLCodeAssist assist = new JDBCUpdateAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public JDBCUpdate() throws FoundationException {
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

		setDefaults(SessionManager.getInstance().getSession());

		// 데이터 처리
		Map map = null;
		List<Map> list = null;
		Object temp = param.get(parameterName);
		// A null parameter also takes the single-statement path and is wrapped in
		// eswf.dataobject.Map.
		if (temp == null || temp instanceof Map) {
			map = new eswf.dataobject.Map((Map) temp);
			int ret = super.executeUpdate((String) queryid, (String) sqlid, map);
			calculateCount(ret, param, FLEX_UPDATECOUNT);
		} else {
			list = new eswf.dataobject.List<Map>((List<Map>) temp);
			int[] ret = super.executeBatch((String) queryid, (String) sqlid, list);
			calculateCount(ret, param, FLEX_UPDATECOUNT);
		}

	}

	/**
	 * Adds to the Integer under count_name, starting from 0 when it is absent, so several updates
	 * that share param add up.
	 */
	private void calculateCount(int uc, Map param, String count_name) {
		Integer updateCount = (Integer) param.get(count_name);
		if (updateCount == null) {
			updateCount = new Integer(0);
		}
		param.put(count_name, (updateCount.intValue() + uc));
	}

	/**
	 * Sums the per-row counts of a batch before adding them; for example, [1, 1, 0] adds 2.
	 */
	private void calculateCount(int[] uc, Map param, String count_name) {
		int sum = 0;
		for (int i = 0; i < uc.length; i++) {
			sum += uc[i];
		}
		calculateCount(sum, param, count_name);
	}

	public IFunction factory() throws FoundationException {
		return new JDBCUpdate();
	}
}
