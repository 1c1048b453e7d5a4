/*
 * Calls a Java method named by attributes. It collects argument values from param using the
 * argument children and creates a new instance of the class with its no-argument constructor. It
 * then finds a method matching those argument objects, invokes it, and stores the result in param.
 */
package wdf.service.implementation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.dataobject.BUMapObject;
import wdf.service.IService;
import wdf.service.ServiceElement;
import wdf.util.FCErrors;
import wdf.util.FCException;
import wdf.util.FCObjectProcessor;

public class Reflection implements IService {

	protected static Logger logger;

	public Reflection() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {
		String clazzName = element.getAttribute(REFLECTION_CLASS);
		String methodName = element.getAttribute(REFLECTION_METHOD);
		String resultName = element.getAttribute(REFLECTION_RESULT_NAME);
		Object resultObject = null;

		Class clazz = null;
		Method method = null;
		Object cTarget = null;

		List<ServiceElement> childeren = element.getChildElement();
		List<Object> arguments = new ArrayList<Object>();

		for (int i = 0; i < childeren.size(); i++) {
			ServiceElement child = childeren.get(i);

			// Only argument children count; other child elements are ignored, and arguments keep
			// their document order.
			if (child.getServiceName().equals(REFLECTION_TAG_ARGUMENT)) {
				// <argument> 인 경우
				String parameterName = child.getAttribute(REFLECTION_TAG_ARGUMENT_PARAMETER_NAME);
				arguments.add(param.getObject(parameterName));
			}
		}

		Class[] argumentType = new Class[arguments.size()];
		logger.info("[Reflection] Java Reflection\r\n" + "Class : " + clazzName + "\tMethod : " + methodName + "\tResult : " + resultName);
		 
		for (int i = 0; i < arguments.size(); i++) {
			// The runtime classes are used only for logging; a null argument value makes getClass
			// throw NullPointerException.
			argumentType[i] = arguments.get(i).getClass();
			logger.info("[Reflection] Arguments " + i + " : " + argumentType[i].getName());
		}

		// Class.forName throws ClassNotFoundException when the class attribute names no loadable
		// class.
		clazz = Class.forName(clazzName);
		// A new target is made on each call, so the invoked method sees no instance state left
		// from earlier calls.
		cTarget = clazz.newInstance();
		
		// The lookup goes by the actual argument objects, and no match raises FCException
		// METHOD_NOT_FOUND_IN_CLASS.
		// The return value, which is null for void methods, is stored under result-name.
		if((method = FCObjectProcessor.findMethod(clazz, methodName, arguments.toArray()))!=null){
			resultObject = method.invoke(cTarget, arguments.toArray());
			param.put(resultName, resultObject);
		}else throw new FCException(FCErrors.METHOD_NOT_FOUND_IN_CLASS);
	}

	public IService factory() {
		return new Reflection();
	}
}
