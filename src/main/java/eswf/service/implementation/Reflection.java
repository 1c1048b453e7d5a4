/*
 * Calls a method by name on a new instance of the class named in the class attribute, passing
 * values read from param. The return value is stored in param under result-name. Arguments come
 * from the argument children in order, and findMethod picks the overload from the runtime classes
 * of those values.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.ReflectionAssist;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Reflection implements IFunction {
	protected static Logger logger = null;

	private static XMLCodeAssist assist = new ReflectionAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public Reflection() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	public void call(ServiceDefinition element, Map param, Map properties) throws FoundationException {
		Object onReturn = properties.get("onReturn");
		if (Boolean.TRUE.equals(onReturn))
			return;

		Object clazzName = element.getAttribute("class");
		Object methodName = element.getAttribute("method");
		Object resultName = element.getAttribute("result-name");
		Object resultObject = null;
		Class clazz = null;
		Method method = null;
		Object cTarget = null;

		List<ServiceDefinition> childeren = element.getChildMember();

		List<Object> arguments = new ArrayList<Object>();
		for (int i = 0; i < childeren.size(); i++) {
			ServiceDefinition child = childeren.get(i);
			if (child.getServiceName().equals("argument")) {
				Object parameterName = child.getAttribute("parameter-name");
				arguments.add(param.get(parameterName));
			}
		}

		Class[] argumentType = new Class[arguments.size()];
		logger.info("[Reflection] Java Reflection\r\nClass : " + clazzName + "\tMethod : " + methodName
				+ "\tResult : " + resultName);

		for (int i = 0; i < arguments.size(); i++) {
			argumentType[i] = arguments.get(i).getClass();
			logger.info("[Reflection] Arguments " + i + " : " + argumentType[i].getName());
		}

		try {
			clazz = Class.forName((String) clazzName);
			// The class is created with its no-argument constructor, even when the method is
			// static. Any failure in loading, creating or invoking is wrapped in GeneralException.
			cTarget = clazz.newInstance();
			if ((method = findMethod(clazz, (String) methodName, arguments.toArray())) == null)
				throw new GeneralException("해당 클래스를 찾을 수 없습니다.");

			resultObject = method.invoke(cTarget, arguments.toArray());
		} catch (Exception e) {
			throw new GeneralException(e);
		}

		// A void method stores null under result-name.
		param.put(resultName, resultObject);
	}

	public IFunction factory() {
		return new Reflection();
	}

	/**
	 * Searches the methods declared by c with the given name. One whose parameter classes exactly
	 * equal the argument classes is returned at once. Otherwise the last one whose parameters
	 * accept the arguments by isInstance is used. If there is neither, the search moves to the
	 * superclass and returns null after Object. For a String argument, foo(String) beats
	 * foo(Object).
	 */
	private static Method findMethod(Class c, String theMethodName, Object[] params) {
		if (c == null)
			return null;

		Method method = null;
		Method tmpMethod = null;

		Method[] methods = c.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(theMethodName)) {
				method = methods[i];

				Class[] ptypes = method.getParameterTypes();
				if (matchParametersEquals(ptypes, params))
					return method;

				if (matchParametersIsInstance(ptypes, params))
					tmpMethod = method;
			}
		}
		if (tmpMethod != null)
			return tmpMethod;

		return findMethod(c.getSuperclass(), theMethodName, params);
	}

	/**
	 * Exact match: same count, and each parameter class is identical to the argument's runtime
	 * class. A primitive parameter such as int therefore never matches an Integer here.
	 */
	private static boolean matchParametersEquals(Class[] param1, Object[] param2) {
		if (param1.length == param2.length) {
			for (int j = 0; j < param1.length; j++) {
				if (param1[j] != param2[j].getClass())
					return false;
			}
			return true;
		} else
			return false;
	}

	/**
	 * Looser match by isInstance. Primitive parameter classes reject every argument here as well,
	 * because isInstance is false for them.
	 */
	private static boolean matchParametersIsInstance(Class[] param1, Object[] param2) {
		if (param1.length == param2.length) {
			for (int j = 0; j < param1.length; j++) {
				if (param1[j].isInstance(param2[j]) == false)
					return false;
			}
			return true;
		} else
			return false;
	}
}
