/*
 * Writes an info-level block to the log4j logger at the start and end of each Flex call: heap use,
 * session ids and validity, whether a user is logged in, the target descriptor and service or JDBC
 * query, and optionally the request parameters. Parameter tracing is switched by
 * "flex-client-parameter-trace" in flex.config and prints only map and list values, one level
 * deep.
 */
package eswf.flex;

import eswf.config.ConfigurationManager;
import eswf.constant.Global;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.dom4j.Element;

class FlexRequestLogger implements Global{
	
	public static Logger logger = Logger.getLogger(FlexRequestLogger.class);
	/**
	 * Static, so every constructed logger overwrites this one shared flag with the value read from
	 * configuration.
	 */
	public static boolean onParameterTrace = false;
	
	public Long usingMemory(){
		// Heap in use in bytes: 512000000 total and 200000000 free give 312000000.
		return Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
	}
	
	public Long totalMemory(){
		return Runtime.getRuntime().totalMemory();
	}
	public FlexRequestLogger(){
		
		Element e =	ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("flex.config");
		String parameterTrace = e.elementTextTrim("flex-client-parameter-trace");
		this.onParameterTrace = Boolean.valueOf(parameterTrace);
	}
	
	public void startRequest(HttpServletRequest request, Map<String, Object> map) {
		
		FlexSession session = FlexContext.getFlexSession();
		// Returning early avoids assembling the block when info logging is off.
		if(!logger.isInfoEnabled())return;
		
		StringBuffer log  = new StringBuffer();
		
		log.append("\r\n*************************************************************************");
		log.append("\r\n current-memory\t\t\t= ");log.append(usingMemory());log.append(" / ");log.append(totalMemory());
		log.append("\r\n requested-session-id\t\t= ");log.append(request.getRequestedSessionId());
		log.append("\r\n session-id\t\t\t= ");log.append(request.getSession().getId());
		log.append("\r\n requested-session-id-valid\t= ");log.append(request.isRequestedSessionIdValid());
		log.append("\r\n flex-session-valid\t\t= ");log.append(session.isValid());
		log.append("\r\n logged-in\t\t\t= ");log.append(request.getSession().getAttribute("[USER]")!=null);
		
		String descriptor = (String) map.get("__descriptor");
		String binder = (String) map.get("__binder");
		// A service call carries "__descriptor"; otherwise the call is treated as a binder call,
		// and query fields are listed only for the "jdbc" binder.
		if(descriptor!=null){
			log.append("\r\n descriptor\t\t\t= ");log.append(map.get("__descriptor"));
			log.append("\r\n service-id\t\t\t= ");log.append(map.get("__serviceid"));
		}else{
			log.append("\r\n binder\t\t\t\t= ");log.append(map.get("__binder"));
			if(binder!=null&&binder.equals("jdbc")){
				log.append("\r\n query-id\t\t\t= ");log.append(map.get("__queryid"));
				log.append("\r\n sql-id\t\t\t\t= ");log.append(map.get("__sqlid"));
				log.append("\r\n sql-type\t\t\t= ");log.append(map.get("__sqltype"));
				log.append("\r\n result-class\t\t\t= ");log.append(map.get("__resultClass"));
			}
		}
		
		if(onParameterTrace) {
			
			log.append("\r\n parameter");
			log.append("\r\n------------------------------------------------------------------------");
			
			Set<String> set = map.keySet();
			String[] keys = set.toArray(new String[set.size()]);
			    
		        // Only map and list values are printed at this level; strings and other scalar
		        // parameters are left out.
		        for(String s : keys){
		        	if(map.get(s) instanceof Map){
		        		log.append("\r\nname = "); log.append(s); log.append(" (map type)\r\n");
		        		log.append(logMapParameter((Map)map.get(s)));
		        	}
		        	else if(map.get(s) instanceof List){
		        		log.append("\r\nname = ");log.append(s); log.append(" (list type)\r\n");
		        		log.append(logListParameter((List)map.get(s)));
		        	}
		        }
		    log.append("\r\n------------------------------------------------------------------------");
		}
		log.append("\r\n*************************************************************************\r\n");
		logger.info(log.toString());
	}

	/**
	 * Unlike startRequest this is unguarded, but logger.info itself discards the block when info
	 * is off.
	 */
	public void finishRequest(HttpServletRequest request) {
		StringBuffer log  = new StringBuffer();
		log.append("\r\n*************************************************************************\r\n");
		log.append(" reqeust finish\r\n");
		log.append(" requested-session-id        \t= ");log.append(request.getRequestedSessionId());log.append("\r\n");
		log.append("*************************************************************************\r\n");
		logger.info(log.toString());
		
	}
	
	private String logMapParameter(Map<String, Object> map){
    	
    	StringBuffer sb = new StringBuffer();
    	
    	Set<String> keySet = map.keySet();
    	String[] keys = keySet.toArray(new String[keySet.size()]);
    	
        for(String s : keys){
        	
        	// The keys "mx_internal_uid" and "oldObj" are skipped, as are nested lists and maps,
        	// so only one level of scalar fields appears.
        	if("mx_internal_uid".equals(s))continue;
        	if("oldObj".equals(s))continue;
        	
        	if(map.get(s) instanceof List)continue;
        	if(map.get(s) instanceof Map)continue;
        	
        	// Fields follow each other on one line, each after a tab, e.g. a tab, "id : 7", a tab,
        	// "name : a", then a newline.
        	sb.append("\t");sb.append(s);sb.append(" : ");sb.append(map.get(s));
        }
        sb.append("\n");
        return sb.toString();
    }
	
    private String logListParameter(List<Object> list){

    	StringBuffer sb = new StringBuffer();
    	
    	int length = list.size();
    	
    	// Each map element is printed followed by a separator line; non-map elements are ignored,
    	// and an empty list prints a "[ No Found Data ]" box.
    	if(length>0) {
    		sb.append("\t------------------------------------\n");
    		for(int i = 0; i<length; i++){
    			Object obj = list.get(i);
    			if(obj instanceof Map){
    				sb.append(logMapParameter((Map)obj));
    				sb.append("\t------------------------------------\n");
    			}	
    		}
    	}else{
    		sb.append("\t------------------------------------\n");
    		sb.append("\t[ No Found Data ]\n");
    		sb.append("\t------------------------------------\n");
    	}
    	
    	return sb.toString(); 
    }
}
