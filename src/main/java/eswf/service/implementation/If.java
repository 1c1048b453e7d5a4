/*
 * Runs the children of a then or an else child depending on the evaluated expression attribute.
 * Each child is handed to FunctionDistributor with the same param and properties.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.service.FunctionDistributor;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.IfAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class If implements IFunction {
	protected static Logger logger = null;
	private static XMLCodeAssist assist = new IfAssist();

	public XMLCodeAssist getCodeAssist() {
		return assist;
	}

	public If() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
	}

	public IFunction factory() {
		return new If();
	}

	public void call(ServiceDefinition element, Map param, Map properties) throws FoundationException {
		Object onReturn = properties.get("onReturn");
		if (Boolean.TRUE.equals(onReturn))
			return;

		// A missing expression attribute is rejected before any child runs.
		if (element.getAttribute("expression", false) == null) {
			throw new GeneralException("if 태그에는 expression 속성이 필요합니다.");
		}
		Object result = element.getAttribute("expression");
		logger.info("[if] Verified expression : " + element.getAttribute("expression", false)
				+ "\tResult : " + result);

		ServiceDefinition thenElement = null;
		ServiceDefinition elseElement = null;

		// The result is compared as a string. Null counts as false, and only the exact text true
		// runs then, so Boolean TRUE does but the text TRUE does not. Every other value runs else.
		if (result == null)
			result = "false";
		else
			result = result.toString();

		List<ServiceDefinition> childeren = element.getChildMember();
		for (int i = 0; i < childeren.size(); i++) {
			ServiceDefinition child = childeren.get(i);
			String nodeName = child.getServiceName();
			// If there are several then or else children, the last of each kind wins.
			if (nodeName.equals("then")) {
				thenElement = child;
			}
			if (nodeName.equals("else")) {
				elseElement = child;
			}
		}
		// At least one branch must be present. An if with only an else does nothing when the
		// result is true.
		if (thenElement == null && elseElement == null) {
			throw new GeneralException("if 태그에는 then or else 태그가  필요합니다.");
		}
		if (thenElement != null) {
			if (result.equals("true")) {
				List<ServiceDefinition> thenChildren = thenElement.getChildMember();
				for (int i = 0; i < thenChildren.size(); i++) {
					ServiceDefinition child = thenChildren.get(i);
					// Children run in document order, and an exception from one stops the rest.
					FunctionDistributor.getInstance().service(child, param, properties);
				}
			}
		}
		if (elseElement != null) {
			if (!result.equals("true")) {
				List<ServiceDefinition> elseChildren = elseElement.getChildMember();
				for (int i = 0; i < elseChildren.size(); i++) {
					ServiceDefinition child = elseChildren.get(i);
					FunctionDistributor.getInstance().service(child, param, properties);
				}
			}
		}
	}
}
