/*
 * Describes a script tag whose body is wrapped in a CDATA section, so script text needs no XML
 * escaping of < or &.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScriptAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	public Set<String> getAllowTagNames() {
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
		// For alias script this yields ]]></script>, ending the CDATA section opened by getPreCode
		// before closing the tag.
		return "]]></" + alias + ">";
	}

	@SuppressWarnings("unused")
	public String getPreCode(String alias, Map<String, String> attributeValues) {
		return "<" + alias + "><![CDATA[";
	}

}
