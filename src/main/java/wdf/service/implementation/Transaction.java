/*
 * Runs a group of child service elements inside one transaction. It sets an "onTransact" flag in
 * the shared properties map and binds the user and authenticator to FCTransaction. It then
 * dispatches each child through ServiceManager in list order, and commits, or rolls back and
 * rethrows on any Throwable. The finally block clears the FCTransaction session and the flag, so
 * the same properties map can start a later transaction.
 */
package wdf.service.implementation;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.core.framework.FCTransaction;
import wdf.dataobject.BUMapObject;
import wdf.service.IService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;

/**
 *
 * @class wdf.service.implementation.Transaction
 *
 * Transaction group service
 * 
 * Transaction service의 하부 서비스 단계들은 모두 같은 transaction 범위를 가지며,
 * 자식 서비스의 실행 중 예외를 던지면 transaction rollback이 발생한다.
 *  
 */
public class Transaction implements IService {
    protected static Logger logger = null;
    
    public Transaction() {
        if (logger == null) {
            logger = Logger.getLogger(this.getClass());
        }
    }
    
    /**
     * Transaction service
     * 
     * FCTransaction을 사용하여 transactional 한 service로 동작하는 method
     */
    public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {
		Object onTransact = properties.get("onTransact");

		// A Transaction nested inside another sees the flag and throws before touching
		// FCTransaction; that exception reaches the outer child loop, which rolls back the whole
		// group.
		if (onTransact != null) {
			throw new Exception("Repeated Transation");
		}
		properties.put("onTransact", Boolean.valueOf(true));
		logger.info("[Transaction] Transaction On");

		FCTransaction.setUser((BUMapObject)properties.get("userinfo"));
		FCTransaction.setAuthenticator(properties.get("userManager"));

		try {
	        List<ServiceElement> childeren = element.getChildElement();
	        for (int i=0; i < childeren.size(); i++) {
	            ServiceElement child = childeren.get(i);
	            ServiceManager.getInstance().service(child, param, properties);
	        }
	        
	        FCTransaction.commit();
	        logger.info("[Transaction] Transaction Off (commited)");
	        
		} catch (Throwable e) {
			// Catching Throwable means Errors also trigger rollback; the original throwable is
			// rethrown unchanged.
			FCTransaction.rollback();
			logger.info("[Transaction] Transaction Off (rollbacked)");
			throw e;
			
		} finally {
			FCTransaction.removeSession();
	        properties.remove("onTransact");
		}
	}

    /**
     * Factory method 
     */
    public IService factory() {
        return new Transaction();
    }

}
