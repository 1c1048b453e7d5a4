package wdf.core.framework;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.dom.FCService;

/*            Service Table을 Load하여 Service Map에 등록한다. 
              따라서, FCServiceManager는 Service Dom에서 전달된 Service정보를 Map에서 관리하는 클래스로서
              List(Service파일 List를 가진)를 받아서 처리한다.
*/
public class FCServiceManager {

    static Logger logger = Logger.getLogger(FCControlManager.class);

    /* FCServiceManager를 Singleton Pattern으로 사용하기 위하여 */
    protected static FCServiceManager serviceManager= null;
    
    /* FCService(Service Table들)을 등록하여 놓는다. */
    protected static Map serviceMap = null;
    
    /* validateServiceTable의 값이 true일 경우 매번 Service Table의 변경을 체크하여 
     * 변경된 사항이 있으면 수정된 내용대로 reload한다.
     */
    protected boolean validateServiceTable = true;

    /* getServiceManager()함수 는 요청한 사용자에게 serviceManager를 반환한다. */
    public static FCServiceManager getServiceManager() {
        return serviceManager; 
    }

    /* FCServiceManager를 사용하기 위하여 serviceMap과 serviceManager를 초기화한다. */
    public FCServiceManager() {
        serviceMap = new HashMap();
        serviceManager = this;
    }

    /* loadService(List)함수 는 넘겨받은 serviceFile들을 Loading하여 Service Map에 등록하였다가 
     * 추후에 접속하는 사용자들에게 반환(FCServiceManager.getServiceManager)하는 역할을 한다. 
     */
    public void loadService(List serviceFiles) {

        String serviceName = null;
        String serviceFile = null;
        
        try {
            Iterator iter = serviceFiles.iterator();
          
            while (iter.hasNext()) {

                serviceFile = (String) iter.next();
                FCService service = new FCService(serviceFile); //Service DOM Loading
                serviceName = service.reload();  // 현재의 Service Table의 목록을 구한다.  
                serviceMap.put(serviceName, service);
            }
        } 
        catch (IOException ioe) {
            logger.error("error during accessing servicefile : " + serviceFile);
        } 
        catch (Exception e) {
            logger.error("error during loading serviceFile : " + serviceFile);
        }
    }
    
    /* getServiceTable(String)함수 는 넘겨받은 ServiceName에 해당하는 Service Table을 반환한다. */
    public FCService getServiceTable(String serviceName) {
       
        /* 호출된 serviceTable이 Validation 체크를 하여 변경된 사항이 있을 경우 다시 reload 한다. */
        FCService service = validatingServiceTable(serviceName);
        return service; 
    }

    /* validateServiceTable값이 true일 경우, 
     * 수정된 화일이 있으면 자동으로 수정된 화일을 다시 읽어들이는 함수이다.
     */
    public FCService validatingServiceTable(String serviceName) {

        /* ServiceName에 해당하는 Service Table을 얻는다. */
        FCService service = (FCService) serviceMap.get(serviceName);
        if (validateServiceTable && service != null && service.isModified()) {
            try {
                logger.info("Service Table is modified, reloading Service Table : " + serviceName);
             
                /* 기존 화일을 reload 한다. */
                service.reload();  
            } 
            catch (Exception e) {
                logger.error("Error reloading service table: " + serviceName);
                e.printStackTrace();
            }
        }
        return service; 
    }

    /* Service Mapping Map에 등록되어 있는 Service Table List를 배열로서 Return한다. */
    public Object[] getServiceNameList() {
        
        /* 명시적으로 Object의 Array로 받는다. */
        return serviceMap.keySet().toArray();
    }
}
