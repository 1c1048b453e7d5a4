/*
 * Entry point for Flex remote calls. doService wraps the request data in the framework Map, logs
 * the start, runs the configured input filters in order, executes the service, runs the output
 * filters in reverse and returns the same map; the request log is closed in every case. Framework
 * MessageExceptions become user messages, while other failures are logged through StackLogger with
 * an error id and turned into a Flex error or a generic message, depending on configuration.
 */
package eswf.flex;

import eswf.constant.ControlConstant;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.exception.MessageException;
import eswf.log.StackLogger;
import eswf.managers.ControlManager;
import eswf.managers.ServiceManager;
import eswf.managers.SessionManager;
import eswf.service.FunctionDistributor;
import eswf.service.ServiceDefinition;

import flex.messaging.FlexContext;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * flex 요청을 받을 엔트리 클래스 
 * 
 */
public class FlexServlet implements ControlConstant {  
    private static Logger logger = Logger.getLogger(FlexServlet.class);
    private FlexRequestLogger flexLogger = new FlexRequestLogger();
    
    protected FunctionDistributor dService;
    protected ServiceManager mService;
    protected ControlManager mControl;
    protected SessionManager mSession;
    protected FlexPolicy fPolicy;
    
    /**
     * A FoundationException from a manager only prints its trace and leaves the field null;
     * FlexPolicy's IllegalStateException is not caught here.
     */
    public FlexServlet() {
    	try{
            mControl  = ControlManager.getInstance();
            mService  = ServiceManager.getInstance();
            dService  = FunctionDistributor.getInstance();
            fPolicy   = FlexPolicy.getInstance();
        } catch (FoundationException e) {
            e.printStackTrace();
        }
    }
    
    public Object doService(Map object) throws Exception {
    	
        HttpServletRequest request = FlexContext.getHttpRequest();
    	
    	eswf.dataobject.Map map = new eswf.dataobject.Map(object);
    	try{	
        	    		
    	    try {
		    	List<FlexFilter> ffs = fPolicy.getFilters();
		    	ListIterator<FlexFilter> lit = ffs.listIterator();
		    	    	
	    		flexLogger.startRequest(request, map);
	    		
		    	// Leaving the iterator at the end lets hasPrevious walk the same filters
		    	// backwards, so the first input filter is the last output filter.
		    	while(lit.hasNext()){
		    		lit.next().inputFilter(map);
		    	}
    	    	    	    	
		    	// An exception from a filter or the service skips all output filters.
		    	Map m = service(request, map);
                 		   
               while(lit.hasPrevious()){
                 lit.previous().outputFilter(m);
               }
        		    	
		    	return m;
		    }catch(MessageException me){
            	logger.info(me.getMessage(), me);
            	throw fPolicy.getClentMessagePolicy().message(me);
            }catch(FoundationException fe){
            	
            	// getOriginalCause walks to the root cause; an SqlException stops the walk at
            	// itself and keeps its SQL log properties.
            	Throwable t = fe.getOriginalCause();
            	
            	String eid = null;
            	
            	if(t instanceof FoundationException){
            		
            		FoundationException ofe = (FoundationException) t;
            		
            		// A user message wrapped inside another framework exception is still shown to
            		// the client as a message, not as an error.
            		if(ofe instanceof MessageException){
            			MessageException me = (MessageException) ofe;
            			
            			logger.info(me.getMessage(), me);
                    	throw fPolicy.getClentMessagePolicy().message(me);
            		}
            		      		
            		Map logp = ofe.getLogProperties();
            		
            		if(logp==null)logp = new HashMap();
            		// The request data is added under "data" so the log entry shows what the
            		// client sent.
            		logp.put("data", map);
            		
            		eid = StackLogger.error("exception", ofe.getMessage(), ofe, logp);            		
            	}
            	else{
            		Map logp = new HashMap();
            		logp.put("data", map);
            		
            		eid = StackLogger.error("exception", t.getMessage(), t, logp);            		
            	}
            	
            	throw throwErrorMessage(t, eid);
            	
            }catch(Throwable t){
            	String eid = StackLogger.error("exception", t.getMessage(), t);
            	throw throwErrorMessage(t, eid);            	
            }
        }finally{
        	flexLogger.finishRequest(request);
        }

    }
    
    private Map service(HttpServletRequest request, eswf.dataobject.Map map) throws Exception{
    
    	HttpSession session = null;
    	try { 
       		request = FlexContext.getHttpRequest();
    		session = request.getSession();
    		mSession = SessionManager.getInstance();
    		    		
	    	eswf.dataobject.Map properties = new eswf.dataobject.Map();			
			eswf.dataobject.Map user = (eswf.dataobject.Map) session.getAttribute("[USER]");			
			String descriptor = (String) map.get("__descriptor");
			String serviceid = (String) map.get("__serviceid");
			String binder = (String) map.get("__binder");
			
			// The session user, possibly null, is registered for the service run and removed in
			// the finally block whatever the outcome.
			mSession.registSession(user);
    		
	    	properties.put("descriptor", descriptor);
	    	properties.put("$session", FlexContext.getHttpRequest().getSession());
	    	
	    	Element sElement = null;
	    	
	    	// JDBC binder calls get a service element built from the request fields instead of a
	    	// descriptor lookup; an unknown descriptor and service pair raises GeneralException.
	    	if(binder!=null && "jdbc".equals(binder)) {
	    		sElement = createQueryServiceElement(map);
	    	}else {
	    		sElement = mService.getService(descriptor, serviceid);
	    		
	    		if(sElement==null){
	    			throw new GeneralException("No Such Service[ "+descriptor+" / "+serviceid+" ]");
	    		}
	    	}
			
	    	// The same map serves as definition data and input, and it is returned to doService as
	    	// the call result.
	    	dService.start(new ServiceDefinition(sElement, map), map, properties);
	    			
    	}catch (FoundationException fe){
    	    throw fe;
        }catch (Throwable t) {
        	String msg = StackLogger.error("exception", t.getMessage(), t);
        	throw throwErrorMessage(t, msg);
        }finally {
            mSession.removeSession();
        }
        
        return map;
    }
    
    protected flex.messaging.MessageException throwErrorMessage(Throwable t, String id){
    	
    	boolean onExceptionMessage = fPolicy.onExceptionMessage();

    	// With "flex-exception-message-throw" set to true the policy's error form is used;
    	// otherwise its alternate form is used.
    	if(onExceptionMessage){
    		return fPolicy.getClentMessagePolicy().error(t, id);
    	}
		return fPolicy.getClentMessagePolicy().alternate(t, id);
    }
    
    /**
     * Example: __sqltype "select", __queryid "q", __sqlid "s" and no __resultClass build a service
     * element with one child named select, with the attributes descriptor q, sql-id s,
     * parameter-name param, result-class list and result-name result.
     */
    protected Element createQueryServiceElement(eswf.dataobject.Map map) throws ParserConfigurationException {
    	
    	org.dom4j.Document document = DocumentHelper.createDocument(); 
    	Element service = document.addElement("service");
    	Element jdbc = service.addElement(map.get("__sqltype").toString());
    	
    	jdbc.addAttribute("descriptor", (String) map.get("__queryid"));
    	jdbc.addAttribute("sql-id", (String) map.get("__sqlid"));
    	jdbc.addAttribute("parameter-name", "param");
    
    	if(map.get("__resultClass") == null) {
    		jdbc.addAttribute("result-class", "list");
    	}else {
    		jdbc.addAttribute("result-class", (String) map.get("__resultClass"));	
    	}
    	jdbc.addAttribute("result-name", "result");
    	
    	return service;
    }
    
}
