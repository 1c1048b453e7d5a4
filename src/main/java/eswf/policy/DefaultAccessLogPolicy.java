/*
 * Measures how long a request takes and logs it with details of the caller. accessBegin stores the
 * start time in a request attribute, and accessEnd reads it back. It then sends the elapsed
 * milliseconds, session user, remote address, host and requested session id to StackLogger under
 * "access".
 */
package eswf.policy;

import eswf.constant.Global;
import eswf.log.StackLogger;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DefaultAccessLogPolicy implements AccessLogPolicy,Global
{
	public	DefaultAccessLogPolicy()
	{
		super();
	}
	
	public void accessBegin(HttpServletRequest request) 
	{
        request.setAttribute("default_access_log_policy_access_begin_time",System.currentTimeMillis());
    }

    public void accessEnd(HttpServletRequest request) 
    {
        // accessBegin must have run on this request; otherwise the attribute is null and unboxing
        // it throws.
        Long startTime = (Long)request.getAttribute("default_access_log_policy_access_begin_time");
        Map<String,Object> moreinfo = new HashMap<String,Object>();
        
        moreinfo.put("access-time",String.valueOf(System.currentTimeMillis() - startTime.longValue()));
        
        if(request.getSession().getAttribute("[USER]") != null)
            moreinfo.put("access-user",request.getSession().getAttribute("[USER]").toString());
        else
            moreinfo.put("access-user","none");
        moreinfo.put("access-adress",request.getRemoteAddr());
        moreinfo.put("access-host",request.getRemoteHost());
        moreinfo.put("access-session-id",request.getRequestedSessionId());
        StackLogger.info("access",null,moreinfo);
    }
}
