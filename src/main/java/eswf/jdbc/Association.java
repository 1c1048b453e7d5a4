/*
 * Holds one association definition: a column name, query and SQL ids, and a type flag.
 */
package eswf.jdbc;

public class Association {

	public static int ASSOCIATION = 0;

	public static int COLLECTION = 1;

	private String columnName;

	private String queryId;

	private String sqlId;

	private int associationType;

	public Association(String columnName, String queryId, String sqlId, String associationType) {
		this.columnName = columnName;
		this.queryId = queryId;
		this.sqlId = sqlId;
		// Only the exact string "association" gives ASSOCIATION (0); any other string gives
		// COLLECTION (1), and null throws NullPointerException.
		this.associationType = associationType.equals("association") ? ASSOCIATION : COLLECTION;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return the queryId
	 */
	public String getQueryId() {
		return queryId;
	}

	/**
	 * @return the sqlId
	 */
	public String getSqlId() {
		return sqlId;
	}

	/**
	 * @return the associationType
	 */
	public int getAssociationType() {
		return associationType;
	}

	public boolean isSingle() {
		return this.associationType == ASSOCIATION;
	}
}
