/*
 * Lets a script run a job by id. Each call builds a one-element job document that carries the id,
 * then runs it through a new Job with the parameters and properties given at construction.
 */
package eswf.service.interior;

import eswf.service.ServiceDefinition;
import eswf.service.implementation.Job;

import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Service {

	private Job _job;
	
	private Map _param;
	
	private Map _properties;
	
	public Service(Map param, Map properties) {
		_param = param;
		_properties = properties;
	}
	
	public void callJob(String jobId) throws Throwable {
		// A null id is ignored and no job runs.
		if (jobId == null) {
			return;
		}
		_job = new Job();
		_job.call(createJobService(jobId),  _param,  _properties);
	}
	
	private ServiceDefinition createJobService(String jobId) throws ParserConfigurationException {
		Document document = DocumentHelper.createDocument();
		Element job = document.addElement("job");
		job.addAttribute("job-id", jobId);
		return new ServiceDefinition(job, _param);
	}
}
