/*
 * Describes one XML tag for editing help: allowed child tags, attributes, opening and closing
 * text, nested assists.
 */
package eswf.service;

import java.util.Map;
import java.util.Set;

public interface XMLCodeAssist {
	Set<String> getAllowTagNames();

	Set<String> getAttributes();
	
	String getPreCode(String alias, Map<String, String> attributeValues);
	
	String getPostCode(String alias);
	
	Map<String, XMLCodeAssist> getChildCodeAssists();
}
