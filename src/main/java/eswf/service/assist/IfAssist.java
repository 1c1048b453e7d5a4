package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IfAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children = new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	private Set<String> tags = new HashSet<String>();

	/**
	 * An if holds an expression and the then and else branches.
	 */
	public IfAssist() {
		this.children.put("then", new ThenAssist());
		this.children.put("else", new ElseAssist());
		this.tags.addAll(children.keySet());
		this.attributes.add("expression");
	}

	public Set<String> getAllowTagNames() {
		return tags;
	}

	public Set<String> getAttributes() {
		return attributes;
	}

	public Map<String, XMLCodeAssist> getChildCodeAssists() {
		return children;
	}

	public String getPostCode(String alias) {
		return "</" + alias + ">";
	}

	public String getPreCode(String alias, Map<String, String> attributeValues) {
		return "<" + alias + " expression=\"" + (attributeValues == null ? "" : attributeValues.get("expression")) + "\" >";
	}
}
