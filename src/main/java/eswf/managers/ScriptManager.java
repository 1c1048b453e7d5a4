/*
 * Runs script code for the current thread using per-thread stacks held in two ThreadLocals. One
 * stack holds session maps of named prototypes and the scope; the other holds context actions
 * grouped by class. open pushes a new session map and a new action, close pops them, and the two
 * calls must pair up on the same thread with the same class. doScript evaluates code through the
 * innermost ServiceContextAction, and doScriptByBracket uses it to replace bracketed parts of a
 * text with their results.
 */
package eswf.managers;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.script.GlobalContextAction;
import eswf.script.ServiceContextAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class ScriptManager {
	
	private static Logger logger = Logger.getLogger(ScriptManager.class);

	public static Object doScript(String scriptCodes, Map param) throws FoundationException {
		// With no ServiceContextAction open on this thread, gca is null, so nothing runs and the
		// result is null.
		GlobalContextAction gca = ScriptManager.getContextAction(ServiceContextAction.class);
	    Object result = null;
		    
	    try {
			if(gca!=null){
				Map previousCriteria = gca.getCriteria();
				result = gca.run(scriptCodes, param);
				// restore the criteria that was in place before run()
				if ( previousCriteria != param ){
					gca.setCriteria(previousCriteria);
				}
			}
			// A script whose value is undefined is returned to callers as null.
			if ( result instanceof Undefined){
				result = null;
			}
			
			StringBuffer sb = new StringBuffer("evaluate script code [ ");
			logger.info(sb.append(scriptCodes).append(" ] = ").append(result));

			return result;
		} catch (Exception e) {
			// Any failure, including one raised by the script, is wrapped in GeneralException.
			throw new GeneralException(e);
		}

	}
	
	/**
	 * Example with braces: a{1+1}b yields a, then the value of 1+1, then b. Nested begin
	 * characters are counted, so in x{f({y})} the whole f({y}) is evaluated once. A null result is
	 * written as nullString.
	 */
	public static String doScriptByBracket(String source, char begin, char end, Map param, String nullString) throws FoundationException{
		StringBuffer result = new StringBuffer();
		int noneScriptAreaStart = 0;
		int meetBracketCount = 0;
		int startBracketIndex = -1;
		int lengh = source.length();
		for(int i =0; i<lengh;i++){
			char c = source.charAt(i);
			if(c==begin){
				if(meetBracketCount==0){
					startBracketIndex = i;
					// Literal text is copied only when an outermost bracket opens, which is why
					// the tail after the last closed bracket is appended after the loop.
					result.append(source.substring(noneScriptAreaStart,startBracketIndex));
				}
				meetBracketCount++;
			}if(c==end) {
				if(--meetBracketCount==0){
					if(startBracketIndex>-1){
						Object  scriptResult = ScriptManager.doScript(source.substring(startBracketIndex+1, i),param);
						result.append(scriptResult!=null?scriptResult:nullString);
						noneScriptAreaStart = i+1;
					}
				}
			} 
		}
		// An unclosed bracket is never evaluated; its text stays in this tail unchanged.
		result.append(source.substring(noneScriptAreaStart,lengh));
		return result.toString();
	}
	
	public static String doScriptByBracket(String source, char begin, char end, Map param) throws FoundationException{
		return ScriptManager.doScriptByBracket(source, begin, end, param, "null");
	}
	
	/**
	 * The top map of a thread's stack holds prototypes by name and the scope under script.scope.
	 * Because they share one map, a prototype named script.scope would replace the scope.
	 */
	public static ThreadLocal<Stack<Map<String, Scriptable>>> scriptSessions = new ThreadLocal<Stack<Map<String, Scriptable>>>();
	public static ThreadLocal<Map<Class<? extends GlobalContextAction>,Stack<GlobalContextAction>>> scriptContextActions = new ThreadLocal<Map<Class<? extends GlobalContextAction>,Stack<GlobalContextAction>>>();
	
	/**
	 * Does nothing when no session is open on this thread.
	 */
	public static void registPrototype(String name, Scriptable s){
		Map<String, Scriptable> info = prepareSession();
		
		if(info!=null){
			info.put(name, s);
		}
	}
	
	public static void registScope(Scriptable s){
		Map<String, Scriptable> info = prepareSession();
		if(info!=null){
			info.put("script.scope", s);
		}
	}
	
	private static Map<String, Scriptable> prepareSession(){
		Stack<Map<String, Scriptable>> stack = ScriptManager.scriptSessions.get();
		if ( stack != null ){
			// open pushes right after setting a new stack, and close removes the stack once it is
			// empty. As long as only these change it, a stack found here has an innermost session
			// to peek.
			return stack.peek();
		}
		return null;
	}
	
	/**
	 * The lookup uses the exact class as its key, so an action opened under a subclass is not
	 * found under its parent class.
	 */
	public static GlobalContextAction getContextAction(Class<? extends GlobalContextAction> contextActionClass){
		Map<Class<? extends GlobalContextAction>,Stack<GlobalContextAction>> stacks = ScriptManager.scriptContextActions.get();
		if(stacks==null){
			return null;
		}
		Stack<GlobalContextAction> stack = stacks.get(contextActionClass);
		if(stack==null){
			return null;
		}
		
		return stack.peek();
	}
	
	public static Scriptable getScope(){
		Map<String, Scriptable> info = prepareSession(); 
		if(info!=null){
			return info.get("script.scope");
		}
		return null;
	}
	
	public static Scriptable getPrototype(String name){
		Map<String, Scriptable> info = prepareSession();
		if(info!=null){
			return info.get(name);
		}
		return null;
	}
	
	public static void close(Class<? extends GlobalContextAction> contextActionClass){
		
		Stack<Map<String, Scriptable>> stack = ScriptManager.scriptSessions.get();
		if(stack!=null){
			// Each close pops one session and one action, then removes empty stacks and
			// ThreadLocal values so nothing stays attached to the thread.
			stack.pop();
			if(stack.isEmpty()){
				ScriptManager.scriptSessions.remove();
			}
		}
		
		Map<Class<? extends GlobalContextAction>, Stack<GlobalContextAction>> stacks = ScriptManager.scriptContextActions.get();
		if(stacks!=null){
			Stack<GlobalContextAction> s = stacks.get(contextActionClass);
			if(!s.isEmpty()){
				s.pop();	
			}
			if(s.isEmpty()){
				stacks.remove(contextActionClass);
			}
			if(stacks.isEmpty()){
				scriptContextActions.remove();
			}
		}
		
		
	}
	
	public static void open(Map parameters, Map properties, Class<? extends GlobalContextAction> contextActionClass) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException{

	    Stack<Map<String, Scriptable>> sessionStack = ScriptManager.scriptSessions.get();
	    if(sessionStack == null){
	    	sessionStack = new Stack<Map<String, Scriptable>>();
	    	ScriptManager.scriptSessions.set(sessionStack);
	    }
	    sessionStack.push(new HashMap<String, Scriptable>());
	    
	    @SuppressWarnings("unchecked")
		Constructor<GlobalContextAction> c = (Constructor<GlobalContextAction>) contextActionClass.getConstructor(Map.class,Map.class);
	   	if(c!=null){
	   		Map<Class<? extends GlobalContextAction>, Stack<GlobalContextAction>> stacks = ScriptManager.scriptContextActions.get();
	   		if(stacks==null){
	   			stacks = new HashMap<Class<? extends GlobalContextAction>, Stack<GlobalContextAction>>();
	   			ScriptManager.scriptContextActions.set(stacks);
	   		}
	   		Stack<GlobalContextAction> stack = stacks.get(contextActionClass);
	   		if(stack==null){
	   			stack = new Stack<GlobalContextAction>();
	   			stacks.put(contextActionClass, stack);
	   		}
	   		
		    stack.push(c.newInstance(parameters,properties));
	   	}
		
	}
	
}
