/*
 * Serves SQL text stored in descriptor files under the configured sql path, looked up by
 * descriptor id and statement id and wrapped in PreparedSQL objects. At construction it reads two
 * settings from jdbc.config: the default session parameters and whether BEGIN ... END; blocks are
 * split. When splitting is on, getSqls applies isCandidate, stripBeginEnd and split in that order,
 * giving one PreparedSQL per inner statement.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.ElementXMLDescriptor;
import eswf.description.FileDescriptorManager;
import eswf.description.IElementDescriptor;
import eswf.description.IElementDescriptorManager;
import eswf.description.descriptor.SQLDescriptor;
import eswf.description.element.SQLDescriptorElement;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.jdbc.PreparedSQL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class SQLManager extends FileDescriptorManager<IElementDescriptor> implements IElementDescriptorManager {

	static Logger logger = Logger.getLogger(SQLManager.class);
	private static final Lock lock = new ReentrantLock();
	protected static SQLManager me = null;
	
	protected List<String> defaultParameters = new ArrayList<String>();
	
	static public SQLManager getInstance() throws FoundationException {
		lock.lock();
		try {
			if (me == null) {
				me = new SQLManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	private SQLManager() throws FoundationException{
		loadDefaultParameters();
	}
	
	public List<String> getDefaultParameters(){
		return defaultParameters;
	}
	
	/**
	 * A missing descriptor or jdbc.config element ends the load with the list empty and splitting
	 * off. The split flag is read before the parameter element, so it is set even when that
	 * element is absent.
	 */
	private void loadDefaultParameters() throws FoundationException{
		
		ElementXMLDescriptor exmld = ConfigurationManager.getInstance().getConfigDescriptor();
		if ( exmld == null ){
			return;
		} 
		
		Element e = exmld.getDescriptorElement("jdbc.config");
		if ( e == null ){
			return;
		}
		
		Element beginEndAutosplitElement = e.element("begin-end-autosplit");
		if ( beginEndAutosplitElement != null ){
			// Only the text true, in any letter case, turns splitting on; any other text leaves it
			// false.
			beginEndAutosplit = (beginEndAutosplitElement != null && "true".equalsIgnoreCase(beginEndAutosplitElement.getTextTrim()) );
		}
		
		Element element = e.element("default-session-parameter");
		if ( element == null ){
			return;
		} 
		
		List<Element> children = element.elements();
		
		int length = children.size();
		// Each child's trimmed text is appended in document order, whatever the child's tag name.
		for ( int i = 0; i < length; i ++ ){
			Element child = children.get(i);
			defaultParameters.add(child.getTextTrim());
		}
		
	}
	
    
	public PreparedSQL[] getSqls(String queryid, String sqlid) throws FoundationException {
		return getSqls(queryid,sqlid,null);
	}
	
	/**
	 * This false initializer runs before the constructor body, so it does not overwrite the value
	 * set in loadDefaultParameters.
	 */
	private boolean beginEndAutosplit = false;
	
	public PreparedSQL[] getSqls(String queryid, String sqlid, Map<String,Object> condition) throws FoundationException {
		IElementDescriptor descriptor = this.getDescriptor(queryid);
		SQLDescriptorElement sql =(SQLDescriptorElement)descriptor.getDescriptorElement(sqlid);
		if ( sql == null ){
			throw new GeneralException("SQL[ " + queryid + " / " + sqlid + " ]" + " not found.");
		}
		// Example: BEGIN insert a; update b; END; passes isCandidate and is stripped to the text
		// between BEGIN and END;. It then splits into insert a and update b, giving two
		// PreparedSQL labelled (0) and (1).
		if(beginEndAutosplit==true && isCandidate(sql.getSql())){
			String sqls[] = split(stripBeginEnd(sql.getSql()));
			PreparedSQL preparedSqls[] = new PreparedSQL[sqls.length];
			// Every piece shares the element's data source, condition, callable flag,
			// associations, handler and trace settings; only the text and the label index differ.
			for(int i =0; i<preparedSqls.length;i++){
				preparedSqls[i] = new PreparedSQL(sqls[i], sql.getDataSource(), condition, sql.isCallable(),"[ " + queryid + " / " + sqlid + " ]("+i+")",sql.getAssocations(),sql.getResultSetHandler(),sql.excludeTrace(),sql.excludeParameterTrace());
			}
			return preparedSqls;
		}else{ 
			return new PreparedSQL[]{
					new PreparedSQL(sql.getSql(), sql.getDataSource(), condition, sql.isCallable(),"[ " + queryid + " / " + sqlid + " ]", sql.getAssocations(),sql.getResultSetHandler(),sql.excludeTrace(),sql.excludeParameterTrace())
			};
		}
		
	}

	@Override
	protected SQLDescriptor factoryDescriptor(File f) throws FoundationException {
		return new SQLDescriptor(f);
	}

	@Override
	protected List<File> getManagedFileList() {
		return ConfigurationManager.getInstance().getDescriptorPath("sql");
	}

	public String getIdentifier() {
		return "sql";
	}

	private static Pattern beginPattern = Pattern.compile("\\p{Space}*BEGIN",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	private static Pattern endPattern = Pattern.compile("END\\p{Space}*;\\p{Space}*",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	private static Pattern splitPattern = Pattern.compile("([^;]*?([\"'{].*?[\"'}])?)*?;\\s*");
	
    /**
     * Compares the first five and last four characters, uppercased, after all whitespace is
     * removed. min and max keep short strings in range, and any error, such as a null sql, counts
     * as not a candidate.
     */
    private static boolean isCandidate(String sql){
    	try{
	    	String noSpaceSql = sql.replaceAll("\\p{Space}","");
	    	String prefix = noSpaceSql.substring(0, Math.min(5, noSpaceSql.length())).toUpperCase();
	    	String postfix = noSpaceSql.substring(Math.max(0,noSpaceSql.length()-4)).toUpperCase();
	    	return "BEGIN".equals(prefix) && "END;".equals(postfix);
    	}catch (Throwable t){
    		System.err.println("ERROR : isCandidate");
    		return false;
    	}
    }
    
    private static String stripBeginEnd(String sql){
    	try{
	    	Matcher m = beginPattern.matcher(sql);
			// Drops everything up to and including the first BEGIN found, along with any
			// whitespace before it.
			if(m.find()){
				sql = sql.substring(m.end());
			}
			m = endPattern.matcher(sql);
			// Starting at the full length means nothing is cut when no END; is found.
			int prevStart = sql.length();
			// cut at the last END; occurrence
			while(m.find()){
				prevStart = m.start();
			}
			sql = sql.substring(0, prevStart);
			
			return sql;
    	}catch (Throwable t){
    		System.err.println("ERROR : stripBeginEnd");
    		return sql;
    	}

	}
    
    private static String[] split(String sql){
		boolean	singleQuote = false;
		boolean doubleQuote = false;
    	ArrayList<String> result = new ArrayList<String>();
    	int curlyBrace = 0;
		int index = 0;
		int lengh = sql.length();
		// index marks where the current statement starts. Text after the last top-level semicolon
		// is never added, so a trailing fragment without a semicolon is dropped.
		for(int i=0; i<lengh; i++){
			char c = sql.charAt(i);
			if(c=='"' && !singleQuote){
				// A quote preceded by a backslash, or inside the other kind of quotes, does not
				// toggle quoting. Braces are counted even inside quotes.
				if(sql.charAt(Math.max(0, i-1))!='\\'){
					doubleQuote = !doubleQuote;
				}
			}else if(c=='\'' && !doubleQuote){
				if(sql.charAt(Math.max(0, i-1))!='\\'){
					singleQuote = !singleQuote;
				}
			}else if(c=='{'){
				curlyBrace++;
			}else if(c=='}'){
				// The count goes below zero on an unmatched closing brace, and any nonzero count,
				// negative included, keeps semicolons from splitting.
				curlyBrace--;
			}else if(c==';'){
				// semicolons inside quotes or braces do not end a statement
				if(singleQuote || doubleQuote || curlyBrace!=0){
					continue;
				}

				// The semicolon is excluded and surrounding whitespace is kept; for example, "a;
				// b;" gives "a" and " b".
				result.add(sql.substring(index, i));
				index = i+1;
			}
		}
    	return result.toArray(new String[result.size()]);
    }
}
