/*
 * Registers a one-time Quartz job that runs ScheduleExecutor at start-date. Its job data carries
 * the descriptor, the service-id, the current user's id and selected param values. Job and trigger
 * names default to combinations of unique-id, descriptor and service-id, and both the job and the
 * trigger use the group-name attribute as their group.
 */
package wdf.service.implementation;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

import wdf.control.ScheduleExecutor;
import wdf.dataobject.BUMapObject;
import wdf.service.IService;
import wdf.service.ServiceConstant;
import wdf.service.ServiceElement;
import wdf.util.FCDateUtilities;

public class Schedule implements IService {

	protected static Logger logger;

	public static final String SCHEDULE_USER_ID = "user_id";
	public static final String SCHEDULE_PARAMETERS = "parameters";

	public Schedule() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {

		String instanceName = element.getAttribute(ServiceConstant.SCHEDULE_INSTANCE_NAME);
		String groupName = element.getAttribute(ServiceConstant.SCHEDULE_GROUP_NAME);
		String jobName = element.getAttribute(ServiceConstant.SCHEDULE_JOB_NAME);
		String triggerName = element.getAttribute(ServiceConstant.SCHEDULE_TRIGGER_NAME);
		String startDate = element.getAttribute(ServiceConstant.SCHEDULE_START_DATE);
		String uniqueId = element.getAttribute(ServiceConstant.SCHEDULE_UNIQUE_ID);
		String descriptor = element.getAttribute(ServiceConstant.SCHEDULE_DESCRIPTOR);
		String serviceid = element.getAttribute(ServiceConstant.SCHEDULE_SERVICE_ID);

		if (instanceName == null)
			instanceName = "EMRO";

		// With unique-id u1, descriptor d and service-id s, the default job name is u1_JOB__d_s,
		// with two underscores, while the trigger default below gives u1_TRG_d_s.
		if (jobName == null)
			jobName = new StringBuilder().append(uniqueId).append("_JOB_").append("_").append(descriptor).append("_").append(serviceid).toString();

		if (triggerName == null)
			triggerName = uniqueId + "_TRG_" + descriptor + "_" + serviceid;

		List<ServiceElement> childeren = element.getChildElement();
		BUMapObject parameters = new BUMapObject();

		// Each argument child copies the param value named by its parameter-name into the job
		// parameters under the same name.
		for (int i = 0; i < childeren.size(); i++) {
			ServiceElement child = childeren.get(i);

			if (child.getServiceName().equals(ServiceConstant.SCHEDULE_TAG_ARGUMENT)) {
				// <argument> 인 경우
				String parameterName = child.getAttribute(ServiceConstant.SCHEDULE_TAG_ARGUMENT_PARAMETER_NAME);
				parameters.put(parameterName, param.getObject(parameterName));
			}
		}

		SchedulerFactory factory = new StdSchedulerFactory();
		Scheduler schedule = factory.getScheduler();

		JobDetail jobDetail = new JobDetail(jobName, groupName, ScheduleExecutor.class);
		// The job is not durable, so Quartz may delete it once no trigger refers to it; recovery
		// is requested in case the scheduler stops while the job runs.
		jobDetail.setDurability(false);
		jobDetail.setRequestsRecovery(true);

		JobDataMap jdmap = jobDetail.getJobDataMap();

		jdmap.put(ServiceConstant.SCHEDULE_DESCRIPTOR, descriptor);
		jdmap.put(ServiceConstant.SCHEDULE_SERVICE_ID, serviceid);
		// properties must hold a userinfo BUMapObject; without it this line throws
		// NullPointerException.
		jdmap.put(SCHEDULE_USER_ID, ((BUMapObject) properties.get("userinfo")).get("user_id"));
		jdmap.put(SCHEDULE_PARAMETERS, parameters);

		// A repeat count of 0 and an interval of 0 make the trigger fire once. It fires at
		// start-date, parsed as a twelve-digit year-month-day-hour-minute value, and has no end
		// time.
		SimpleTrigger trigger = new SimpleTrigger(triggerName, groupName, FCDateUtilities.getDateParse(startDate, "yyyyMMddHHmm"), null, 0, 0L);

		schedule.scheduleJob(jobDetail, trigger);
		logger.info("[Schedule] Job Registed : " + jobName);
	}

	public IService factory() {
		return new Schedule();
	}
}
