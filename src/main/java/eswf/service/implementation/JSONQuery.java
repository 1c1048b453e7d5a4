/*
 * Runs a query named by descriptor and sql-id with a map taken from param. For a result-class of
 * map, the single row is stored in param under result-name. Otherwise the rows are not kept.
 * Instead they are written as JSON, through an IResultSet callback, to the PrintWriter found under
 * writer in properties.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.jdbc.IResultSet;
import eswf.jdbc.JdbcAgency;
import eswf.managers.SessionManager;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.JDBCQueryAssist;

import java.io.PrintWriter;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * <SPAN class=FN-Member>[SERVICE] JSONQuery</SPAN> <BR>
 * JDBC Query 서비스를 실행한다.
 */
public class JSONQuery extends JdbcAgency implements IFunction {
	protected static Logger logger = null;
	public static final String FLEX_ROWCOUNT = "_rowcount";

	private static XMLCodeAssist assist = new JDBCQueryAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public JSONQuery() throws FoundationException {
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
			if (queriedObject != null) {
				param.put(resultName, queriedObject);
			}
		} else {
			// rows are streamed to the writer as a JSON array under resultName
			PrintWriter writer = (PrintWriter) properties.get("writer");
			// Builds the text {"name":[row,row]}. initiateResultSet writes the opening, and each
			// appendResultObject writes one JSONObject, with a comma before every row except the
			// first. terminateResultSet writes the closing.
			IResultSet<Object> rset = new IResultSet<Object>() {
				// Tracks whether a row has been written yet, so that commas appear only between
				// rows.
				private boolean first = true;

				@Override
				public void initiateResultSet() {
					writer.print("{\"" + resultName + "\":[");
				}

				@Override
				public void appendResultObject(Map m) throws FoundationException {
					if (first) {
						first = false;
					} else {
						writer.print(",");
					}
					writer.print(new JSONObject(m).toString());
				}

				@Override
				public void terminateResultSet() throws FoundationException {
					writer.print("]}");
				}

				@Override
				public Object getResultSet() {
					// Nothing is returned, because the rows have already gone to the writer.
					return null;
				}
			};
			executeQueryList((String) queryid, (String) sqlid, map, rset);
			
			// The writer is flushed and closed here, which ends its output.
			writer.flush();
			writer.close();
		}
	}

	public IFunction factory() throws FoundationException {
		return new JSONQuery();
	}
}
