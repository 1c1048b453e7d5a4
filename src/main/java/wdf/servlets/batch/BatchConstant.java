/*
 * Shared attribute names, Quartz job data keys, trigger type codes and the job group name for the
 * batch scheduler.
 */
package wdf.servlets.batch;

public interface BatchConstant {

	String ATTRIBUTE_BATCH_NAME = "batch-name";
	String ATTRIBUTE_TRIGGER_TYPE = "trigger-type";
	String ATTRIBUTE_INTERVAL = "interval";
	String ATTRIBUTE_CRON_EXPRESSION = "cron-expression";
	String ATTRIBUTE_SERVICE_ID = "service-id";
	String ATTRIBUTE_DESCRIPTOR = "descriptor";
	String ATTRIBUTE_COMMENT = "comment";
	String TAG_NAME = "batch";

	/**
	 * Trigger type codes run from 1 to 4; the first three are interval units and 4 selects a cron
	 * expression.
	 */
	int INTERVAL_SECOND_TRIGGER = 1;
	int INTERVAL_MINUTE_TRIGGER = 2;
	int INTERVAL_HOUR_TRIGGER = 3;
	int INTERVAL_CRON_TRIGGER = 4;
	
	
	String BATCH_GROUP_NAME = "batched service";

}
