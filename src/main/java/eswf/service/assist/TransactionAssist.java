/*
 * Describes a transaction tag with no attributes whose body may hold any registered function tag,
 * wrapped in plain <alias> and </alias> text.
 */
package eswf.service.assist;

import eswf.exception.FoundationException;
import eswf.service.FunctionDistributor;
import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TransactionAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	public Set<String> getAllowTagNames() {
		try {
			// The function names come from the distributor's live key set; a failure to obtain the
			// distributor is swallowed and the empty attribute set returned.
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

	public String getPostCode(String alias) {
		return "</" + alias + ">";
	}

	@SuppressWarnings("unused")
	public String getPreCode(String alias, Map<String, String> attributeValues) {
		return "<" + alias + ">";
	}

}
