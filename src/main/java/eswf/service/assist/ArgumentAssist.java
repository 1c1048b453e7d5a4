/*
 * Assists an element with the single attribute parameter-name and no children. The allowed tags,
 * child map and post code are all empty, so the pre code alone writes the whole element.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An argument or parameter names one value of the data; it is self-closing.
 */
public class ArgumentAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children = new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	public ArgumentAssist() {
		this.attributes.add("parameter-name");
	}

	public Set<String> getAllowTagNames() {
		// A new empty set on every call, so no tag may be nested.
		return new HashSet<String>();
	}

	public Set<String> getAttributes() {
		return attributes;
	}

	public Map<String, XMLCodeAssist> getChildCodeAssists() {
		return children;
	}

	public String getPostCode(String alias) {
		return "";
	}

	public String getPreCode(String alias, Map<String, String> attributeValues) {
		// Alias "argument" with parameter-name "id" gives <argument parameter-name="id" />; a null
		// map leaves the value empty, while a map lacking the key writes "null".
		return "<" + alias + " parameter-name=\"" + (attributeValues == null ? "" : attributeValues.get("parameter-name")) + "\" />";
	}
}
