package eswf.service.assist;

import eswf.service.XMLCodeAssist;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An if holds an expression, as a while does, and the then and else branches.
 */
public class IfAssist extends WhileAssist {
	private Map<String, XMLCodeAssist> children = new HashMap<String, XMLCodeAssist>();

	public IfAssist() {
		this.children.put("then", new ThenAssist());
		this.children.put("else", new ElseAssist());
	}

	public Set<String> getAllowTagNames() {
		return children.keySet();
	}

	public Map<String, XMLCodeAssist> getChildCodeAssists() {
		return children;
	}
}
