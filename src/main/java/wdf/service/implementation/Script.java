package wdf.service.implementation;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import wdf.dataobject.BUMapObject;
import wdf.service.IService;
import wdf.service.ServiceElement;

/**
 * Script Service Implementation Class
 *  
 */
public class Script implements IService {
    protected static Logger logger = null;

    protected ESContextAction action;

    /**
     * The logger is static and set only by the first instance built, so it is named after that
     * instance's class. Each instance gets its own ESContextAction.
     */
    public Script() {
        if (logger == null) {
            logger = Logger.getLogger(this.getClass());
        }
        action = new ESContextAction();
    }

    /**
     *  script service에 대한 실제 구현 부분. <br>
     *  service element의 script 코드를 ESContextAction 으로 실행한다.
     */
    public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable {
        String scriptCodes = element.getNodeValue();
        
        // A null or empty script body does nothing, and the action is never initialized.
        if (scriptCodes == null || scriptCodes.equals("")) {
        	return;
        }
        
        logger.info("[Script] Execute Script :\r\n" + scriptCodes);

        try {
            action.initialize(scriptCodes, param, properties);
            action.call();
        } catch (RhinoException re) {
            logger.error("[Script] Exception ocurred : " + re.details());
            logger.error("[Script] line[" + re.lineNumber() + "] " + re.lineSource());
            throw re;
            
        } catch (Exception e) {
        	throw e;
        }
    }
    
    /**
     * ecmascript engine을 사용하여, data 내용을 source code내용으로 변경할 때 사용하는 function
     * @param scriptCodes 실행할 script 코드
     * @param param script 안에서 $data 로 참조되는 데이터
     * @return script 실행 결과
     */
    public static Object doScript(String scriptCodes, BUMapObject param) throws Throwable {
        // Context.enter binds a Rhino context to the current thread. The exit in finally must pair
        // with it on every path, including a failed evaluation.
        Context cx = Context.enter();
        
        try {
            Scriptable scope = cx.initStandardObjects();
            Object data = Context.javaToJS(param, scope);
            
            // Script code reaches the parameter map through the global name $data.
            ScriptableObject.putProperty(scope, "$data", data);
            
            // The source name "script" and first line 1 are what Rhino reports in error messages
            // and line numbers.
            return cx.evaluateString(scope, scriptCodes, "script", 1, null);
            
        } catch (Throwable throwable) {
        	throw throwable;
        	
        } finally {
            Context.exit();
        }
    }

    /**
     * Factory method 
     */
    public IService factory() {
        return new Script();
    }

}
