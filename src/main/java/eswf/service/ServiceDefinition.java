/*
 * Wraps a dom4j element and the parameter map used to evaluate script expressions in its
 * attributes and text, giving services their name, attributes and children.
 */
package eswf.service;

import eswf.exception.FoundationException;
import eswf.managers.ScriptManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ServiceDefinition {
	private Element _node;

	private Map _parameter;

	public ServiceDefinition(Element node, Map param) {
		_node = node;
		_parameter = param;
	}

	public Object getAttribute(String name) throws FoundationException {
		return getAttribute(name, true);
	}

	public Object getAttribute(String name, boolean onScripting)
			throws FoundationException {
		String value = _node.attributeValue(name);
		if (value == null) {
			return null;
		}
		if (onScripting) {
			// A value wholly wrapped in braces, such as {a+1}, is evaluated as one script on a+1
			// and may yield a non-string; any other value, such as id-{n}, goes to
			// doScriptByBracket with brace delimiters. The brace test uses the untrimmed value.
			if (value.startsWith("{") && value.endsWith("}")) {
				return ScriptManager.doScript(value.substring(1,
						value.length() - 1), _parameter);
			} else {
				return ScriptManager.doScriptByBracket(value.trim(), '{', '}',
						_parameter);
			}
		} else {
			return value;
		}
	}

	public void setAttribute(String name, Object value) {
		_node.addAttribute(name, (value != null) ? value.toString() : null);
	}

	public List<ServiceDefinition> getChildMember() {
		List<ServiceDefinition> result = new ArrayList<ServiceDefinition>();
		List<Element> children = _node.elements();

		for (int i = 0, length = children.size(); i < length; i++) {
			Element child = children.get(i);
			// Each child shares this definition's parameter map, so scripts in children see the
			// same values.
			result.add(new ServiceDefinition(child, _parameter));
		}
		return result;
	}

	public String getTextContent() {
		return _node.getText();
	}

	public String getTextContent(boolean onScripting)
			throws FoundationException {
		if (onScripting) {
			return ScriptManager.doScriptByBracket(_node.getText(), '{', '}',
					_parameter);
		} else {
			return _node.getText();
		}
	}

	public String getServiceName() {
		return _node.getName();
	}

	public ServiceDefinition clone(boolean deep) {
		// The deep flag is not consulted; the element is always copied by its own clone, and the
		// parameter map is shared rather than copied.
		return new ServiceDefinition((Element) _node.clone(), _parameter);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ServiceDefinition[");
		if (_node != null) {
			sb.append("\r\n\tXML[");
			sb.append(_node.asXML());
			sb.append("\r\n\t]");
		}
		if (_parameter != null) {
			sb.append("\r\n\tParameter");
			sb.append(_parameter);
		}
		sb.append("]");
		return sb.toString();
	}
}
