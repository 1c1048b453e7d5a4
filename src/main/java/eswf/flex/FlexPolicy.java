/*
 * Singleton that reads the "flex.config" descriptor once, loading the client message policy class
 * and the ordered filter classes, then hands out fresh filter and policy instances per request.
 * Only the exception-message flag is re-read from configuration on each call.
 */
package eswf.flex;

import eswf.config.ConfigurationManager;
import eswf.policy.DefaultAccessLogPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.dom4j.Element;

class FlexPolicy {
	private static final Lock lock = new ReentrantLock();
	protected static FlexPolicy me = null;
	public static FlexPolicy getInstance(){
		// The lock makes the lazy creation happen once, even when the first requests arrive
		// together.
		lock.lock();
		try {
			if(me==null)me=new FlexPolicy();
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	private List<Class<FlexFilter>> filterClassList; 
	private Class<FlexClientMessagePolicy> flexClientMessanger;
		
	@SuppressWarnings("unchecked")
	private FlexPolicy(){
		
		this.filterClassList = new ArrayList<Class<FlexFilter>>();
		this.flexClientMessanger = null;
		try {
		Element e =	ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("flex.config");
		String clazz = e.elementTextTrim("flex-client-message-policy");
		try {
			flexClientMessanger = (Class<FlexClientMessagePolicy>) Class.forName(clazz);
		}catch(Exception policy){
			flexClientMessanger = (Class<FlexClientMessagePolicy>) (Class) DefaultAccessLogPolicy.class;
		}
		
		Element rootFilters = e.element("flex-filters");
		
		
		if(rootFilters!=null){
			
			// This order is the order FlexServlet runs input filters; output filters run in
			// reverse.
			List<Element> filters = rootFilters.elements("class");
			for(int i = 0; i<filters.size(); i++){
				Element filter = filters.get(i);
				String fclazz = filter.getTextTrim();
				filterClassList.add((Class<FlexFilter>) Class.forName(fclazz));
			}
		}
		}catch(Exception e){
			// A filter that cannot be loaded (authentication, logging) stops Flex calls rather
			// than letting them pass unfiltered.
			throw new IllegalStateException("flex filters cannot be loaded", e);
		}
	}

	public FlexClientMessagePolicy getClentMessagePolicy(){
	    try {
	        // Any failure creating the configured class yields a DefaultFlexClientMessagePolicy
	        // instead.
	        return flexClientMessanger.newInstance();
	    }catch (Exception e){
	        return new DefaultFlexClientMessagePolicy();
	    }
	}
		
	public boolean onExceptionMessage(){
		Element e =	ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("flex.config");
		String messageThrow = e.elementTextTrim("flex-exception-message-throw");		
		// A missing element gives null, which Boolean.valueOf turns into false; only "true", in
		// any letter case, enables it.
		return Boolean.valueOf(messageThrow);
	}
	
	
	public List<FlexFilter> getFilters() throws InstantiationException, IllegalAccessException{
		
		List<FlexFilter> result = new ArrayList<FlexFilter>(); 
		Iterator<Class<FlexFilter>> it = filterClassList.iterator();
		
		while(it.hasNext()){
			// A new instance per call lets filters keep per-request state, such as
			// AccessLogFilter's request.
			result.add(it.next().newInstance());
		}
		
		return result;
	}
}
