/*
 * Serves requests whose URI names a service descriptor and a service: it reads an XML request body
 * into a map, runs that service through the function distributor and writes the resulting map back
 * as XML. init looks up the shared managers and an optional authorizer class from configuration.
 * service parses the URI and body, checks authorization, binds the session user for the call, runs
 * the service and serializes the map with writeToXML, which recurses through maps, lists and
 * arrays. Failures are logged and answered with an empty exception element, and the session
 * binding is removed in every case.
 */
package eswf.servlet;

import eswf.config.ConfigurationManager;
import eswf.constant.ControlConstant;
import eswf.dataobject.UserPrincipal;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.PropertyManager;
import eswf.managers.ServiceManager;
import eswf.managers.SessionManager;
import eswf.security.ServiceDescriptorAuthorizer;
import eswf.service.FunctionDistributor;
import eswf.service.ServiceDefinition;
import eswf.util.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * 객체를 XML 객체로 변환하여 브라우저로 전송한다
 * 
 * 
 */
public class ServiceDescriptorAjaxServlet extends HttpServlet  implements ControlConstant {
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
			// The managers are singletons shared with the rest of the framework. A
			// FoundationException here is only printed, so init completes even when some fields
			// stay unset.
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
					// The element text is a fully qualified class name, trimmed of surrounding
					// whitespace.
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
		// For /app/board.list.do, the descriptor is "board", taken from after the last slash up to
		// the first dot, and the service is "list", taken between the first and last dots. This
		// assumes no dot appears earlier in the URI.
		int firstIndex = uri.indexOf(".");
		String descriptor = uri.substring(uri.lastIndexOf("/")+1, firstIndex);
		String service = uri.substring(firstIndex+1,uri.lastIndexOf("."));
		
		traceStart(descriptor, service);

		ModelXMLParser mxp = new ModelXMLParser();

		Map data = null;
		try 
        {
			// request xml parse (external entities disabled)
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// External general and parameter entities are switched off before the request body is
			// parsed.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.newSAXParser().parse(request.getInputStream(), mxp);
			// The SAX handler leaves the map it built in its root field.
			data = mxp.root;
            // An empty or unmatched body still gives the service a map to fill.
            if(data == null)
            {
                data = new eswf.dataobject.Map();
            }
			// check user
			HttpSession session = request.getSession();
			Map user = ((Map)session.getAttribute("[USER]"));
			// The authorizer runs only when the session holds a UserPrincipal and an authorizer
			// class was configured, and a new authorizer instance is made for each request.
			if(user instanceof UserPrincipal)
			{
				UserPrincipal principal = (UserPrincipal)user;
				if(authorizerClass != null)
				{
					ServiceDescriptorAuthorizer authorizer = authorizerClass.newInstance();
					if(!authorizer.isAuthroized(principal, descriptor, service))
					{
						// This is thrown into the catch below, so the client only receives the
						// empty exception element.
						throw new GeneralException("access denied("+descriptor+" = "+service+")");
					}
				}
			}			
			// Binds the session user, which may be null, for the length of the call, and the
			// finally block removes it again.
			mSession.registSession((eswf.dataobject.Map) user );

			// distribute
            Map properties = new eswf.dataobject.Map();
			properties.put("descriptor", descriptor);
			// Services reach the descriptor name and the HttpSession through this properties map.
			properties.put("$session", request.getSession()); 
			Element sElement = mService.getService(descriptor, service);
			if(sElement == null)
			{
				throw new GeneralException("No Such Service("+descriptor+" = "+service+")");
			}
			// The service writes its output into the same data map, which is then serialized as
			// the response.
			fDistributor.start(new ServiceDefinition(sElement, data), data, properties);
			// resetBuffer discards anything buffered but not yet sent, so only the XML document
			// goes out.
			response.resetBuffer();
			response.setContentType("application/xml");
			response.setCharacterEncoding("utf-8");
			// response xml create
			writeToXML(data, response.getWriter());
		} 
        catch (Exception e) 
        {
			logger.error(e.getMessage(), e);
			response.resetBuffer();
			response.setContentType("application/xml");
			response.setCharacterEncoding("utf-8");
			// The client gets only an empty exception element, and the message is written only to
			// the log.
			response.getWriter().print("<exception></exception>");
        } 
        finally 
        {
			// This runs on success and on failure, so the user binding made above does not outlast
			// this request.
			mSession.removeSession();
			traceFinish(descriptor, service);
		}

	}

	/**
	 * 맵 객체를 XML로 변환한다
	 * @param Object object
	 * @param PrintWriter out
	 * @throws IOException
	 */
	public void writeToXML(Object object, PrintWriter out) throws IOException
	{
		// A null value produces no output at all.
		if(object == null)
		{
			return;
		}
		String tag = instanceToName(object);
		out.print("<");
		out.print(tag);
		// For example, the map {id=a, items=[1]} becomes <map><id>a</id><items><list><primitive
		// value="1"/></list></items></map>, with keys written in the map's iteration order.
		if(object instanceof Map)
		{
			Map map = (Map)object;
			Iterator<String> it = map.keySet().iterator();
			out.print(">");
			while(it.hasNext())
			{
				String key = it.next();
				Object value = map.get(key);
				out.print("<");
				out.print(key);
				out.print(">");
				// Strings and numbers held in a map become escaped element text, other values
				// become nested elements, and a null value leaves an empty element.
				if(isAttribute(value))
				{
					out.print(XMLUtils.exchangeNamedEntity(""+value));
				}
				else
				{
				    if(value!=null){
		                writeToXML(value, out);
				    }
				}
				out.print("</");
				out.print(key);
				out.print(">");
			}
		}
		else if(object instanceof List)
		{
			List list = (List)object;
			out.print(">");
			for(Object e : list)
			{
				writeToXML(e, out);
			}
		}
		else if(object instanceof Object[])
		{
			Object[] array = (Object[])object;
			out.print(">");
			for(Object e : array)
			{
				writeToXML(e, out);
			}
		}
		else
		{
			// Any other value, such as a Boolean or a number inside a list, becomes a self-closing
			// primitive element that carries its escaped toString in a value attribute. The return
			// skips the closing tag below.
			out.print(" value=\"");
			out.print(XMLUtils.exchangeNamedEntity(object.toString()));
			out.print("\"");
			out.print("/>");
			return;
		}

		out.print("</");
		out.print(tag);
		out.print(">");
	}

	/**
	 * 속성 여부를 판단한다
	 * @param Object value
	 * @param boolean
	 */
	public boolean isAttribute(Object value)
	{
		// Only CharSequence and Number values count as text, so Booleans, dates and other objects
		// are written as nested elements.
		if(value instanceof CharSequence)
		{
			return true;
		}
		if(value instanceof Number)
		{
			return true;
		}
		return false;

	}

	/**
	 * 인스턴스에 따른 태크 명을 리턴한다
	 * @param Object value
	 * @return  String
	 */
	public String instanceToName(Object value)
	{
		if(value instanceof Map)
		{
			return "map";
		}
		if(value instanceof List)
		{
			return "list";
		}
		// Object arrays share the list tag, while primitive arrays such as int[] are not Object[]
		// and are tagged primitive.
		if(value instanceof Object[])
		{
			return "list";
		}
		return "primitive";
	}
	
	/**
	 * 요청에 대한 시작을 로그파일에 기록한다
	 * @param String descriptor
	 * @param String service
	 */
	public void traceStart(String descriptor, String service)
	{
		// The separator line opens the block that traceFinish closes, so each request's log lines
		// appear between them.
		StringBuffer sb = new StringBuffer("============================================================\r\n");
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
		sb.append("Finish [ ");
		sb.append(descriptor);
		sb.append(" / ");
		sb.append(service);
		sb.append(" ]\r\n");
		sb.append("============================================================\r\n");
		logger.info(sb);
	}
	

}
