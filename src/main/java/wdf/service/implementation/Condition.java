/*
 * Runs its child elements through the service manager only when its expression attribute evaluates
 * to the text true.
 */
package wdf.service.implementation;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.dataobject.BUMapObject;
import wdf.service.IService;
import wdf.service.ServiceConstant;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;
import wdf.util.FCException;

public class Condition implements IService {

	protected static Logger logger;

	public Condition() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}
	
	@SuppressWarnings("unchecked")
	public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {

		// The attribute is read with scripting off, so a missing attribute is reported before any
		// script runs.
		if(element.getAttribute(ServiceConstant.CONDITION_EXPRESSION, false)==null){
			throw new FCException("condition 태그에는 expression 속성이 필요합니다.");
		}
		
		
		String result = element.getAttribute(ServiceConstant.CONDITION_EXPRESSION);
		
		logger.info("[Condition] Verified expression : " + element.getAttribute(ServiceConstant.CONDITION_EXPRESSION, false) + "\tResult : " + result);
		
		// The comparison is exact: a result of TRUE or 1, or an unbraced expression other than
		// true, skips all children.
		if (result.equals("true")) {
			List<ServiceElement> childeren = element.getChildElement();
			for (int i = 0; i < childeren.size(); i++) {
				ServiceElement child = childeren.get(i);

				// All children share the same param map, so values one child stores are visible to
				// later siblings.
				ServiceManager.getInstance().service(child, param, properties);
			}
		}
	}

	public IService factory() {
		return new Condition();
	}
}
