/*
 * Looks up a job element by descriptor and job-id through ServiceManager and runs each of its
 * child services in order through FunctionDistributor. The children share the caller's param and
 * properties, so values one child writes into param can be read by the next.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.ServiceManager;
import eswf.service.FunctionDistributor;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.JobAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class Job implements IFunction {
	protected static Logger logger = null;

	private static XMLCodeAssist assist = new JobAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public Job() throws FoundationException {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	@SuppressWarnings("unchecked")
	public void call(ServiceDefinition element, Map param, Map properties) throws FoundationException {
		Object onReturn = properties.get("onReturn");
		if (Boolean.TRUE.equals(onReturn))
			return;

		Object descriptor = element.getAttribute("descriptor");
		Object jobid = element.getAttribute("job-id");

		// A missing or empty descriptor falls back to the descriptor entry in properties, which
		// must then be present.
		if (descriptor == null || descriptor.equals(""))
			descriptor = properties.get("descriptor").toString();

		Element jobElement = ServiceManager.getInstance().getJob((String) descriptor, (String) jobid);

		// An unknown job raises GeneralException before anything runs.
		if (jobElement == null)
			throw new GeneralException("No Such Job(job-id = " + jobid + ")");

		logger.info(new StringBuilder().append("[Service] Call Job descriptor[").append(descriptor).append("] ")
				.append("job-id").append("[").append(jobid).append("]").toString());
		ServiceDefinition jobService = new ServiceDefinition(jobElement, param);
		List<ServiceDefinition> childeren = jobService.getChildMember();
		for (int i = 0; i < childeren.size(); i++) {
			ServiceDefinition child = childeren.get(i);
			// An exception from a child stops the remaining children.
			FunctionDistributor.getInstance().service(child, param, properties);
		}
	}

	public IFunction factory() throws FoundationException {
		return new Job();
	}
}
