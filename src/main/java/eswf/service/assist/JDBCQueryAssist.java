/*
 * Describes a self-closing query tag: five fixed attributes including result-class, no child tags,
 * and empty closing text.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JDBCQueryAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children = new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	private Set<String> tags = new HashSet<String>();

	public JDBCQueryAssist() {
		super();
		this.attributes.add("descriptor");
		this.attributes.add("sql-id");
		this.attributes.add("parameter-name");
		this.attributes.add("result-name");
		this.attributes.add("result-class");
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

	@SuppressWarnings("unused")
	public String getPostCode(String alias) {
		return "";
	}

	public String getPreCode(String alias, Map<String, String> attributeValues) {
		StringBuffer code = new StringBuffer();
		code.append("<");
		code.append(alias);
		// Each attribute in the set is written once, in HashSet order. A null map leaves every
		// value as empty quotes, while a map missing a key writes null, so alias q with
		// {sql-id=s1} gives <q ... sql-id="s1" ... /> with the other four attributes set to
		// "null".
		for (Iterator<String> it = this.attributes.iterator(); it.hasNext();) {
			String key = it.next();
			code.append(" ");
			code.append(key);
			code.append("=\"");
			if (attributeValues != null)
				code.append(attributeValues.get(key));
			code.append("\"");
		}
		code.append(" />");

		return code.toString();
	}

}
