/*
 * Runs a named job. It looks up the job element by job-id in the service table of the descriptor
 * held in properties. It then runs each of the job's children through the service manager with the
 * caller's param and properties.
 */
package wdf.service.implementation;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;

import wdf.core.framework.FCServiceManager;
import wdf.dataobject.BUMapObject;
import wdf.dom.FCService;
import wdf.service.IService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;
import wdf.util.FCException;

public class Job implements IService {

	protected static Logger logger;

	public Job() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {
		// A properties map without a descriptor entry raises NullPointerException here.
		String descriptor = properties.get(SERVICE_DESCRIPTOR).toString();
		String jobid = element.getAttribute(JOB_JOB_ID);

		FCService service = FCServiceManager.getServiceManager().getServiceTable(descriptor);
		Element jobElement = service.getJob(jobid);
		if (jobElement == null) {
			throw new FCException("No Such Job(" + JOB_JOB_ID + " = " + jobid + ")");
		}

		logger.info("[Service] Call Job " + SERVICE_DESCRIPTOR + "[" + descriptor + "] " + JOB_JOB_ID + "[" + jobid + "]");

		// Wrapping the job with the current param lets braced attributes inside the job read the
		// caller's data.
		ServiceElement jobService = new ServiceElement(jobElement, param);
		List<ServiceElement> childeren = jobService.getChildElement();

		for (int i = 0; i < childeren.size(); i++) {
			ServiceElement child = childeren.get(i);

			ServiceManager.getInstance().service(child, param, properties);
		}
	}

	public IService factory() {
		return new Job();
	}
}
