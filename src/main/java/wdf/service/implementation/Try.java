package wdf.service.implementation;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.dataobject.BUMapObject;
import wdf.service.IService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;

/**
 * 
 * @class wdf.service.implementation.Try
 * 
 * Exception Catch를 수행하는 try 서비스 클래스 <br>
 * 
 * throw 속성이 true 가 아닐 경우 발생한 예외를 무시하는 서비스로, 자식 엘리먼트들을 실행하다가 Exception이 발생하면
 * catch-job-id에 명시된 작업을 수행한다.
 */
public class Try implements IService {
    protected static Logger logger = null;

    public Try() {
        if (logger == null) {
            logger = Logger.getLogger(this.getClass());
        }
    }

    /**
     * Try service
     * 
     * 예외처리를 위한 서비스
     */
    public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {
        // If the throw attribute is missing or has any value other than "true", the exception is
        // swallowed after the optional catch job.
        boolean isThrow = false;    // exception throwing
        boolean onCatchService = false; // has exception handling service
        String catchJobId = element.getAttribute("catch-job-id");
        
        // An empty catch-job-id counts as having no catch job.
        onCatchService = (catchJobId != null) && !catchJobId.equals("");
        
        if (element.getAttribute("throw") != null) {
            isThrow = element.getAttribute("throw").equals("true");
        }
        
        try {
            // Children run in order, and the first one that throws skips all the rest.
            List<ServiceElement> childeren = element.getChildElement();
            for (int i=0; i < childeren.size(); i++) {
                ServiceElement child = childeren.get(i);
                ServiceManager.getInstance().service(child, param, properties);
            }
            
        } catch (Throwable e) {
            logger.info("[Try] Exception occurred : " + e.getMessage());
            // 예외가 발생되었지만 발생된 예외를 무시하고, catch job-id에 명시된 작업을 수행
            // 예외에 대한 처리가 일어나게 된다.
            
            // 예외처리가 명시되어있을 경우, 예외처리 Job을 수행
            if (onCatchService) {
                logger.info("[Try] Execute Catch Job");
                
                // The catch job runs on a clone carrying job-id set to catch-job-id, rather than
                // setting job-id on this element.
                ServiceElement clonedNode = element.clone(false);
                clonedNode.setAttribute("job-id", catchJobId);
                
                Job j = new Job();
                // If the catch job itself throws, that exception leaves this method and the
                // original one is lost, whatever the throw attribute says.
                j.service(clonedNode, param, properties);
            }
            
            // 명시적으로 예외처리가 필요할 경우, 해당 예외를 발생시킨다.
            if (isThrow) {
                logger.info("[Try] Throw Catched Exception");
                // The caught exception is rethrown only after the catch job, if any, has run.
                throw e;
            }
            
        } 
    }

    /**
     * Factory method 
     */
    public IService factory() {
        return new Try();
    }

}
