/*
 * Names of the attributes and child tags read from the steps of a service definition, grouped by
 * the step kind they belong to: transaction, JDBC, condition, while, job, reflection, schedule,
 * try/catch and email. Several groups use the same string, such as "descriptor", "service-id" or
 * "parameter-name", because each is only looked up on its own kind of element.
 */
package eswf.constant;

public interface ServiceConstant extends Global {
    final static String SERVICE_TRANSACTION = "transaction";
    final static String SERVICE_DESCRIPTOR = "descriptor";
    final static String SERVICE_SERVICE_ID = "service-id";
    
    final static String JDBC_DESCRIPTOR_ID = "descriptor";
    final static String JDBC_SQL_ID = "sql-id";
    final static String JDBC_PARAMETER_NAME = "parameter-name";
    final static String JDBC_RESULT_CLASS = "result-class";
    final static String JDBC_RESULT_NAME = "result-name";
    final static String JDBC_TAG_TRANSLATE = "tag-translate";
    
    /**
     * The condition and while steps both read their test from an attribute named "expression".
     */
    final static String CONDITION_EXPRESSION = "expression";
    
    final static String WHILE_EXPRESSION = "expression";
    
    final static String JOB_JOB_ID = "job-id";
    
    final static String REFLECTION_CLASS = "class";
    final static String REFLECTION_METHOD = "method";
    final static String REFLECTION_RESULT_NAME = "result-name";    
    
    /**
     * Each argument of a reflection call is a child tag that names the parameter it takes its
     * value from.
     */
    final static String REFLECTION_TAG_ARGUMENT = "argument";
    final static String REFLECTION_TAG_ARGUMENT_PARAMETER_NAME = "parameter-name";
    
    /**
     * These attributes identify and place a scheduled job, and the last two select the service it
     * runs, as in BatchConstant.
     */
    final static String SCHEDULE_INSTANCE_NAME = "instance-name";
    final static String SCHEDULE_GROUP_NAME = "group-name";
    final static String SCHEDULE_JOB_NAME = "job-name";
    final static String SCHEDULE_TRIGGER_NAME = "trigger-name";
    final static String SCHEDULE_START_DATE = "start-date";
    final static String SCHEDULE_UNIQUE_ID = "unique-id";
    final static String SCHEDULE_DESCRIPTOR = "descriptor";
    final static String SCHEDULE_SERVICE_ID = "service-id";
    
    final static String SCHEDULE_TAG_PARAMETER = "parameter";
    final static String SCHEDULE_TAG_PARAMETER_PARAMETER_NAME = "parameter-name";
    
    /**
     * The try step names the job to run on failure and whether to throw afterwards.
     */
    final static String TRY_CATCH_JOB_ID = "catch-job-id";
    final static String TRY_THROW = "throw";
    
    final static String EMAIL_SUBJECT = "subject";
    final static String EMAIL_CONTENT_URL = "content-url";    
    /**
     * Sender and receiver tags reuse "email" and "name" as attribute names. A receivers list
     * instead names the fields to read from each list entry.
     */
    final static String EMAIL_TAG_SENDER = "sender";
    final static String EMAIL_TAG_SENDER_EMAIL = "email";
    final static String EMAIL_TAG_SENDER_NAME = "name";
    final static String EMAIL_TAG_RECEIVER = "receiver";
    final static String EMAIL_TAG_RECEIVERS = "receivers";
    final static String EMAIL_TAG_RECEIVER_EMAIL = "email";
    final static String EMAIL_TAG_RECEIVER_NAME = "name";
    final static String EMAIL_TAG_RECEIVER_TYPE = "type";
    final static String EMAIL_TAG_RECEIVERS_LIST = "list";
    final static String EMAIL_TAG_RECEIVERS_EMAIL_FIELD = "email-field";
    final static String EMAIL_TAG_RECEIVERS_NAME_FIELD = "name-field";
    final static String EMAIL_TAG_RECEIVERS_TYPE_FIELD = "type-field";
    final static String EMAIL_TAG_PARAMETERS = "parameters";
    final static String EMAIL_TAG_PARAMETERS_PARAMETER_NAME = "parameter-name";    
    final static String EMAIL_TAG_PARAMETERS_TAG = "parameter";
    final static String EMAIL_TAG_PARAMETERS_TAG_NAME = "name";
    final static String EMAIL_TAG_ATTACHMENTS = "attachments";
    final static String EMAIL_TAG_ATTACHMENTS_TAG = "attachment";
    final static String EMAIL_ASYNC = "async";
    
}
