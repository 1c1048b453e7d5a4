/*
 * Describes an empty return tag: no attributes, no child tags, and a self-closing <alias/> as its
 * whole text, so the closing text is empty.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReturnAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	public Set<String> getAllowTagNames() {
		// The same empty attribute set doubles as the allowed tag set, so no child tag is offered.
		return attributes;
	}

	public Set<String> getAttributes() {
		return attributes;
	}

	public Map<String, XMLCodeAssist> getChildCodeAssists() {
		return children;
	}

	@SuppressWarnings("unused")
	public String getPostCode(String alias) {
		return "";
	}

	@SuppressWarnings("unused")
	public String getPreCode(String alias, Map<String, String> attributeValues) {
		return "<"+alias+"/>";
	}

}
