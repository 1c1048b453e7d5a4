/*
 * Runs a script for one HTTP request. It opens a script context of type ControlContextAction with
 * the given param and properties, stores the request, response and session on that context and
 * runs the script against param. A null or empty script returns before any context is opened.
 */
package eswf.control;

import eswf.constant.Global;
import eswf.dataobject.Map;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.ScriptManager;
import eswf.script.ControlContextAction;
import eswf.script.GlobalContextAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class RequestScripter implements Global {
    protected static Logger logger = Logger.getLogger(RequestScripter.class);
    
    public RequestScripter() {
        super();
    }

    public void execute(final String script, Map param, Map properties, HttpServletRequest request, HttpServletResponse response, HttpSession session ) throws FoundationException {
        if(script == null || script.equals("")) {
            return;
        }
        
        try {
            // open must come before getContextAction. The close in the finally block ends the
            // context again even when run throws.
            ScriptManager.open(param, properties, ControlContextAction.class);
            
            GlobalContextAction gca = ScriptManager.getContextAction(ControlContextAction.class);
            ControlContextAction cca = (ControlContextAction)gca;
            cca.request = request;
            cca.response = response;
            cca.session = session;
            
            gca.run(script, param);
        } catch(Exception re) {
            // A message for the user reaches callers as it is; any other failure as a
            // GeneralException.
            throw GeneralException.of(re);
        } finally {
            ScriptManager.close(ControlContextAction.class);
        }
    }
}
