package wdf.service;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.mozilla.javascript.Context;

import wdf.dataobject.BUMapObject;
import wdf.service.implementation.Script;

public class ServiceElement {
	private Element _node;
	private BUMapObject _parameter;

	public ServiceElement(Element node, BUMapObject param) {
		_node = node;
		_parameter = param;
	}

	public String getAttribute(String name) throws Throwable {
		return getAttribute(name, true);
	}

	/**
	 * A value wrapped in braces, such as {a + b}, is run as script against the parameter map, and
	 * the result, unwrapped to its Java value, is trimmed. Other values come back as written, and so
	 * does every value when onScripting is false. A missing attribute gives null.
	 */
	public String getAttribute(String name, boolean onScripting) throws Throwable {
		String value = _node.attributeValue(name);

		if (value == null) {
			return null;
		}

		if (onScripting && value.startsWith("{") && value.endsWith("}")) {
			return Context.jsToJava(Script.doScript(value.substring(1, value.length() - 1), _parameter), Object.class).toString().trim();
		} else {
			return value;
		}
	}

	public void setAttribute(String name, String value) {
		_node.addAttribute(name, value);
	}

	/**
	 * Children share this element's parameter map, so their scripts see the same data.
	 */
	public List<ServiceElement> getChildElement() {
		List<ServiceElement> result = new ArrayList<ServiceElement>();
		List<Element> children = _node.elements();

		for (int i = 0, length = children.size(); i < length; i++) {
			Element child = children.get(i);

			result.add(new ServiceElement(child, _parameter));
		}

		return result;
	}

	public String getNodeValue() {
		return _node.getText();
	}

	public String getServiceName() {
		return _node.getName();
	}

	/**
	 * Clones the node; the parameter map is shared, not copied.
	 */
	public ServiceElement clone(boolean deep) {
		return new ServiceElement((Element) _node.clone(), _parameter);
	}

}
