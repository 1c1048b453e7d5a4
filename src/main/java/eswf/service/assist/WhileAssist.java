/*
 * Writes the opening tag from every name getAttributes returns and closes it with </alias>.
 * Subclasses that replace the attributes field therefore change the opening tag without overriding
 * these methods.
 */
package eswf.service.assist;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A while holds an expression and any function, as then does.
 */
public class WhileAssist extends ThenAssist {
	protected Set<String> attributes = new HashSet<String>(Arrays.asList("expression"));

	public Set<String> getAttributes() {
		return attributes;
	}

	public String getPostCode(String alias) {
		return "</" + alias + ">";
	}

	public String getPreCode(String alias, Map<String, String> attributeValues) {
		StringBuffer code = new StringBuffer("<" + alias);
		// Attribute order follows the HashSet's iteration; a null map writes every value empty,
		// and a key missing from the map writes "null".
		for (String key : getAttributes())
			code.append(" " + key + "=\"" + (attributeValues == null ? "" : attributeValues.get(key)) + "\"");
		return code.append(" >").toString();
	}
}
