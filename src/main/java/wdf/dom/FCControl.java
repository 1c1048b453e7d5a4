/*
 * Loads an XML control-mapping file and answers lookups keyed by request path. reload parses the
 * file, takes the ModuleId of the first Controllers element and turns each element child into a
 * TableEntry stored under its Path attribute. The per-field getters read that table and fall back
 * to null or false for unknown paths. The constructor parses the file but builds no table, so
 * reload must run before any lookup. isModified compares the file's timestamp with the one
 * recorded at construction or at the last reload, letting callers decide when to reload.
 */
package wdf.dom;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FCControl 
{
	private Document doc = null;
	/**
	 * File timestamp from the last parse, as File.lastModified returns it.
	 */
	private long lastModified;
	/**
	 * Maps each Path attribute to its TableEntry; it stays null until reload first runs.
	 */
	private Map mappingTable;
	private String mappingFileName;
	private File mappingFile;
	
	/** 테이블 엔트리 */
	public class TableEntry {
		/**
		 * These fields are package-visible; the getters below are the public view, and none of
		 * them returns controlId.
		 */
		String controlId;
		String className;
		String methodName;
		boolean isPublic=false;
		String forwardPage;
		boolean isLog=false;
		String actionType;
		String comment;
		boolean redirect = true;
		
		public TableEntry(String controlId, String className, String methodName, boolean isPublic, String forwardPage
				, boolean isLog, String actionType, String comment, boolean redirect) {
			this.controlId = controlId;
			this.className = className;
			this.methodName = methodName;
			this.isPublic = isPublic;
			this.forwardPage = forwardPage;
			this.isLog = isLog;
			this.actionType = actionType;
			this.comment = comment;
			this.redirect = redirect;
		}
		
		public String getClassName(){ return className; }
		public String getMethodName(){ return methodName; }
		public boolean isPublic() { return isPublic; }
		public String getForwardPage(){ return forwardPage; }
		public boolean isLog(){ return isLog; }
		public String getActionType(){ return actionType; }
		public String getComment() { return comment; }
		public boolean isRedirect() { return redirect; } 
		
		public String toString() {
			// controlId is left out of this text.
			return className+"."+methodName+", "+isPublic+", "+
			forwardPage+", "+isLog+", "+actionType + ", "+comment+", "+redirect;
		}
	}
	
	public FCControl(String configFile) 
	{
		doc = FCDOMUtil.parse(configFile);
		this.mappingFileName = configFile;
		mappingFile = new File(configFile);
		// Records the timestamp now, so isModified stays false until the file changes, even though
		// no table exists yet.
		this.lastModified = mappingFile.lastModified();
	}
	
	public static void main(String args[]) 
	{
    	try
    	{
    		// Parses a hard-coded file path and reloads it, printing any error.
    		FCControl control = new FCControl("e:\\default.xml"); 
    		control.reload();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	
	/** 재로딩 */
    public String reload()
    	throws Exception 
    {
		String moduleId = "";
    	NamedNodeMap attributes = null;
    	Node element = null;
    	
		doc = FCDOMUtil.parse(this.mappingFileName);
		NodeList list = doc.getElementsByTagName("Controllers");
		// Only the first Controllers element is used; the file must contain one with a ModuleId
		// attribute, or the calls below throw.
		element = list.item(0);
		
        attributes = element.getAttributes();
        moduleId = attributes.getNamedItem("ModuleId").getNodeValue();
		
      // The new table replaces the old one whole, so entries removed from the file disappear on
      // reload.
      this.mappingTable = parseControl(element);
		this.lastModified = mappingFile.lastModified();

		return moduleId;
    }
	
    /** 매핑 테이블 파싱 */
	public Map parseControl(Node parent) 
	{
		String controlId = null;	
		String path = null;
		String className = null;
		String methodName = null;
		String isPublic = null;
		String forwardPage = null;
		String isLog = null;
		String actionType = null;
		String comment = null;
		String redirect = null;
		
		Map map = new HashMap();
		NamedNodeMap attributes = null;
		Node control = null;
		
		// one entry per Control element, keyed by its Path
		NodeList controlList = parent.getChildNodes();
		for( int j=0; j<controlList.getLength(); j++) {
			control = controlList.item(j);
			
			// Text, comment and other non-element nodes are skipped; element children are read
			// whatever their tag name.
			if(control.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			
			attributes = control.getAttributes();
			// All ten attributes are required on each element; a missing one makes getNamedItem
			// return null and this call throw.
			controlId = attributes.getNamedItem("ControlId").getNodeValue();
			comment = attributes.getNamedItem("Comment").getNodeValue();
			path = attributes.getNamedItem("Path").getNodeValue();
			className = attributes.getNamedItem("ClassName").getNodeValue();
			methodName = attributes.getNamedItem("MethodName").getNodeValue();
			forwardPage = attributes.getNamedItem("ForwardPage").getNodeValue();
			redirect = attributes.getNamedItem("Redirect").getNodeValue();
			// A blank Redirect, IsPublic or IsLog becomes false. A non-blank value is true only if
			// it reads true in any letter case, so "TRUE" gives true and "yes" gives false.
			redirect = redirect.trim().equals("") ? "false" : redirect;
			isPublic = attributes.getNamedItem("IsPublic").getNodeValue();
			isPublic = isPublic.trim().equals("") ? "false" : isPublic;
			isLog = attributes.getNamedItem("IsLog").getNodeValue();
			isLog = isLog.trim().equals("") ? "false" : isLog;
			actionType = attributes.getNamedItem("ActionType").getNodeValue();
			TableEntry entry = new TableEntry(controlId, className, methodName, 
					Boolean.valueOf(isPublic).booleanValue(), forwardPage, 
					Boolean.valueOf(isLog).booleanValue(), actionType, comment, Boolean.valueOf(redirect).booleanValue());
			// A Path seen twice keeps the later element's entry.
			map.put(path, entry);
		}
		
		return map;
	}
    
    /** get Class Name */
	public String getClassName(String requestKey) {
		// Each lookup below returns null or false when the path has no entry.
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.getClassName();
		}
		return null;
	}
	
	/** get Method Name */
	public String getMethodName(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.getMethodName();
		}
		return null;
	}
	
	/** get isPublic */
	public boolean isPublic(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.isPublic();
		}
		return false;
	}
	
	/** has an entry for the request path */
	public boolean hasEntry(String requestPage) {
		return mappingTable.containsKey(requestPage);
	}
	
	/** get Forward Page */
	public String getForwardPage(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.getForwardPage();
		}
		return null;
	}
	
	/** get isLog */
	public boolean isLog(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.isLog();
		}
		return false;
	}
	
	/** get ActionType */
	public String getActionType(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.getActionType();
		}
		return null;
	}
	
	/** get Comment */
	public String getComment(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.getComment();
		}
		return null;
	}
	/** get Redirect */
	public boolean isRedirect(String requestKey) {
		TableEntry entry = (TableEntry) (mappingTable.get(requestKey));
		if(entry != null) {
			return entry.isRedirect();
		}
		return false;
	}
	/** isModified */
	public boolean isModified() {
		// A deleted file reads as timestamp 0, which also counts as modified.
		return lastModified != mappingFile.lastModified();
	}
	
	public String toString () {
    	StringBuffer sb = new StringBuffer();
    	TableEntry entry = null;
    	Iterator iter = mappingTable.keySet().iterator();
		String key = null;

    	// Writes one line per entry in the map's iteration order, which HashMap leaves
    	// unspecified; the redirect flag is not printed.
    	while(iter.hasNext()){
    		key = (String)iter.next();
    		entry = (TableEntry)mappingTable.get(key);
    		sb.append(key+" = "+entry.getClassName()+", "+entry.getMethodName()+", "+
    				entry.isPublic()+", "+entry.getForwardPage()+", "+entry.isLog()+ ", "+
    				entry.getActionType() + ", " + entry.getComment() + '\n');    				
    	}
    	
    	return sb.toString();
    }
	
	public void out(String str) {
    	System.out.println(str);
    }
}
