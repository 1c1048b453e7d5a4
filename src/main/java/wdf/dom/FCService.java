/*
 * Holds the service and job elements of one XML definition file, looked up by their id attribute,
 * and rebuilds them from the file on request. reload parses the file with dom4j and maps each
 * service child of the root and each job child of every declare element. It then swaps both maps
 * in and records the file's timestamp, which isModified compares against. The constructors only
 * record the file, so reload must run before getService or getJob; those two wait while a reload
 * is running.
 */
package wdf.dom;

import eswf.util.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * FC Service DOM<br>
 * 서비스 정의 파일의 service 와 job 엘리먼트를 id 별로 담는 객체
 */

public class FCService {
    /**
     * volatile so that the map swapped in by reload is seen by reader threads without locking.
     */
    private volatile Map<String, Element> services = null;
    private volatile Map<String, Element> jobs = null;
    private String    serviceName = null;
    private String    dataSource = null;
    /**
     * Set for the length of reload; readers poll it and sleep 1 ms between checks.
     */
    private volatile boolean   reloading=false;
    private String    serviceFileName;
    private File      serviceFile;
    private long      lastModified;

    public FCService(String serviceName,String serviceFile) throws IOException {
        serviceFileName = serviceFile;
        this.serviceFile = new File(serviceFile);
        this.serviceName = serviceName;
        lastModified =  this.serviceFile.lastModified();
    }

    public FCService(String serviceFile) throws IOException {
        serviceFileName = serviceFile;
        this.serviceFile = new File(serviceFile);
        lastModified =  this.serviceFile.lastModified();
    }

    public void setServiceName(String serviceName) {
    	this.serviceName = serviceName;
    }

    /**
	 * Service DOM에서 id에 해당하는 service[Element]를 반환한다.
	 * @param serviceId service id
	 * @return service 엘리먼트
	 */
    public Element getService(String serviceId) {
        // An interrupt is printed and the wait continues, so the loop ends only when reloading is
        // cleared.
        while(reloading) { 
        	try {
        		Thread.currentThread().sleep(1);
        	} catch (InterruptedException ie){
        		ie.printStackTrace();
        	}
        }
        // Returns null for an unknown id.
        return services.get(serviceId);
    }

    public Element getJob(String jobId) {
        while(reloading) { 
        	try {
        		Thread.currentThread().sleep(1);
        	} catch (InterruptedException ie){
        		ie.printStackTrace();
        	}
        }
        return jobs.get(jobId);
    }

    public boolean isModified(){
        // Any change in the timestamp counts, including an older time, or 0 when the file no
        // longer exists.
        return lastModified!=serviceFile.lastModified();
    }

    public String reload() throws Exception{
        reloading=true;
        try {
        // Filled apart and put in place only after a whole parse, so readers keep the last
        // complete maps meanwhile and after a failed parse.
    	Map<String, Element> services  = new HashMap<String, Element>();
        Map<String, Element> jobs        = new HashMap <String, Element>();
        NamedNodeMap attributes = null;


        Document doc =XMLUtils.parse(serviceFileName);
        //2.Service(root)
        Element documentElement = doc.getRootElement();
        //Serviec명 추출
        serviceName = documentElement.attributeValue("name");

        //3.Service의 서브 element = service
        List list = documentElement.elements("service");
        for(int i= 0; i < list.size(); i++) {
            Element sElement = (Element) list.get(i);
            // With duplicate ids the last element in document order wins; a service without an id
            // is stored under the key null.
            services.put(sElement.attributeValue("id"), sElement);
        }
        List declares = documentElement.elements("declare");
        for (int i = 0; i < declares.size(); i++) {
            Element declare = (Element)declares.get(i);

            List nJobs = declare.elements();
            for (int j = 0; j < nJobs.size(); j++) {
                Element nJob = (Element)nJobs.get(j);
                // Child elements of declare that are not named job are skipped.
                if (nJob.getName().equals("job")) {
                    jobs.put(nJob.attributeValue("id"), nJob);
                }
            }
        }
        this.services = services;
        this.jobs = jobs;
        lastModified = serviceFile.lastModified();
        } finally {
        // Cleared even when parsing throws, so readers never wait on a failed reload.
        reloading = false;
        }
        // Returns the root's name attribute, which has also replaced serviceName.
        return serviceName;
    }

}
