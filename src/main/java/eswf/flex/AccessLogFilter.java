/*
 * Flex filter that times each call: the input side stamps the start time on the HTTP request, and
 * the output side logs elapsed milliseconds, session user, remote address, host and requested
 * session id to StackLogger's "access" log.
 */
package eswf.flex;

import eswf.constant.Global;
import eswf.log.StackLogger;

import flex.messaging.FlexContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 클라이언트와 서비스 데스크립터간 입출력에 대한 리퀘스트를 로그형식으로 출력한다.<br>
 * 내부 엑세스 로그 필터를 사용하기 위해서는 반드시 flex-filter 에 다음의 내용이 추가되어있어야 한다.<br>
 * &lt;class&gt;eswf.flex.AccessLogFilter&lt;/class&gt;
 * 
 */
public class AccessLogFilter implements FlexFilter, Global
{
    private HttpServletRequest request = null;

    /**
     * Capturing the request here works because FlexPolicy.getFilters creates a new filter instance
     * for every call.
     */
    public AccessLogFilter()
    {
        this.request = FlexContext.getHttpRequest();
    }

    public void inputFilter(Map data) throws Exception
    {
        request.setAttribute("default_access_log_policy_access_begin_time", System.currentTimeMillis());
    }

    public void outputFilter(Map data) throws Exception
    {
        // The attribute exists only if inputFilter ran earlier for this same request.
        Long startTime = (Long) request.getAttribute("default_access_log_policy_access_begin_time");

        HashMap<String, Object> properties = new HashMap<String, Object>();
        // Example: a start of 1000 and a current time of 1250 give "250".
        properties.put("access-time", String.valueOf(System.currentTimeMillis() - startTime.longValue()));
        if (request.getSession().getAttribute("[USER]") != null)
        {
            properties.put("access-user", request.getSession().getAttribute("[USER]").toString());
        }
        else
        {
            properties.put("access-user", "none");
        }
        properties.put("access-adress", request.getRemoteAddr());
        properties.put("access-host", request.getRemoteHost());
        properties.put("access-session-id", request.getRequestedSessionId());

        StackLogger.info("access", null, properties);
    }
}
