/*
 * Flex input filter that rejects calls without a logged-in session user unless the descriptor and
 * service appear in the "authenticate.allow" list of the authenticate descriptor. The list is
 * parsed into per-descriptor regex patterns held in a static map and is re-parsed whenever the
 * descriptor file's modification time changes.
 */
package eswf.flex;

import eswf.constant.ControlConstant;
import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.exception.MessageException;
import eswf.managers.MessageManager;
import eswf.managers.XMLManager;

import flex.messaging.FlexContext;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * [USER] 속성이 HttpSession에 설정되었는지를 확인합니다.
 * [USER] 설정이 없고 요청한 데스크립터/서비스가 authenticate 설정의 허용 목록에 없으면 Notice 메시지 예외를 발생시킵니다.
 *
 */
public class SessionAuthenticateFilter implements FlexFilter, ControlConstant{

	public void inputFilter(Map map) throws Exception {
		HttpServletRequest request = FlexContext.getHttpRequest();
		 
		 HttpSession session = request.getSession();
		 
		 if(session.getAttribute("[USER]") == null){
			boolean jdbcBinder = "jdbc".equals(map.get("__binder"));
			// JDBC binder calls are never allowed without a user; a rejection throws a Notice
			// MessageException with code 1, which FlexServlet shows to the client as a message.
			if(jdbcBinder || !allowed((String)map.get("__descriptor"), (String)map.get("__serviceid")))	 
				throw new MessageException("Notice",  MessageManager.getInstance().getMessage("framework","SYSTEM.00001"), 1);		 
		 }
	}

	public void outputFilter(Map map) throws Exception {
		
	}
	
	/**
	 * File modification time at the last successful parse; any difference triggers a re-parse.
	 */
	private static long lastModified = 0;
	
	protected static ConcurrentHashMap<String, Vector<String> > descriptors = null;
    /**
     * Matches one definition such as "user{ get*, list }": a non-blank name, optional spaces, then
     * a brace block without nested braces.
     */
    protected static Pattern descriptorSplitPattern = Pattern.compile("[\\S]+[\\s]*\\{[^\\{^\\}]*\\}"); 
    
    private static final Lock lock = new ReentrantLock();
    
	public static boolean allowed(String descriptor, String service) throws FoundationException {
		
			ElementXMLDescriptor exmld = XMLManager.getInstance().getDescriptor("authenticate");
			
			if (exmld == null) {
				return false;
			}
			
			if (lastModified != exmld.getFile().lastModified()){
				
				lock.lock();
				try{
				
					
					String allowString = exmld.getDescriptorElement("authenticate.allow").getText();
								
					// The parse builds a new map and replaces the reference in one step, so a
					// reader sees either the old list or the new one.
					parseAuthenticateDefine(allowString);
					
					lastModified = exmld.getFile().lastModified();
					
				}catch (Throwable t){
					// Parse failures are only printed, and lastModified is left unchanged, so the
					// next call tries again.
					t.printStackTrace();
				}finally{
					lock.unlock();
				}				
			}
			
				if(descriptor != null && descriptors.containsKey(descriptor)){
					Vector<String> services = descriptors.get(descriptor);
				
					for(String pattern : services){
						// String.matches needs the whole service id to match, so "list" allows
						// only "list", while "get.*" allows every id starting with get.
						if(service.matches(pattern))return true;
					}

					return false;
				}
			
		return false;
	}
	
	// "descriptor{ service1, service2 }" 형식의 정의를 데스크립터별 서비스 패턴 목록으로 만든다.
	private static void parseAuthenticateDefine(String authors){
		
		ConcurrentHashMap<String, Vector<String> > tDescriptors = new ConcurrentHashMap<String, Vector<String> >();
		Matcher descMatcher = descriptorSplitPattern.matcher(authors);

		while (descMatcher.find()) {
			
			String service = descMatcher.group();
			Vector<String> serivces = new Vector<String>();
			
			// Example: "user{ get*, list }" gives the descriptor "user" and the body " get*, list
			// ", which is split at commas into "get.*" and "list"; spaces before the brace would
			// stay in the descriptor key.
			String descriptor = service.substring(0, service.indexOf("{"));

			service = service.substring(service.indexOf("{") + 1, service
					.length() - 1);

			int index = 0;

			while (true) {

				index = service.indexOf(',');

				if (index < 0) {
					serivces.add(translatePatternable(service));
					tDescriptors.put(descriptor, serivces);
					break;
				} else {
					serivces.add(translatePatternable(service.substring(0, index++)));
					service = service.substring(index);	
				}
			}
		}
		descriptors = tDescriptors;
	}

	private static String translatePatternable(String path){
		
		// Whitespace is removed, * becomes .*, ? becomes any one character, and other regex
		// metacharacters are escaped, e.g. "a.b*" gives "a\.b.*".
		path = path.replaceAll("\\s", "");
		
		StringBuffer buffer = new StringBuffer();
		
		char[] chars = path.toCharArray();
		
		for(int i = 0; i<chars.length; i++){
			if(chars[i] == '*')buffer.append(".*");
			else if(chars[i] == '?')buffer.append(".");
			else if("+()^$.{}[]|\\".indexOf(chars[i])!=-1){ 
				buffer.append('\\').append(chars[i]);
			}else buffer.append(chars[i]);
		}
		
		return buffer.toString();
	}
}
