/*
 * Runs SQL chosen by query and SQL ids. prepared fills default parameters, obtains PreparedSQL
 * from the shared SQLManager, then gets a ManagedConnection for the first SQL's data source and a
 * statement from it. Both are stored in instance fields that the execute methods then use, so an
 * instance holds the state of one call at a time. Update-style methods run every PreparedSQL,
 * while the query methods run only the first.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;
import eswf.managers.ConnectionManager;
import eswf.managers.SQLManager;
import eswf.managers.TransactionManager;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

public class JdbcAgencyBase {

	/**
	 * Set by prepared() and used by every execute method; AssociatedJdbcAgency closes it after
	 * each call.
	 */
	protected ManagedStatement statement;

	/**
	 * Shared by all instances and set on first construction, like mConnect.
	 */
	protected static SQLManager mQuery;

	protected ManagedConnection connection;

	protected static ConnectionManager mConnect;

	/**
	 * Fallback values for the parameter names that SQLManager reports as defaults; not used while
	 * null.
	 */
	protected Map defaults;

	/**
	 * Passed to getConnection; isUniqueStatement is passed to getStatement in the same way.
	 */
	protected boolean isUniqueConnection = false;

	protected boolean isUniqueStatement = false;

	protected TransactionManager tm;

	/**
	 * Passed to every statement call; 0 unless set.
	 */
	protected int timeOut = 0;

	/**
	 * @return the timeOut
	 */
	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * @param timeOut
	 *            the timeOut to set
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * @return the isUniqueConnection
	 */
	public boolean isUniqueConnection() {
		return isUniqueConnection;
	}

	/**
	 * @param isUniqueConnection
	 *            the isUniqueConnection to set
	 */
	public void setUniqueConnection(boolean isUniqueConnection) {
		this.isUniqueConnection = isUniqueConnection;
	}

	/**
	 * @return the isUniqueStatement
	 */
	public boolean isUniqueStatement() {
		return isUniqueStatement;
	}

	/**
	 * @param isUniqueStatement
	 *            the isUniqueStatement to set
	 */
	public void setUniqueStatement(boolean isUniqueStatement) {
		this.isUniqueStatement = isUniqueStatement;
	}

	public void setDefaults(Map map) {
		this.defaults = map;
	}

	public Map getDefaults() {
		return defaults;
	}

	/**
	 * 创建JdbcAgency实例,此实例的取得连接方式,在使用其中的数据库操作函数时创建,因此函数开始执行时,必需
	 * 配置数据库连接类型(单一连接/一般连接)
	 * 
	 * @throws FoundationException
	 */
	public JdbcAgencyBase() throws FoundationException {
		if (mQuery == null) {
			mQuery = SQLManager.getInstance();
		}
		if (mConnect == null) {
			mConnect = ConnectionManager.getInstance();
		}
		if (this.tm == null) {
			this.tm = TransactionManager.getInstance();
		}
	}

	/**
	 * Mutates the caller's map, adding only missing default keys, so a key present with a null
	 * value is kept. For example, defaults {user:"u1"} with default names [user, lang] and map
	 * {lang:"en"} gives {lang:"en", user:"u1"}. All returned SQLs then run on the connection
	 * chosen for the first one.
	 */
	protected PreparedSQL[] prepared(String queryId, String sqlId, Map map)
			throws FoundationException {

		if (this.defaults != null) {
			List<String> defaultParameter = mQuery.getDefaultParameters();
			int size = defaultParameter.size();
			for (int i = 0; i < size; i++) {
				if (!map.containsKey(defaultParameter.get(i))) {
					map.put(defaultParameter.get(i),
							this.defaults.get(defaultParameter.get(i)));
				}
			}
		}
		PreparedSQL[] sql = mQuery.getSqls(queryId, sqlId, map);
		connection = mConnect.getConnection(sql[0].getDataSourceName(),
				isUniqueConnection);
		statement = connection.getStatement(this.isUniqueStatement);
		return sql;
	}

	/**
	 * Defaults are filled into every map, but the SQL text comes from the first map only. An empty
	 * list returns null and leaves connection and statement as they were.
	 */
	@SuppressWarnings("rawtypes")
	protected PreparedSQL[] prepared(String queryId, String sqlId,
			List<? extends Map> list) throws FoundationException {

		if (this.defaults != null) {
			List<String> defaultParameter = mQuery.getDefaultParameters();
			int size = defaultParameter.size();
			for (int j = 0; j < list.size(); j++) {
				Map map = (Map) list.get(j);
				for (int i = 0; i < size; i++) {
					if (!map.containsKey(defaultParameter.get(i))) {
						map.put(defaultParameter.get(i),
								this.defaults.get(defaultParameter.get(i)));
					}
				}
			}
		}
		PreparedSQL[] sql = null;
		if (list.size() > 0) {
			sql = mQuery.getSqls(queryId, sqlId, list.get(0));
			connection = mConnect.getConnection(sql[0].getDataSourceName(),
					isUniqueConnection);
			statement = connection.getStatement(this.isUniqueStatement);
		}
		return sql;
	}

	/**
	 * 执行更新型的SQL语句
	 * 
	 * @param queryId
	 * @param sqlId
	 * @return boolean
	 * @throws FoundationException
	 */
	public boolean execute(String queryId, String sqlId)
			throws FoundationException {
		// Runs with an empty parameter map. Because of &&, once one SQL returns false the rest are
		// skipped; with three SQLs where the second returns false, the third never runs and the
		// result is false.
		PreparedSQL[] sqls = this.prepared(queryId, sqlId,
				new eswf.dataobject.Map());
		boolean result = true;
		for (PreparedSQL sql : sqls) {
			result = result && statement.execute(sql, this.timeOut);
		}
		return result;
	}

	/**
	 * 批量执行相同的SQL数据更新指令
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param list
	 * @return int[]
	 * @throws FoundationException
	 */
	public int[] executeBatch(String queryId, String sqlId,
			List<? extends Map> list) throws FoundationException {
		// Each SQL runs against the whole list, and only the first SQL's counts are returned. An
		// empty list returns int[0] without getting a connection.
		if (list.size() > 0) {
			PreparedSQL[] sqls = this.prepared(queryId, sqlId, list);
			int[] result = null;
			for (PreparedSQL sql : sqls) {
				int[] curr = statement.executeBatch(sql, list,
						this.timeOut);
				if (result == null) {
					result = curr;
				}
			}
			return result;
		}
		return new int[0];
	}

	/**
	 * 执行存储过程,并返回过程返回的各种数据
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param map
	 * @return Map
	 * @throws FoundationException
	 */
	public Map executeProcedure(String queryId, String sqlId, Map map)
			throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		// Output values from all SQLs collect in this one map; each SQL gets a new ResultSetList
		// that is not returned.
		Map receiver = new eswf.dataobject.Map();
		for (PreparedSQL sql : sqls) {
			statement.executeProcedure(sql, map, receiver,
					new ResultSetList());
		}
		return receiver;
	}

	/**
	 * 执行查询操作 (返回一个数组形的数据)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param map
	 * @return List<Map>
	 * @throws FoundationException
	 */
	public List<Map> executeQueryList(String queryId, String sqlId, Map map)
			throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		ResultSetList rsl = new ResultSetList();
		IResultSetHandler rsh = new ResultSetHandler(this, sqls[0]);
		// Only the first SQL runs; executeQuery differs in passing true here and keeping just the
		// first row.
		statement.executeQuery(sqls[0], map, this.timeOut, rsl,
				rsh, false);
		return rsl.getResultSet();
	}

	/**
	 * 执行查询操作 (返回一个数组形的数据)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param map
	 * @return List<Map>
	 * @throws FoundationException
	 */
	public List<Map> executeQueryList(String queryId, String sqlId, Map map,
			Function function) throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		ResultSetList rsl = new ResultSetList();
		IResultSetHandler rsh = new ResultSetHandler(this, sqls[0],
				function);
		statement.executeQuery(sqls[0], map, this.timeOut, rsl,
				rsh, false);
		return rsl.getResultSet();
	}

	public IResultSet executeQueryList(String queryId, String sqlId, Map map,
			IResultSet irs) throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		IResultSetHandler rsh = new ResultSetHandler(this, sqls[0]);
		// The caller's sink receives the rows and is returned as is.
		statement.executeQuery(sqls[0], map, this.timeOut, irs, rsh, false);
		return irs;
	}

	public IResultSet executeQueryList(String queryId, String sqlId, Map map,
			IResultSet irs, Function function) throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		IResultSetHandler rsh = new ResultSetHandler(this, sqls[0],
				function);
		statement.executeQuery(sqls[0], map, this.timeOut, irs, rsh, false);
		return irs;
	}

	/**
	 * 执行查询操作 (返回一个数据映射形的数据)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param map
	 * @return Map
	 * @throws FoundationException
	 */
	public Map executeQuery(String queryId, String sqlId, Map map)
			throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		ResultSetList rsl = new ResultSetList();
		IResultSetHandler rsh = new ResultSetHandler(this, sqls[0]);
		this.statement.executeQuery(sqls[0], map, this.timeOut, rsl,
				rsh, true);
		List<Map> list = rsl.getResultSet();
		// Returns the first row, or null when the query yields none.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 执行查询操作 (返回一个数据映射形的数据)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param map
	 * @return Map
	 * @throws FoundationException
	 */
	public Map executeQuery(String queryId, String sqlId, Map map,
			Function function) throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		ResultSetList rsl = new ResultSetList();
		IResultSetHandler rsh = new ResultSetHandler(this, sqls[0],
				function);
		statement.executeQuery(sqls[0], map, this.timeOut, rsl,
				rsh, true);
		List<Map> list = rsl.getResultSet();
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int executeUpdate(String queryId, String sqlId, Map map)
			throws FoundationException {
		if (map == null) {
			map = new eswf.dataobject.Map();
		}
		PreparedSQL[] sqls = this.prepared(queryId, sqlId, map);
		// Integer.MIN_VALUE marks "no count yet", so the first SQL's count is kept; counts 3 then
		// 5 return 3. No SQLs returns Integer.MIN_VALUE.
		int result = Integer.MIN_VALUE;
		for (PreparedSQL sql : sqls) {
			int curr = statement.executeUpdate(sql, map, timeOut);
			if (result == Integer.MIN_VALUE) {
				result = curr;
			}
		}
		return result;
	}

	/**
	 * Commits the connection of the most recent prepared call through the transaction manager;
	 * resotre restores that same connection.
	 */
	public void accept() throws FoundationException {
		this.tm.accept(this.connection);
	}

	public void resotre() throws FoundationException {
		this.tm.restore(this.connection);
	}

}
