/*
 * Executes one SQL statement described by a select, update, insert, delete or procedure element.
 * It uses the query-id and sql-id attributes and a parameter taken from the param map. Results are
 * stored back into param under result-name. Row and update counts are added to running totals
 * under _rowcount and _updatecount, so several statements in one request accumulate into the same
 * counters.
 */
package wdf.service.implementation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.FCTransaction;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;
import wdf.service.IService;
import wdf.service.ServiceConstant;
import wdf.service.ServiceElement;

public class JDBC extends BUMapObject_ServiceImpl implements IService {

	protected static Logger logger;

	public static final String FLEX_UPDATECOUNT = "_updatecount";
	public static final String FLEX_ROWCOUNT = "_rowcount";
	public static final String FLEX_FAULTCODE = "_faultcode";
	public static final String FLEX_FAULTMESSAGE = "_faultmessage";

	public static final int QUERY_SELECT = 1;
	public static final int QUERY_UPDATE = 2;
	public static final int QUERY_INSERT = 3;
	public static final int QUERY_DELETE = 4;
	public static final int QUERY_PROCEDURE = 5;

	public JDBC() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	@SuppressWarnings("unchecked")
	public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {
		// userInfo is inherited from BUMapObject_ServiceImpl and is set from the current
		// transaction before any query runs.
		this.userInfo = FCTransaction.getUser();

		String type = element.getServiceName();
		String queryid = element.getAttribute(ServiceConstant.JDBC_QUERY_ID);
		String sqlid = element.getAttribute(ServiceConstant.JDBC_SQL_ID);
		String parameterName = element.getAttribute(ServiceConstant.JDBC_PARAMETER_NAME);
		String resultClass = element.getAttribute(ServiceConstant.JDBC_RESULT_CLASS);
		String resultName = element.getAttribute(ServiceConstant.JDBC_RESULT_NAME);
		String tagTranslate = element.getAttribute(ServiceConstant.JDBC_TAG_TRANSLATE);
		boolean onTagTranslate = (tagTranslate == null) || tagTranslate.equals("true");
		Object oParam = param.get(parameterName);

		// Map 형태의 파라미터는 BUMapObject로 변환함
		if (oParam instanceof Map) {
			BUMapObject temp = new BUMapObject();
			temp.putAll((Map) oParam);
			oParam = temp;
		}

		switch (constantByName(type)) {
			case QUERY_SELECT:
				Object before = param.get(resultName);

				// A result-class of map, in any letter case, stores a single row object and adds 1
				// to the row count; any other value stores the row cache and adds its size.
				if ("map".equalsIgnoreCase(resultClass)) {
					BUMapObject queriedObject = doSelectData(BUMapObject.class, queryid, sqlid, oParam);
					if (queriedObject != null) {
						param.put(resultName, queriedObject);
						calculateCount(1, param, FLEX_ROWCOUNT);
					}
				} else {
					BUObjectCache queriedObjects = doSelectDataCache(BUMapObject.class, queryid, sqlid, oParam);
					if (queriedObjects != null) {
						param.put(resultName, queriedObjects);
						calculateCount(queriedObjects.size(), param, FLEX_ROWCOUNT);
					}
				}

				break;
			case QUERY_UPDATE:
			case QUERY_INSERT:
			case QUERY_DELETE:
				// A non-null value that is not a Map is cast to List and run as a batch; a value
				// that is not a List raises ClassCastException.
				if ((oParam != null) && !(oParam instanceof Map)) {
					BUObjectCache list = new BUObjectCache();
					list.addAll((List) oParam);
					int[] ret = super.doUpdateDataBatch(queryid, sqlid, list);
					// The per-statement counts are summed, so a batch returning 1, 0 and 2 adds 3
					// to _updatecount.
					calculateCount(ret, param, FLEX_UPDATECOUNT);
				} else {
					int ret = -1;

					if (oParam != null) {
						ret = super.doUpdateData(queryid, sqlid, oParam);
					} else {
						// With no parameter, the statement gets an empty BUMapObject instead of
						// null.
						ret = super.doUpdateData(queryid, sqlid, new BUMapObject());
					}

					calculateCount(ret, param, FLEX_UPDATECOUNT);
				}

				break;
			case QUERY_PROCEDURE:
				BUMapObject queriedObject = super.doCallProcedure(queryid, sqlid, oParam);
				if (queriedObject != null) {
					param.put(resultName, queriedObject);
				}
				break;
			// An unrecognised element name runs no statement and changes nothing.
			default:
				break;
		}
	}

	private int constantByName(String name) {
		if (name.equalsIgnoreCase("select"))
			return QUERY_SELECT;
		else if (name.equalsIgnoreCase("update"))
			return QUERY_UPDATE;
		else if (name.equalsIgnoreCase("insert"))
			return QUERY_INSERT;
		else if (name.equalsIgnoreCase("delete"))
			return QUERY_DELETE;
		else if (name.equalsIgnoreCase("procedure"))
			return QUERY_PROCEDURE;
		else
			return -1;
	}

	/**
	 * Adds uc to the Integer already stored under count_name, starting from 0 when none is
	 * present; for example, an existing 5 plus 2 stores 7. A non-Integer value stored there raises
	 * ClassCastException.
	 */
	private void calculateCount(int uc, BUMapObject param, String count_name) {
		Integer updateCount = (Integer) param.get(count_name);

		if (updateCount == null)
			updateCount = new Integer(0);

		param.put(count_name, updateCount.intValue() + uc);
	}

	private void calculateCount(int[] uc, BUMapObject param, String count_name) {
		int sum = 0;
		for (int i = 0; i < uc.length; i++)
			sum += uc[i];

		calculateCount(sum, param, count_name);
	}

	public IService factory() {
		return new JDBC();
	}
}
