/*
 * Names the XML attributes and child tags that service elements are read by, plus a few keys
 * shared with other maps. IService extends it, so services use these names unqualified.
 */
package wdf.service;

public interface ServiceConstant {

	// for Transaction
	public static final String SERVICE_TRANSACTION = "transaction";

	// for FCService
	public static final String SERVICE_DESCRIPTOR = "descriptor";
	/**
	 * SERVICE_DESCRIPTOR is also read as a key of the properties map, not only as an attribute.
	 */
	public static final String SERVICE_SERVICE_ID = "service-id";

	// for JDBC
	public static final String JDBC_QUERY_ID = "query-id";
	public static final String JDBC_SQL_ID = "sql-id";
	/**
	 * This is the same text as the argument tags' parameter-name, so one attribute name serves
	 * both query parameters and argument children.
	 */
	public static final String JDBC_PARAMETER_NAME = "parameter-name";
	public static final String JDBC_RESULT_CLASS = "result-class";
	public static final String JDBC_RESULT_NAME = "result-name";
	public static final String JDBC_TAG_TRANSLATE = "tag-translate";

	// for Condition
	public static final String CONDITION_EXPRESSION = "expression";

	// for Job
	public static final String JOB_JOB_ID = "job-id";

	// for Reflection
	public static final String REFLECTION_CLASS = "class";
	public static final String REFLECTION_METHOD = "method";
	public static final String REFLECTION_RESULT_NAME = "result-name";
	public static final String REFLECTION_TAG_ARGUMENT = "argument";
	public static final String REFLECTION_TAG_ARGUMENT_PARAMETER_NAME = "parameter-name";

	/**
	 * These are Schedule attributes; the descriptor and service-id values also serve as keys in
	 * the scheduled job's data map.
	 */
	public static final String SCHEDULE_INSTANCE_NAME = "instance-name";
	public static final String SCHEDULE_GROUP_NAME = "group-name";
	public static final String SCHEDULE_JOB_NAME = "job-name";
	public static final String SCHEDULE_TRIGGER_NAME = "trigger-name";
	public static final String SCHEDULE_START_DATE = "start-date";
	public static final String SCHEDULE_UNIQUE_ID = "unique-id";
	public static final String SCHEDULE_DESCRIPTOR = "descriptor";
	public static final String SCHEDULE_SERVICE_ID = "service-id";
	public static final String SCHEDULE_TAG_ARGUMENT = "argument";
	public static final String SCHEDULE_TAG_ARGUMENT_PARAMETER_NAME = "parameter-name";

	// for TryCatch
	public static final String TRY_CATCH_JOB_ID = "catch-job-id";
	public static final String TRY_THROW = "throw";

}
