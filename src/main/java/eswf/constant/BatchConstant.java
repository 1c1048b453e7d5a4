/*
 * Names of the XML attributes and tag that describe a batch, the codes for its trigger kinds, and
 * a group name; BatchJob uses the attribute names as keys into its job data map.
 */
package eswf.constant;

public interface BatchConstant extends Global {
    final static String ATTRIBUTE_BATCH_NAME = "batch-name";
    final static String ATTRIBUTE_TRIGGER_TYPE = "trigger-type";
    final static String ATTRIBUTE_INTERVAL = "interval";
    final static String ATTRIBUTE_CRON_EXPRESSION = "cron-expression";
    final static String ATTRIBUTE_SERVICE_ID = "service-id";
    final static String ATTRIBUTE_DESCRIPTOR = "descriptor";
    final static String ATTRIBUTE_COMMENT = "comment";
    final static String TAG_NAME = "batch";
    /**
     * Each trigger kind has its own code, 1 to 4.
     */
    final static int INTERVAL_SECOND_TRIGGER = 1;
    final static int INTERVAL_MINUTE_TRIGGER = 2;
    final static int INTERVAL_HOUR_TRIGGER = 3;
    final static int INTERVAL_CRON_TRIGGER = 4;
    
    final static String BATCH_GROUP_NAME = "batched service";
}
