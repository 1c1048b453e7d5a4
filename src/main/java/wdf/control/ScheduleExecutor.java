/*
 * A Quartz job that runs a configured service for a scheduled user. The job data must supply
 * "descriptor", "service-id" and "user_id", because toString is called on each. It must also
 * supply a BUMapObject under "parameters". A virtual user with the default system id is put in the
 * service properties, along with the descriptor and a new authentication manager. The service is
 * then looked up and started the same way as in the controllers.
 */
package wdf.control;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import wdf.core.framework.FCAuthenticationManager;
import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCServiceManager;
import wdf.dataobject.BUMapObject;
import wdf.dom.FCService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;
import wdf.util.FCException;

public class ScheduleExecutor implements Job {
	/**
	 * Static and filled by the first constructor call, so every later job instance shares the same
	 * logger.
	 */
	protected static Logger logger;

	public ScheduleExecutor() {
		if (logger == null)
			logger = Logger.getLogger(this.getClass());
	}

	public void execute(final JobExecutionContext context) throws JobExecutionException {
		JobDataMap data = context.getJobDetail().getJobDataMap();

		String descriptor = data.get("descriptor").toString();
		String serviceid = data.get("service-id").toString();
		String user_id = data.get("user_id").toString();

		BUMapObject params = (BUMapObject) data.get("parameters");

		BUMapObject virtualuser = new BUMapObject();
		String systemId = FCConfiguration.getConfiguration().getConfig("user.default.systemid");
		virtualuser.put("system_id", systemId);
		virtualuser.put("user_id", user_id);

		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("userinfo", virtualuser);
		properties.put("descriptor", descriptor);

		try {
			properties.put("userManager", new FCAuthenticationManager());
		} catch (wdf.util.FCException e) {
			e.printStackTrace();
		}

		logger.info("Schedule Execute Start --------------------------------------");
		logger.info("descriptor : " + descriptor);
		logger.info("service-id : " + serviceid);
		logger.info("user_id    : " + user_id);
		logger.info("arguments  :\r\n" + params);
		// The "End" banner is logged before the service runs, so it marks the end of the argument
		// dump, not the end of execution.
		logger.info("Schedule Execute End   --------------------------------------");

		/* 서비스 실행 */
		try {
			FCService service = FCServiceManager.getServiceManager().getServiceTable(descriptor);
			if (service == null) {
				throw new FCException("서비스 파일이 존재하지 않습니다");
			}

			Element serviceElement = service.getService(serviceid);
			ServiceManager.getInstance().start(new ServiceElement(serviceElement, params), params, properties);

		} catch (Throwable t) {
			t.printStackTrace();
			throw new JobExecutionException("Schedule Execute Exception : descriptor[" + descriptor + "] : service-id["
					+ serviceid + "]");
		}

	}
}
