package wdf.service.interior;

import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import wdf.dataobject.BUMapObject;
import wdf.service.ServiceElement;
import wdf.service.implementation.Job;

/**
 *
 * @class Service
 * 
 * Script code에서 service를 호출 할 수 있는 interface를 제공한다. <br>
 * script code 안에서는 object로 선언되며, 다음과 같은 method를 제공한다.
 * callJob(job-id)
 *  
 */

public class Service {
	private Job _job;
	private BUMapObject _param;
	private HashMap<String, Object> _properties;
		
	public Service(BUMapObject param, HashMap<String, Object> properties) {
		_param = param;
		_properties = properties;
	}
	
	/**
	 * calling job to name parameter
	 * @param jobId job id
	 * @throws Throwable
	 */
	public void callJob(String jobId) throws Throwable {	
		// A null job id does nothing. An empty one is still passed on to Job.
		if (jobId == null)
			return;

		// Each call creates a new Job that shares this object's param and properties with the
		// caller, so changes the job makes are visible afterwards.
		_job = new Job();
		_job.service(createJobService(jobId), _param, _properties);
	}
	
	
	/**
	 * This builds a standalone job element whose only attribute is job-id.
	 */
	private ServiceElement createJobService(String jobId) throws ParserConfigurationException {
		// XML <job> 요소 노드 생성
		Document doc = DocumentHelper.createDocument();
		Element job = doc.addElement("job");
		
		job.addAttribute("job-id", jobId);
		
		return new ServiceElement(job, _param);
	}
}
