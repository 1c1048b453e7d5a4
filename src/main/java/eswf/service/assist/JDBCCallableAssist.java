/*
 * Describes a self-closing callable tag with four fixed attributes and no child tags, so only the
 * opening text carries content and the closing text is empty.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JDBCCallableAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	private Set<String> tags = new HashSet<String>();
	
	public JDBCCallableAssist(){
		super();
		this.attributes.add("descriptor");
		this.attributes.add("sql-id");
		this.attributes.add("parameter-name");
		this.attributes.add("result-name");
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
		// Attributes come out in HashSet order, not the order they were added. With a null map
		// each value is empty; with a map lacking a key, StringBuffer writes null, so {sql-id=p1}
		// yields sql-id="p1" and descriptor="null".
		for(Iterator<String> it = this.attributes.iterator();it.hasNext();){
			String key = it.next();
			code.append(" ");
			code.append(key);
			code.append("=\"");
			if(attributeValues!=null)
				code.append(attributeValues.get(key));
			code.append("\"");
		}
		code.append(" />");


		return code.toString();
	}

}
