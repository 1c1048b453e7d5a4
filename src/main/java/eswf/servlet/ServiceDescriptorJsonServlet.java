/*
 * Handles the same descriptor and service requests using JSON. The UTF-8 request body becomes a
 * map, the service named in the URI runs through the function distributor, and the map is returned
 * as a JSON object with success set to true. Failures are logged through StackLogger with a
 * generated error number, and the client receives only that number with success false. The
 * response is written in the finally block and only while nothing has been committed, because a
 * service can write to the response itself through the writer it is given.
 */
package eswf.servlet;

import eswf.config.ConfigurationManager;
import eswf.constant.ControlConstant;
import eswf.dataobject.UserPrincipal;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.log.StackLogger;
import eswf.managers.PropertyManager;
import eswf.managers.ServiceManager;
import eswf.managers.SessionManager;
import eswf.security.ServiceDescriptorAuthorizer;
import eswf.service.FunctionDistributor;
import eswf.service.ServiceDefinition;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.json.JSONObject;

/**
 * 객체를 JSON 객체로 변환하여 브라우저로 전송한다
 * 
 * 
 */
public class ServiceDescriptorJsonServlet extends HttpServlet  implements ControlConstant {
	/**
	 * 시리얼 버전 UID
	 */
	private static final long serialVersionUID = -4606016987641729783L;
	
	/**
	 * logger
	 */
	private static Logger logger = Logger.getLogger(FrontServlet.class);
	
	/**
	 * DATA FLOW FUNCTION DISTRIBUTOR
	 */
	protected FunctionDistributor fDistributor;

	/**
	 * SERVICE MANAGER
	 */
	protected ServiceManager mService;

	/**
	 * PROPERTY MANAGER
	 */
	protected PropertyManager mProperty;

	/**
	 * SESSION MANAGER
	 */
	protected SessionManager mSession;
	
	/**
	 * 서비스 디스크립터 파일에 대한 인가자
	 * 서블릿 초기화 단계에서 설정 디스크립터로부터 자신의 인가자를 연결받아 초기화한다
	 */
	protected Class<ServiceDescriptorAuthorizer> authorizerClass;
	
	/**
	 * {@inheritDoc}
	 */
	public void init() throws ServletException 
	{
		try 
		{
			// A FoundationException while looking up managers is only printed, so init completes
			// even when some fields stay unset.
			mProperty           = PropertyManager.getInstance();
			mService            = ServiceManager.getInstance();
			fDistributor        = FunctionDistributor.getInstance();
			mSession            = SessionManager.getInstance();
			Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("service.descriptor.authorizer");
			// Without this configuration element, authorizerClass stays null and no authorizer is
			// consulted for any request.
			if(e != null)
			{
				try 
				{
					authorizerClass = (Class<ServiceDescriptorAuthorizer>)Class.forName(e.getTextTrim());
				}
				catch (ClassNotFoundException e1)
				{
					e1.printStackTrace();
					// No service runs unchecked when the configured authorizer is missing.
					throw new ServletException(e1);
				}
			}
		} 
		catch (FoundationException e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		//reqeust uri parsing
		String uri = request.getRequestURI();
		// For /app/board.list.do, the descriptor is "board", from after the last slash up to the
		// first dot, and the service is "list", between the first and last dots.
		int firstIndex = uri.indexOf(".");
		String descriptor = uri.substring(uri.lastIndexOf("/")+1, firstIndex);
		String service = uri.substring(firstIndex+1,uri.lastIndexOf("."));
		
		traceStart(descriptor, service);

		Map data = null;
		String result = null;
		// The encoding is set before getWriter, because the servlet API fixes the writer's charset
		// when the writer is obtained.
		response.setCharacterEncoding("utf-8");
		// The writer is fetched before the try block because it is given to the service and also
		// used in the finally block.
		PrintWriter writer = response.getWriter();
		try 
        {
			// request json parse
	        StringBuffer sb = new StringBuffer();
	        InputStreamReader isr = null;
	        try
	        {
	        	isr = new InputStreamReader(request.getInputStream(), "utf-8");
	            // The body is read in chunks of up to 1024 characters until read returns -1 at end
	            // of stream.
	            char[] c = new char[1024];
	            int i = 0;
	            while((i = isr.read(c))>-1)
	                sb.append(c,0,i);
	        }
	        finally
	        {
	        	if(isr!=null) isr.close();
	        }
	        // An empty body gives an empty map instead of a JSON parse error.
	        if(sb.length()>0)
	        {
	            JSONObject jo = new JSONObject(sb.toString());
		        data = new eswf.dataobject.Map();
	            // toMap turns nested JSON objects and arrays into Maps and Lists before they are
	            // copied in.
	            data.putAll(jo.toMap());
	        }
            else
            {
                data = new eswf.dataobject.Map();
            }
			// register session user
			HttpSession session = request.getSession();
			Map user = ((Map)session.getAttribute("[USER]"));
			// The authorizer runs only when the session holds a UserPrincipal and an authorizer
			// class was configured, and a new authorizer instance is made per request.
			if(user instanceof UserPrincipal)
			{
				UserPrincipal principal = (UserPrincipal)user;
				if(authorizerClass != null)
				{
					ServiceDescriptorAuthorizer authorizer = authorizerClass.newInstance();
					if(!authorizer.isAuthroized(principal, descriptor, service))
					{
						throw new GeneralException("access denied("+descriptor+" = "+service+")");
					}
				}
			}

			mSession.registSession((eswf.dataobject.Map) user );

			// distribute
            Map properties = new eswf.dataobject.Map();
			properties.put("descriptor", descriptor);
			properties.put("$session", request.getSession()); 
			// A service may write straight to the response, and if that commits it, the JSON
			// result below is not sent.
			properties.put("writer", writer); 
			Element sElement = mService.getService(descriptor, service);
			if(sElement == null)
			{
				throw new GeneralException("No Such Service("+descriptor+" = "+service+")");
			}
			fDistributor.start(new ServiceDefinition(sElement, data), data, properties);
			// The JSON is built from the data map after the service ran, and success is added
			// afterwards, replacing any success key the service set.
			JSONObject jo = new JSONObject(data);
			jo.put("success", true);
			result = jo.toString();
		} 
        catch(FoundationException fe)
        {
            String errorKey = getErrorKey();
            Map errorProperties = null;
            // The original cause is what gets logged, together with its own log properties when it
            // is itself a FoundationException.
            Throwable t = fe.getOriginalCause();
            if(t instanceof FoundationException)
            {
                FoundationException ofe = (FoundationException)t;
                errorProperties = ofe.getLogProperties();
                // A missing property map is replaced so that error-number can always be added.
                if(errorProperties == null) errorProperties = new HashMap();
                errorProperties.put("error-number", errorKey);
                StackLogger.error("exception",ofe.getMessage(), ofe, errorProperties);
            }
            else
            {
                errorProperties = new HashMap();
                errorProperties.put("error-number", errorKey);
                StackLogger.error("exception",t.getMessage(), t, errorProperties);
            }
			// The client sees only the error number, which matches the error-number property of
			// the logged entry.
			result = "{\"success\":false, \"type\":\"error\", \"errorNumber\":\""+errorKey+"\"}";
        }
        catch (Throwable t) 
        {
            // Catching Throwable also turns Errors into the same error reply with its own error
            // number.
            String errorKey = getErrorKey();
            Map errorProperties = new HashMap();
            errorProperties.put("error-number", errorKey);
            StackLogger.error("exception",t.getMessage(), t, errorProperties);
			result = "{\"success\":false, \"type\":\"error\", \"errorNumber\":\""+errorKey+"\"}";
        } 
        finally 
        {
			mSession.removeSession();
			traceFinish(descriptor, service);
			// When the response is already committed, nothing is written here and the prepared
			// result is not sent.
			if(!response.isCommitted()) 
			{
				response.resetBuffer();
				response.setContentType("application/json");
				response.setCharacterEncoding("utf-8");
				writer.print(result);
				response.flushBuffer();
            }
		}
	}
	
	/**
	 * This formats the time stamp part of the error number.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    protected String getErrorKey()
    {
        // An error number is a yyyyMMddHHmmss time stamp, a dash and a random number from 0 to
        // 999999999, so two errors in the same second are told apart by the random part.
        return sdf.format(Calendar.getInstance().getTime())+"-"+ ((int)(Math.random()*1000000000));
    }

	/**
	 * 요청에 대한 시작을 로그파일에 기록한다
	 * @param String descriptor
	 * @param String service
	 */
	public void traceStart(String descriptor, String service)
	{
		// The leading line break makes the separator start on its own line in the log output.
		StringBuffer sb = new StringBuffer("\r\n============================================================\r\n");
		sb.append("Start [ ");
		sb.append(descriptor);
		sb.append(" / ");
		sb.append(service);
		sb.append(" ]\r\n");
		logger.info(sb);
	}
	
	/**
	 * 요창에 대한 종료를 로그파일에 기록한다
	 * @param String descriptor
	 * @param String service
	 */
	public void traceFinish(String descriptor, String service)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nFinish [ ");
		sb.append(descriptor);
		sb.append(" / ");
		sb.append(service);
		sb.append(" ]\r\n");
		sb.append("============================================================\r\n");
		logger.info(sb);
	}
}
