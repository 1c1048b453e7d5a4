/*
 * Describes an open reflection tag with class, method and result-name attributes whose body may
 * hold argument child tags, each described by an ArgumentAssist.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ReflectionAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	private Set<String> tags = new HashSet<String>();
	
	public ReflectionAssist(){
		super();
		// children and tags both list argument and are kept in step, so a tag allowed here also
		// has an assist to describe it.
		this.children.put("argument", new ArgumentAssist());
		this.tags.add("argument");
		
		this.attributes.add("class");
		this.attributes.add("method");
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

	public String getPostCode(String alias) {
		// Closes the element opened by getPreCode, which ends in a bare > rather than />, so
		// content between the two can hold argument tags.
		return "</" + alias + ">";
	}

	public String getPreCode(String alias, Map<String, String> attributeValues) {
		StringBuffer code = new StringBuffer();
		code.append("<");
		code.append(alias);
		for(Iterator<String> it = this.attributes.iterator();it.hasNext();){
			String key = it.next();
			code.append(" ");
			code.append(key);
			code.append("=\"");
			if(attributeValues!=null)
				code.append(attributeValues.get(key));
			code.append("\"");
		}
		code.append(" >");


		return code.toString();
	}

}
