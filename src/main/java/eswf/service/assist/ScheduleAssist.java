/*
 * Describes an open schedule tag carrying eight attributes, from instance-name through service-id,
 * whose body may hold parameter child tags described by an ArgumentAssist.
 */
package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ScheduleAssist implements XMLCodeAssist {
	private Map<String, XMLCodeAssist> children =
		new HashMap<String, XMLCodeAssist>();

	private Set<String> attributes = new HashSet<String>();

	private Set<String> tags = new HashSet<String>();
	
	@SuppressWarnings("unused")
	public ScheduleAssist(){
		super();
		
		// The child tag is named parameter but uses the same ArgumentAssist type as the reflection
		// tag's argument.
		this.children.put("parameter", new ArgumentAssist());
		this.tags.add("parameter");

		this.attributes.add("instance-name");
		this.attributes.add("group-name");
		this.attributes.add("job-name");
		this.attributes.add("trigger-name");
		this.attributes.add("start-date");
		this.attributes.add("unique-id");
		this.attributes.add("descriptor");
		this.attributes.add("service-id");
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
		StringBuffer code = new StringBuffer();
		code.append("<");
		code.append(alias);
		// Writes all eight attributes in HashSet order, a null map giving empty values and a
		// missing key giving null, then ends with a bare > so getPostCode's </alias> closes the
		// element around its parameter tags.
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
