/*
 * Describes the then tag for editing help: no attributes, any registered function name as a child
 * tag, and fixed <then> and </then> wrappers regardless of alias.
 */
package eswf.service.assist;

import eswf.exception.FoundationException;
import eswf.service.FunctionDistributor;
import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThenAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	public Set<String> getAllowTagNames() {
		try {
			// Hands back the distributor's live set of function names; when getInstance throws,
			// the empty attribute set is returned.
			return FunctionDistributor.getInstance().getFunctionNames();
		} catch (FoundationException e) {

		}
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
		return "</then>";
	}

	@SuppressWarnings("unused")
	public String getPreCode(String alias, Map<String, String> attributeValues) {
		return "<then>";
	}

}
