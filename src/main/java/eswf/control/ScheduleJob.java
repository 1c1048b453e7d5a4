/*
 * A Quartz job that runs a scheduled service as the user who scheduled it. It reads the
 * descriptor, service id, user map and parameters from the job's data map, and registers the user
 * as the current session. It then looks up the service element and starts it. A finished run is
 * logged. Failures are logged and rethrown as JobExecutionException, and the session is removed in
 * every case.
 */
package eswf.control;

import eswf.constant.BatchConstant;
import eswf.dataobject.Map;
import eswf.exception.FoundationException;
import eswf.log.StackLogger;
import eswf.managers.ServiceManager;
import eswf.managers.SessionManager;
import eswf.service.FunctionDistributor;
import eswf.service.ServiceDefinition;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ScheduleJob implements Job, BatchConstant {
	protected static Logger logger;

	public ScheduleJob() {
		// The static logger is set by the first instance created and then shared by all later
		// ones.
		if (logger == null) {
			logger = Logger.getLogger(this.getClass());
		}
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {

		JobDataMap data = context.getJobDetail().getJobDataMap();
		// If either key is missing, toString throws NullPointerException here, before the try
		// block, so the failure is not logged through StackLogger.
		String descriptor = data.get(ATTRIBUTE_DESCRIPTOR).toString();
		String serviceid = data.get(ATTRIBUTE_SERVICE_ID).toString();
		// Unlike BatchJob, arguments come from the job data map, and the service runs as the user
		// who scheduled it.
		Map user = (Map) data.get("session_user_info");
		Map params = (Map) data.get("parameters");
		Map properties = new Map();
		properties.put(ATTRIBUTE_DESCRIPTOR, descriptor);

		StringBuffer sb = new StringBuffer();
		sb.append("Schedule executed[\r\n");
		sb.append(ATTRIBUTE_DESCRIPTOR + "(" + descriptor + ")");
		sb.append(ATTRIBUTE_SERVICE_ID + "(" + serviceid + ")\r\n");
		sb.append("user_id(" + user.toString() + ")\r\n");
		sb.append("arguments(\r\n" + params + ")]");

		try {

			// The session is registered before the service starts so that the run sees this user.
			// The finally block removes it whether the run succeeds or fails.
			SessionManager.getInstance().registSession(user);
			ServiceManager sm = ServiceManager.getInstance();
			Element serviceElement = sm.getService(descriptor, serviceid);
			FunctionDistributor.getInstance().start(new ServiceDefinition(serviceElement, params), params, properties);

			// The message built above is written only after start returns without throwing.
			StackLogger.info("schedule", sb.toString());

		} catch (FoundationException fe) {
			StackLogger.error("schedule", fe.getMessage(), fe, fe.getLogProperties());
			throw new JobExecutionException(fe);
		} catch (Throwable t) {
			StackLogger.error("schedule", t.getMessage(), t);
			throw new JobExecutionException(t);
		} finally {
			SessionManager.getInstance().removeSession();
		}

	}

}
