package wdf.control;

import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The job that BUMapObject_ServiceImpl.addSchedule registers: at its start time it calls the
 * scheduled method of the service class through the transactional controller, as the user who
 * scheduled it.
 */
public class ScheduleExecController implements Job {
	protected static Logger logger;

	public ScheduleExecController() {
		if (logger == null)
			logger = Logger.getLogger(this.getClass());
	}

	public void execute(final JobExecutionContext context) throws JobExecutionException {
		JobDataMap data = context.getJobDetail().getJobDataMap();

		String serviceImpl = (String) data.get("serviceImpl");
		String method = (String) data.get("executeMethod");
		String user_id = (String) data.get("user_id");
		List arguments = (List) data.get("arguments");

		logger.info("Schedule Execute : " + serviceImpl + "." + method + " as " + user_id);

		/* 서비스 메소드 실행 */
		Object result = new FCTransactionServiceController().processRequest(serviceImpl, method,
				arguments == null ? new Object[0] : arguments.toArray(), user_id);
		if (result instanceof Exception) {
			throw new JobExecutionException((Exception) result);
		}
	}
}
