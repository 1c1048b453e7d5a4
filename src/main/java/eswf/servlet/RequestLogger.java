/*
 * Builds multi-line log4j INFO blocks that describe a servlet request: heap usage, the matched
 * controller's group, id, descriptor, service id, dispatch page, page attributes and script, and
 * the session state. A shorter block marks the end of the request. Both logging methods return at
 * once when INFO is disabled, so no text is built in that case.
 */
package eswf.servlet;

import eswf.constant.Global;
import eswf.description.element.ControlDescriptorElement;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 요청시의 필요한 정보를 프린트 한다
 * 
 */
class RequestLogger implements Global 
{
    /**
     * logger
     */
    public static Logger logger = Logger.getLogger(RequestLogger.class);

    /**
     * 사용 중인 메모리 양을 리턴한다
     * 
     * @return
     */
    public static Long usingMemory() 
    {
        // Used heap in bytes is the memory the JVM has reserved minus the free part of it; for
        // example, 256 MB reserved with 100 MB free gives 156 MB.
        return  Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
    }
    
    /**
     * 총 사용 가능한 메모리 양을 리턴한다
     * @return
     */
    public static Long totalMemory() 
    {
        // This is the heap the JVM has reserved at this moment, which can be smaller than the
        // maximum it may grow to.
        return  Runtime.getRuntime().totalMemory();
    }
    
    /**
     * 요청 정보를 로깅한다
     * 
     * @param request
     */
    public static void logRequest(HttpServletRequest request, ControlDescriptorElement controller) 
    {
        // Skipping here avoids building a large string, including the whole control script, that
        // would then be thrown away.
        if(!logger.isInfoEnabled())
        {
            return;
        }
        
        StringBuffer log = new StringBuffer();
        log.append("\r\n*************************************************************************");
        log.append("\r\n current-memory             \t= "+usingMemory()+"/"+totalMemory());
        
        // A null controller still logs memory and session data and only marks the controller as
        // not found.
        if(controller!=null)
        {
            log.append("\r\n module-id                  \t= "+controller.getGroup());
            log.append("\r\n controller-id              \t= "+controller.getId());
            log.append("\r\n descriptor                 \t= "+ controller.getDescriptor());
            log.append("\r\n service-id                  \t= "+ controller.getServiceId());
            // The label is built from the name that exchangeDispatchType returns for the dispatch
            // type, so the line reads as that name followed by -page.
            log.append("\r\n "+ControlDescriptorElement.exchangeDispatchType(controller.getDispatchType())+"-page                    = "+controller.getPage());
            // Arrays.asList wraps the array so the attributes print as a bracketed list instead of
            // an array reference.
            log.append("\r\n page-attributes            \t= "+Arrays.asList(controller.getPageAttributes()));
        }
        else
        {
            log.append("\r\n contorller                   \t= not found");
        }

        log.append("\r\n requested-session-id           = "+request.getRequestedSessionId());
        // getSession() creates a session when none exists, so session-id always has a value, while
        // requested-session-id is null when the client sent none.
        log.append("\r\n session-id                     = "+request.getSession().getId());
        log.append("\r\n requested-session-id-valid     = "+request.isRequestedSessionIdValid());
        // Logged-in here only means that a [USER] attribute is present in the session.
        log.append("\r\n logged-in                      = "+(request.getSession().getAttribute("[USER]")!=null));

        // The script is appended last, after a blank line, because it may span many lines.
        if(controller!=null)
        {
            log.append("\r\n control-script\r\n\r\n");
            log.append(controller.getScript());
            log.append("\r\n");
        }
        log.append("\r\n*************************************************************************\r\n");
            
        logger.info(log.toString());
    }
    
    /**
     * 요청이 완료 되었다고 로깅한다
     * 
     * @param request
     */
    public static void finishRequest(HttpServletRequest request) 
    {
        if(!logger.isInfoEnabled())
        {
            return;
        }
        StringBuffer log = new StringBuffer();
        log.append("\r\n*************************************************************************\r\n");
        log.append(" reqeust finish\r\n");
        log.append(" requested-session-id        \t= ");
        log.append(request.getRequestedSessionId());
        log.append("\r\n");
        log.append("*************************************************************************\r\n");
        
        logger.info(log.toString());
    }
    
    
    
    
}
