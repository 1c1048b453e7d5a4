/*
 * Front controller for HTTP requests and Flex remoting calls. init() resolves the WEB-INF
 * directory, then loads context parameters, the server configuration, logging, the SQL, control
 * and service modules, message resources, page settings and language files, in that order. Each
 * GET or POST picks a control table from the module id in the servlet path and an action entry
 * from the request path. It then reflectively loads the mapped controller and calls init,
 * preInvoke, the action method and postInvoke around a forward or include of the result page.
 * doService runs a controller the same way for a Flex call and returns the request attribute
 * "returnData" instead of rendering a page.
 */
package wdf.servlets;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;
import flex.messaging.MessageException;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCControlManager;
import wdf.core.framework.FCLangManager;
import wdf.core.framework.FCQueryManager;
import wdf.core.framework.FCServiceManager;
import wdf.dom.FCControl;
import wdf.jsp.FCConfigTable;
import wdf.jsp.FCJspStatusBean;
import wdf.jsp.FCMessageResourceTable;
import wdf.jsp.authentication.SessionAuthenticator;
import wdf.util.FCException;
import wdf.util.FCResource;
import wdf.util.FCUtilities;
import wdf.util.FCValidatingClassLoader;

public class FCHttpServlet extends HttpServlet {

	/**
	 * Reassigned in initLog after log4j has been configured from the server configuration, so
	 * messages logged before that point use whatever log4j setup existed at class load.
	 */
	private static Logger logger = Logger.getLogger(FCHttpServlet.class);

	private FCConfigTable configTable = null;

	/**
	 * No code here sets this to false, so validateConfigTable reloads the table whenever it
	 * reports a modification.
	 */
	private boolean validateConfigTable = true;

	private FCMessageResourceTable resourceTable = null;

	private boolean validateResourceTable = true;
	
	/**
	 * Read from "validatingclassloader.enable" in initOthers; when true, invokeRequest replaces
	 * controlClassLoader before loading a controller if the current loader is not a valid
	 * FCValidatingClassLoader.
	 */
	private boolean useValidatingClassLoader = false;

	/**
	 * Starts as the servlet's own loader; doService always uses whatever loader is current here
	 * and never rebuilds it.
	 */
	private ClassLoader controlClassLoader = this.getClass().getClassLoader();
	
	/**
	 * Prefix for relative result pages in forward and for every redirect target in
	 * sendErrRedirectPage; set by initOthers from "http.server.docdir".
	 */
	private String documentBaseDir;

	private String serverURL;
	
	/**
	 * Static, so the value from the last initOthers call is shared by all instances; decides
	 * whether doService sends real exception messages or a generic timestamped text.
	 */
	private static boolean onExceptionMessage = true;

	private FCConfiguration config = null;	
	
	private FCQueryManager queryManager = null; 

	private static FCControlManager controlManager =null; 
	
	private static FCServiceManager serviceManager = null; 
	
	private FCLangManager langManager = null;
	
	/**
	 * Holds every servlet context init parameter plus "web-inf.path"; it is passed to
	 * FCConfiguration and later read for "wdf.conf.filepath" and "js.location".
	 */
	private static HashMap contextMap = new HashMap();
	
	/**
	 * Real file-system path of WEB-INF; every configured relative file or directory path is
	 * appended to it.
	 */
	private static String webInfPath = "";
	
	
	/**
	 * Servlet-spec request attributes present during an include; checking them first makes an
	 * included request resolve the included target instead of the outer one.
	 */
	static final public String INCLUDE_PATH_INFO = "javax.servlet.include.path_info";

	static final public String INCLUDE_SERVLET_PATH = "javax.servlet.include.servlet_path";

	

	/**
	 * The init steps depend on their order: initContextParam must come first because
	 * initServerConf reads "wdf.conf.filepath" from contextMap, and every later step reads values
	 * from the server configuration it loads. Any failure is rethrown as ServletException, so the
	 * container does not put the servlet into service.
	 */
	public void init() throws ServletException {
		
		try {
	        System.out.println ("server initializing start....................");
		//	Servlet 에 Servlet 객체 Setting
			getServletContext().setAttribute("servlet.action_servlet", this);
			
		     System.err.println("[EMRO] init before                   = " + Long.toString(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "/" + Long.toString(Runtime.getRuntime().totalMemory()));
			
			//	Configuration 객체 셋팅 
			config = FCConfiguration.getConfiguration();
			// Must be set before initContextParam, which stores it in contextMap as
			// "web-inf.path".
			webInfPath =  getServletContext().getRealPath("WEB-INF");
			config.setWebInfPath(webInfPath); 


			// Configuration 설정  
			this.initContextParam(config);
			this.initServerConf(config);
			// Runs after initServerConf because the log4j file and output directory come from that
			// configuration.
			this.initLog();
			this.initSqlModule(config);
			this.initControlModule(config);
			this.initServiceModule(config);
			this.initMessageResource();
			// Sets documentBaseDir, serverURL and the class loader switch that request handling
			// relies on.
			this.initOthers();
			this.initLangResource();

	        System.out.println ("server initializing end....................");
			
			


		} catch (IOException ioe) {
			logger.error("io error : " + ioe);
			throw new ServletException("Error initializing Servlet: " + ioe);
		} catch (Exception e) {
			logger.error("Error initializing Servlet: " + e);
			throw new ServletException("Error initializing Servlet: " + e);
		}
	}

	
	
	
	/**
	 * Runs one mapped action: reads the entry for path from the control table, builds the
	 * controller, calls init, preInvoke, the action method and postInvoke, and forwards to the
	 * result page. Any exception from loading, calling or forwarding is recorded in the request
	 * status and sends the request to the configured error page.
	 */
	private void invokeRequest(
						String path, 
						FCControl mappingTable,	
						HttpServletRequest request,
						HttpServletResponse response, 
						HttpSession session, 
						FCJspStatusBean sessionStatus,
						FCJspStatusBean requestStatus,
						Locale locale) throws ServletException, IOException {

		String defaultPackage =null;
		String className  = mappingTable.getClassName(path);
		String methodName = mappingTable.getMethodName(path);
		// Turned into a String because it is later stored as the request attribute "isLog".
		String isLog = "" + mappingTable.isLog(path); 
		String actionType = mappingTable.getActionType(path);
		String resultPage = mappingTable.getForwardPage(path);
		String comment = mappingTable.getComment(path);
		boolean isNavigationOnly = false;
		int charIndex = 0;

		Class controllerClass=null;
		Object controllerInstance=null;


		// An entry without a class is treated as a mapping error and redirected, so nothing is
		// invoked or forwarded.
		if (className == null) {

			sendErrRedirectPage(
					FCConfiguration.getConfiguration().getConfig("http.mapping.noclasss.redirect.page"),
					request,
					response);
			return;
		}

		// With no mapped method, the text after the first slash becomes the method name, e.g. path
		// "/save" gives "save"; a path without a slash leaves methodName null, so the controller
		// is skipped but the page is still forwarded.
		if (methodName == null) {

			// 기본 method를 정한다.
			if ((charIndex = path.indexOf("/")) >= 0) {

				methodName = path.substring(charIndex + 1);

				logger.info("using default method name " + methodName);
			}
		}
		
		// Only the first pass of a request with isNavigationOnly=true skips the controller; the
		// request attribute set here makes a later pass over the same request (such as an include
		// back into this servlet) see false and run it.
		if (request.getParameter("isNavigationOnly") != null && 
				request.getParameter("isNavigationOnly").equals("true") &&
				(request.getAttribute("isNavigationOnly") == null) ) {
			   
				isNavigationOnly = true;
				request.setAttribute("isNavigationOnly","true");
		}
		
		
		try {

			String menu_cd = request.getParameter("menu_cd");
			
			// A non-empty menu_cd parameter is kept in the session as the current menu for later
			// requests.
			if (menu_cd!=null && !menu_cd.equals("") ) session.setAttribute("CurrentMenu", menu_cd);

	        logger.info ( "[EMRO] CurrentMenu                 = " + session.getAttribute("CurrentMenu"));


			
			// Controller Class Invoke 한다. 
				

			if (className.length() != 0 && methodName != null && methodName.length() != 0 && !isNavigationOnly)
			{

				// The new loader has the servlet's loader as parent and reads classes from WEB-INF
				// plus "classloader.control.directory"; it is stored in the shared field, so later
				// requests reuse it until it reports itself invalid.
				if (useValidatingClassLoader && ( !(this.controlClassLoader instanceof FCValidatingClassLoader) || !((FCValidatingClassLoader)this.controlClassLoader).isValid())) {	
					controlClassLoader = new FCValidatingClassLoader(
							this.getClass().getClassLoader(),webInfPath + configTable.getValue("classloader.control.directory"));
			
					System.out.println("########## test " + this.controlClassLoader) ;
				}

	            
				// The default package is prepended only when the class name has no dot after its
				// first character, e.g. "OrderCtrl" with package "a.b" becomes "a.b.OrderCtrl".
				if ( ( defaultPackage = configTable.getValue("http.server.controlpackage"))!= null && className.indexOf(".")<=0 )  
				{
					className = defaultPackage + "." + className;
				}
						
	            // Initializing the class here runs its static initializers before the first
	            // instance is created.
	            controllerClass = Class.forName(className,true,controlClassLoader);
	            
	            logger.info("[EMRO] controllerClass               = " + className);
	            logger.info("[EMRO] methodName                 \t  = " + methodName);
	            logger.info("[EMRO] resultPage                 \t  = " + resultPage);
	            logger.info("[EMRO] *************************************************************************");
	            controllerInstance = controllerClass.newInstance();
				
				// The controller must declare a public init with exactly these six parameter
				// types; otherwise getMethod throws NoSuchMethodException, which the catch below
				// turns into the error page.
				Class[] classArray = {
					HttpServletRequest.class,
					HttpServletResponse.class,
					HttpSession.class,
					FCJspStatusBean.class,
					FCJspStatusBean.class,
					java.util.Locale.class};				

				Object[] objectArray = {
					request,
					response,
					session,
					sessionStatus,
					requestStatus,
					locale};
				

				controllerClass.getMethod("init", classArray).invoke(controllerInstance, objectArray);
				controllerClass.getMethod("preInvoke", null).invoke(controllerInstance, null);
				   // The action method runs only if PROCESS_INVOKE is "1" by this point; this
				   // method never sets it, so it must come from the controller's init or preInvoke
				   // or an earlier step such as construct.
				   if (request.getAttribute("PROCESS_INVOKE") != null && request.getAttribute("PROCESS_INVOKE").equals("1") ){	           
							controllerClass.getMethod(methodName, null).invoke(controllerInstance, null);
				   }
				
			} 
			// Set before forwarding because forward reads "actionType" to choose between forward
			// and include.
			request.setAttribute("actionType" , actionType);
			// Without x2GridSubmit the result page is always forwarded; with "Y" an empty result
			// page falls back to "x2grid.submitresult.defaultpage"; any other value renders no
			// page at all.
			if (request.getParameter("x2GridSubmit") == null) {
				forward(path, resultPage, request, response, session, locale);
			} else {
				String sSubmit = request.getParameter("x2GridSubmit");
				
				if ("Y".equalsIgnoreCase(sSubmit)) {
					if (resultPage.length() == 0) {
						resultPage = FCConfiguration.getConfiguration().getConfig("x2grid.submitresult.defaultpage");
					}
					
					forward(path, resultPage, request, response, session, locale);
				}
			}

			// postInvoke runs after the page has been forwarded or included, and only when a
			// controller was actually created; the attributes below are what it reads.
			if (controllerClass != null) {
				
				//************* Controller 의 postInvoke 에서 사용

				request.setAttribute("action", path);
				request.setAttribute("isLog",  isLog);
				request.setAttribute("actionType",  actionType);
				request.setAttribute("comment",  comment);

				controllerClass.getMethod("postInvoke",null).invoke(controllerInstance, null);

			}

		} catch (Exception e) {

			e.printStackTrace();
			logger.error("Error invoking request: " + path + " " + e);

			e.printStackTrace();
			// Records the unwrapped cause in request_status so the error page can show it.
			setRequestStatus(request, e);
			try {
 				logger.debug("error page : " + documentBaseDir + FCConfiguration.getConfiguration().getConfig("http.error.page"));
				forward(path, 
						FCConfiguration.getConfiguration().getConfig("http.error.page"),
						request, 
						response, 
						session, 
						locale);
				
			} catch (IOException ioe) {
				// Only IOException from forwarding to the error page is swallowed; a
				// ServletException still propagates to the container.
				logger.error("Error forwarding to error page!");
			}
		}
	}

	

	/**
	 * Reads one serialized object from the request body, requires it to be a Map with String keys,
	 * and copies every entry into a request attribute so the controller can read the posted
	 * values.
	 */
	public void construct(HttpServletRequest request) throws Exception {
		try {	
		// Only the JDK's own value and collection classes and the data objects are read from the
		// posted stream.
		ObjectInputStream oin = new ObjectInputStream(request.getInputStream()) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Checked against the class name before loading: a name matches only when the part
				// after java.lang, java.util, java.math or wdf.dataobject contains no further dot,
				// optionally as an object array ("[Ljava.lang.String;") or a primitive array
				// ("[I"). "java.util.HashMap" passes; "java.util.concurrent.ConcurrentHashMap" is
				// rejected.
				if (!desc.getName().matches("(\\[+L)?(java\\.(lang|util|math)|wdf\\.dataobject)\\.[\\w$]+;?|\\[+[ZBCSIJFD]"))
					throw new InvalidClassException(desc.getName(), "not allowed in a posted map");
				return super.resolveClass(desc);
			}
		};
		Map map = (Map)oin.readObject();
		Set keys=map.keySet();
		Iterator i=keys.iterator();
		while(i.hasNext()) {
			String s=(String)i.next();
			request.setAttribute(s,map.get(s));
		}
		return;
		} catch (Exception e) {
			// Every failure, including a rejected class or a non-Map object, surfaces as this one
			// message.
			throw new Exception("Error retrieving object from stream");
		}
	}
	
	/**
	 * GET goes straight to the common request handling.
	 */
	protected void doGet(
			HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {
		
		processRequest(request, response);
	}

	/**
	 * Only a Content-Type exactly equal to "application/octet-stream" triggers construct; a value
	 * with parameters appended does not match, and the body is then left unread.
	 */
	protected void doPost(
			HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {

		String contentType = request.getContentType();
		if (contentType != null) {
			if (contentType.equals("application/octet-stream")) {
				try {
					construct(request);
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		}

		processRequest(request, response);
	}

	/**
	 * Reloads the message table from its file when it reports a change; a reload failure stops the
	 * caller with ServletException.
	 */
	protected void validateResourceTable() throws ServletException {

		if (validateResourceTable) {

			if (resourceTable.isModified()) {

				try {

					logger.info("Resource Table is modified, reloading Table");

					resourceTable.reload();

				} catch (Exception e) {

					logger.error("Error reloading resource table: " + e);

					throw new ServletException(e);
				}
			}
		}
	}

	/**
	 * Same reload rule as validateResourceTable, applied to the server configuration table.
	 */
	protected void validateConfigTable() throws ServletException {

		if (validateConfigTable) {

			if (configTable.isModified()) {

				try {
					System.out.println("Config Table is modified, reloading Table");

					configTable.reload();

				} catch (Exception e) {

					System.err.println("Error config table: " + e);

					throw new ServletException(e);
				}
			}
		}
	}

	/**
	 * Validates the session and path, prepares the status beans and locale, checks access for
	 * non-public actions, then hands the request to invokeRequest; an unknown module, unknown path
	 * or failed check ends in a redirect instead.
	 */
	protected void processRequest(
			HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {
		HttpSession session = request.getSession(true);
		Locale locale = Locale.getDefault();
		FCControl controlTable=null;
		
		
		// Null when the module id has no table, which leads to the no-URL redirect below.
		controlTable = selectControlTable(request, response);
			
		String path = processPath(request, response);
		String moduleId = getModuleId(request);

        logger.info ( "[EMRO] *************************************************************************");              
        logger.info ( "[EMRO] memory status                   = " + Long.toString(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "/" + Long.toString(Runtime.getRuntime().totalMemory()));
        logger.info ( "[EMRO] moduleId                        = " + moduleId);
        logger.info ( "[EMRO] request path                    = " + path);
        logger.info ( "[EMRO] RequestedSessionId              = " + request.getRequestedSessionId());
        logger.info ( "[EMRO] sessionId                       = " + session.getId());
        logger.info ( "[EMRO] isRequestedSessionIdValid       = " + request.isRequestedSessionIdValid());
        logger.info ( "[EMRO] isUserInfo                      = " + (session.getAttribute("user") != null));
        
		// A client presenting a session id the container no longer knows is sent back to the
		// document base directory.
		if ((request.getRequestedSessionId() != null) && (!request.isRequestedSessionIdValid())) {          //세션 종료 후 재접속 시

	        	sendErrRedirectPage("/", request, response);
	        	return;
		
     	} 
		
		// 다국어 메시지를 다시 읽는다.
		if (path.equalsIgnoreCase("reloadLang")) {
			try {
				initLangResource();
				return;
			} catch (Exception e) {
				throw new IOException(e.toString());
			}
		}

		// Module ID가 default이고 첫번째 Slash인 아닌 경우
		if("default".equals(moduleId) && request.getServletPath().lastIndexOf("/") != 0){

			logger.error("Mapping error : " + moduleId + ":" + request.getServletPath());

			sendErrRedirectPage(
				FCConfiguration.getConfiguration().getConfig("http.mapping.nourl.redirect.page"),
				request,
				response);

			return;
		}

		if ( path != null && controlTable != null && controlTable.hasEntry(path) ) {
			
			// requestStatus 세팅
			FCJspStatusBean requestStatus = new FCJspStatusBean();
			// A new bean per request; setRequestStatus later reads it back from this attribute
			// when an error occurs.
			request.setAttribute("request_status", requestStatus);

			// sessionStatus 세팅
			FCJspStatusBean sessionStatus;
			// Created once per session and reused by every later request in it.
			if ((sessionStatus = (FCJspStatusBean) session.getAttribute("session_status")) == null) {
				sessionStatus = new FCJspStatusBean();
				session.setAttribute("session_status", sessionStatus);
			}


			// locale 세팅
			if ((locale = (Locale) session.getAttribute("locale")) == null 
					|| (locale = (Locale) session.getAttribute("language")) == null) {

				locale = request.getLocale();

				if (locale == null) {
					locale = Locale.getDefault();
				}

				session.setAttribute("locale", locale);
				session.setAttribute("language", locale);
			}

			// public: true 이면 session 유무와 무관하게 실행
			// public: false 이면 session이 있는 경우에만 실행
			if (!controlTable.isPublic(path)) {
					if (!SessionAuthenticator.getInstance().isSessionAuthenticated(session)) {
					sendErrRedirectPage(
						FCConfiguration.getConfiguration().getConfig("http.session.notauthenticated.redirect.page"),
						request,
						response);

					return;
				}
			}
			else {
				session.removeAttribute("jsLocation");
				session.setAttribute("jsLocation", (String)contextMap.get("js.location"));
			}
			
			invokeRequest(path, controlTable, request, response, session, sessionStatus, requestStatus, locale);

		} else{
			sendErrRedirectPage(
				FCConfiguration.getConfiguration().getConfig("http.mapping.nourl.redirect.page"),
				request,
				response);
		}
	}

	/**
	 * Publishes basehref, pagehref, currentpage and docroot for the result page, then dispatches
	 * to it. A null page gives 404; an empty page on an action that is not a redirect renders
	 * nothing. A dispatch failure includes the error page instead of throwing.
	 */
	protected void forward(

			String action,

			String nextPage,

			HttpServletRequest request,

			HttpServletResponse response,

			HttpSession session,

			java.util.Locale locale)

		throws ServletException, IOException {


		String href = null;

		String base = null;

		String contextPath = null;

		String servletPath = null;

		String queryString = null;

		FCControl controlTable = selectControlTable(request, response);


		if (nextPage != null) {

			if (!controlTable.isRedirect(action) && (nextPage.equals(""))) {

				return;

			}

			locale = (java.util.Locale) session.getAttribute("language");

			// Relative pages are placed under the document base, e.g. "order/list.jsp" with base
			// "/app" becomes "/app/order/list.jsp".
			if (!nextPage.startsWith("/")) {

				//상대 경로로 된 경우는 documentBase 디렉토리를 이전해준다.

				nextPage = documentBaseDir + '/' + nextPage;

			}

			// forwarding이라 jsp페이지의 img상대저장 path가 안맞아서 처리

			// ex/ nextPage  /processes/test.jsp else /images/test.gif

			href = nextPage.substring(0, nextPage.lastIndexOf('/') + 1);

			if (serverURL == null) {
				base =
					request.getScheme()
						+ "://"
						+ request.getServerName()
						+ ":"
						+ request.getServerPort();
			} else {
				base = serverURL;
			}

			// ex/ base 는 서버도메인 (http://localhost:8080)

			contextPath = request.getContextPath(); // ex/ /MyFirstWeb

			servletPath = request.getServletPath();

			queryString = request.getQueryString();

			if (queryString != null) {
				queryString = "?" + queryString;
			} else {
				queryString = "";
			}

			request.setAttribute("basehref", base + contextPath + href);
			request.setAttribute("pagehref", base + contextPath + servletPath + action + queryString);
			session.removeAttribute("docroot");
			session.setAttribute("docroot", documentBaseDir);
			request.setAttribute("currentpage", servletPath + queryString);
			try {

				RequestDispatcher dispatcher =
					getServletContext().getRequestDispatcher(nextPage);

				if (dispatcher != null) {
					// Action type "X" forwards, handing the whole response to the page; every
					// other type includes it with the configured content type, so control returns
					// here and postInvoke can run afterwards.
					if (request.getAttribute("actionType") != null && ((String)request.getAttribute("actionType")).equals("X")) {
						dispatcher.forward(request, response);
					}else{    
						response.setContentType(config.getConfig("response.contentType"));
						dispatcher.include(request, response);
					}
				} else {
					logger.error("404 Not Found: " + nextPage);

					response.sendError(HttpServletResponse.SC_NOT_FOUND, nextPage);
				}
			} catch (Exception e) {
				e.printStackTrace();

				logger.error(e + " -> controller jsp Error");
				setRequestStatus(request, e);

				RequestDispatcher dispatcher =
					getServletContext().getRequestDispatcher(
						FCConfiguration.getConfiguration().getConfig("http.error.page"));

				if (dispatcher != null) {
					dispatcher.include(request, response);
				}
			}
		} else {
			logger.error("404 Not Found");
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Targets are always prefixed with documentBaseDir, e.g. "/" redirects to the document base
	 * itself.
	 */
	protected void sendErrRedirectPage(
		String page,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException {
		response.sendRedirect(documentBaseDir + page);
	}

	// forward 시에 request status 정보를 설정한다.
	private void setRequestStatus(HttpServletRequest request, Exception e) {

		FCJspStatusBean requestStatus =
			(FCJspStatusBean) request.getAttribute("request_status");
		Throwable throwable;

		if (e instanceof java.lang.reflect.InvocationTargetException) {
			throwable = ((java.lang.reflect.InvocationTargetException) e).getTargetException();
		} else if (e instanceof FCException) {
			throwable = ((FCException) e).getCause();
		} else {
			throwable = e;
		}

		requestStatus.setError(String.valueOf(throwable));
		requestStatus.setException(throwable);
	}



//###################################################
//
//  초기화 부분
//
//###################################################

	public void initContextParam(FCConfiguration config){
		Enumeration contextParams = getServletContext().getInitParameterNames();
		
		while(contextParams.hasMoreElements()) {
			String paramName = "" + contextParams.nextElement();
			
			contextMap.put(
					paramName,
					getServletContext().getInitParameter(paramName) );

		}
		
		contextMap.put("web-inf.path",webInfPath);
		
		config.setContextParam(contextMap);
	}
	
	/**
	 * The configuration file path comes from the "wdf.conf.filepath" context parameter, relative
	 * to WEB-INF.
	 */
	public void initServerConf(FCConfiguration config) throws Exception {
		
		File confFile = new File(
				webInfPath
				+ contextMap.get("wdf.conf.filepath")
			);

		configTable = new FCConfigTable(confFile);

		validateConfigTable();

		config.setServerConf(configTable);

	}	
	
	/**
	 * The system property is set before configuring so the log4j properties file can refer to the
	 * output directory as a variable; any failure is only printed and does not stop init.
	 */
	public void initLog(){
		try {
			
			
			System.getProperties().put("sys.log.out", webInfPath
					+ config.getConfig("log4j.out.directory"));
			
			PropertyConfigurator.configure(
					webInfPath + config.getConfig("log4j.init.file"));

			logger = Logger.getLogger(FCHttpServlet.class);
		
		} catch (Exception e) {
			
			System.err.println("initLog Error : "+e.getMessage());
		
		}

	}
	
	/**
	 * The query file list is always reloaded into the configuration, but the query manager is
	 * built and filled only when no existing one is returned; the control and service modules
	 * below follow the same pattern.
	 */
	public void initSqlModule(FCConfiguration config) throws Exception{

		config.loadQueryFiles (
			webInfPath
			+ config.getConfig("sql.directory") );

		           
		if ((queryManager = FCQueryManager.getQueryManager()) == null) {
		      
			queryManager = new FCQueryManager();
			logger.debug("sql files : \n" + config.getQueryFiles());

			queryManager.loadQuery(config.getQueryFiles());
		
		}
		
	}
	
	public void initControlModule(FCConfiguration config) throws Exception{
		
		config.loadControlFiles (
			webInfPath
			+ config.getConfig("control.directory") );

		if ((controlManager = FCControlManager.getControlManager()) == null) {

			controlManager = new FCControlManager();
			logger.debug("mappingfiles : \n" + config.getControlFiles());

			controlManager.loadControl(config.getControlFiles());
		
		}
	}
	
	public void initServiceModule(FCConfiguration config) throws Exception{
		
		
		config.loadServiceFiles (
			webInfPath
			+ config.getConfig("service.directory") );

		if ((serviceManager = FCServiceManager.getServiceManager()) == null) {

			serviceManager = new FCServiceManager();
			logger.debug("servicefiles : \n" + config.getServiceFiles());

			serviceManager.loadService(config.getServiceFiles());
		
		}
	}
	
	public void initMessageResource() throws Exception{
		
		File resourceFile = new File(
			webInfPath
			+ config.getConfig("resources.message.ko.file")
			);

		resourceTable = new FCMessageResourceTable(resourceFile);

		validateResourceTable();

		FCUtilities.resourceTable = resourceTable;
		FCResource.getBundle(config.getConfig("resources.bundle"));
	}
	
	/**
	 * Also run by the "reloadLang" path, so it reloads the language files each time it is called.
	 */
	public void initLangResource() throws Exception{
		
		config.loadLangFiles(webInfPath + config.getConfig("language.directory"));
		langManager = FCLangManager.getLangManager();
		if (langManager == null) {
			langManager = new FCLangManager();
		}
		langManager.loadLang();
		
		
	}
	
	public void initCommonCode() throws Exception{
		
	}	
	
	/**
	 * An empty or missing "exception.message" keeps the current setting; Boolean.valueOf yields
	 * true only for "true" in any case, e.g. "yes" gives false.
	 */
	public void initOthers() throws Exception{
		
		
		documentBaseDir = config.getConfig("http.server.docdir");

		serverURL = config.getConfig("http.server.url");
		
		
		useValidatingClassLoader = Boolean.valueOf(config.getConfig("validatingclassloader.enable")).booleanValue();
		String exceptionMessage = config.getConfig("exception.message");
		if (exceptionMessage != null && !exceptionMessage.equals("")) {
			onExceptionMessage = Boolean.valueOf(exceptionMessage).booleanValue();
		}
	}



	/**
	 * Chosen by the module id from the servlet path; controlManager must already be set by
	 * initControlModule.
	 */
	protected FCControl selectControlTable(
			HttpServletRequest request,
			HttpServletResponse response) {

			String moduleId = getModuleId(request);
			
			return controlManager.getControlTable(moduleId);
	}

	/**
	 * Uses path info when present, e.g. "/save" stays "/save"; otherwise the servlet path's file
	 * name without extension becomes the action, e.g. "/order/list.do" gives "list", and a path
	 * without a dot after its last slash is returned unchanged.
	 */
	protected String processPath(
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException {

		String path = null;

		// In case of an include, path info will be the included path info.

		path = (String) request.getAttribute(INCLUDE_PATH_INFO);

		if (path == null) {
			path = request.getPathInfo();
		}

		if (path != null && path.length() > 0) {
			return path;
		}

		path = (String) request.getAttribute(INCLUDE_SERVLET_PATH);

		if (path == null) {
			path = request.getServletPath();
		}

		// The following syntax allows mapping any .jsp page to an action of
		// the same name    
		int slash = path.lastIndexOf("/");
		int period = path.lastIndexOf(".");
		if (period >= 0 && period > slash) {
			path = path.substring(slash + 1, period);
		}

		return path;

	}

	
	/**
	 * Uses the included servlet path during an include so an included action maps to its own
	 * module.
	 */
	public String getModuleId(HttpServletRequest request) {

		String matchPath = (String)request.getAttribute(INCLUDE_SERVLET_PATH);
		
		if (matchPath == null) { 
			matchPath = request.getServletPath();
		}
		
		return getModuleId(matchPath);
	}
	

	/**
	 * Only the segment right before the last slash is compared with the module list, e.g.
	 * "/sales/order/list.do" tests "/order". After one pass matchPath is a single "/segment" whose
	 * only slash is at 0, so the loop ends; no match, or a path with one slash, gives "default".
	 */
	public String getModuleId(String matchPath) {

		String prefix = "";
		Object[] prefixes = controlManager.getModuleIdList();

		int lastSlash = 0, i = 0;

		while ((prefix.equals(""))
					&& (lastSlash = matchPath.lastIndexOf("/")) > 0) {

				int nextSlash = matchPath.lastIndexOf("/", lastSlash - 1);

				nextSlash = (nextSlash == -1) ? 0 : nextSlash;

				matchPath = matchPath.substring(nextSlash, lastSlash);

				for (i = 0; i < prefixes.length; i++) {
					if (matchPath.equals("/" + ((String) prefixes[i]))) {
						prefix = (String) prefixes[i];

						break;
					}
				}
		}

	  prefix = (prefix.equals("")) ? "default" : prefix;
		
		return prefix;
		
	}
	
	public Object requestProcess(){
		
		return null;
	
	}
	
	/**
	 * Flex remoting entry: the argument must be a HashMap whose "__moduleid" picks the control
	 * table and whose "__path" (default "default") picks the entry. The controller needs
	 * serviceInit with exactly these four parameter types and a no-argument action method; it
	 * returns its result as the request attribute "returnData". No page is forwarded, and
	 * preInvoke and postInvoke are not called.
	 */
	public Object doService(Object object) throws ServletException, IOException {
		HttpServletRequest request =  FlexContext.getHttpRequest();
		HttpServletResponse response = FlexContext.getHttpResponse();
		FlexSession session = FlexContext.getFlexSession();		
	
		// setting Default 
		HttpSession hsession = request.getSession(true);
		Object returnObj=null;

		FCControl controlTable=null;

		HashMap param = (HashMap) object;
		String moduleId = (String)param.get("__moduleid");
		String path     = (String)param.get("__path")==null? "default":(String)param.get("__path");
					
		controlTable = controlManager.getControlTable(moduleId);

        logger.info ( "[EMRO] ## Begin RPC Service ******************************************");
        logger.info ( "[EMRO] memory status   = " + Long.toString(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "/" + Long.toString(Runtime.getRuntime().totalMemory()));
        logger.info ( "[EMRO] sessionuser     = " + hsession.getAttribute("user") + "\n");

		printParameter(param);

		String defaultPackage =null;
		String className  = controlTable.getClassName(path);
		String methodName = controlTable.getMethodName(path);
		String isLog = "" + controlTable.isLog(path); 
		String actionType = controlTable.getActionType(path);
		String resultPage = controlTable.getForwardPage(path);
		String comment = controlTable.getComment(path);
		

		Class controllerClass=null;
		Object controllerInstance=null;

		try {
			
			logger.debug("request.getRequestedSessionId() : " + request.getRequestedSessionId());
			logger.debug("request.isRequestedSessionIdValid() : " + request.isRequestedSessionIdValid());
			logger.debug("session.isValid() : " + session.isValid());
			logger.debug("현재 쓰레드 : " + Thread.currentThread().toString()+":"+Thread.currentThread().hashCode());
			// A missing or empty principalID rejects the call; the exception is kept in returnObj
			// so the catch block can copy its error number into the message code.
			if(hsession.getAttribute("principalID") == null || ((String)hsession.getAttribute("principalID")).length() <=0){
				returnObj = new FCException(FCUtilities.getMessage("ERROR.-99996"),-99996);
				throw (Throwable) returnObj;	
			}
			
			controllerClass = Class.forName(className,true,controlClassLoader);
			controllerInstance = controllerClass.newInstance();
			
			Class[] classArray = {
				HttpServletRequest.class,
				HttpServletResponse.class,
				HttpSession.class,
				HashMap.class};	
			
			Object[] objectArray = {
					request,
					response,
					hsession,
					param};
	
			controllerClass.getMethod("serviceInit", classArray).invoke(controllerInstance,objectArray);
			controllerClass.getMethod(methodName, null).invoke(controllerInstance, null);
			
			returnObj = request.getAttribute("returnData");
            logger.info ( "[EMRO] ## End RPC Service ********************************************\n");
			
			// A Throwable placed in "returnData" by the controller is reported like a thrown error
			// rather than returned.
			if( returnObj instanceof Throwable)
				throw (Throwable) returnObj;
			
			return returnObj;
			
			
		}catch (Throwable ex){ 
		
			logger.debug("FCHttpServlet :::::: "+ex.getMessage());
			ex.printStackTrace();
			MessageException me = new MessageException("error");
			Map extendedData = new HashMap();
			// With messages on, a controller exception wrapped by reflection supplies extraData
			// and, for an FCException, its message cache; other errors supply their message and,
			// if returnObj is an FCException, its error number as the code. With messages off only
			// a generic timestamped text is sent.
			if (onExceptionMessage) {
				if( ex instanceof java.lang.reflect.InvocationTargetException)
				{
					java.lang.reflect.InvocationTargetException t = (java.lang.reflect.InvocationTargetException)ex;
					returnObj = t.getTargetException();
					extendedData.put("extraData", (((Throwable)returnObj).getMessage()));
					if(returnObj instanceof FCException){
						extendedData.put("userDefineData", ((FCException)returnObj).getMessageCache());
					}
				}else{
					if (returnObj instanceof FCException) {
						me.setCode((((FCException)returnObj).getErrorNumber())+"");
					}
					
					extendedData.put("extraData", ex.getMessage());
				}
			} else {
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				extendedData.put("extraData", "오류가 발생 하였습니다.\n" + sdf.format(Calendar.getInstance().getTime()));
			}
			me.setExtendedData(extendedData);
			throw me;
		
		}
		
	
		
	}
		

//###################################################
//
//  디버깅 부분
//
//###################################################	
	
	public void printParameter(Map map){

    
        
        logger.info("[EMRO] @@ begin print parameters........ ");
        logger.info("[EMRO] __descriptor    = " + map.get("__descriptor"));
        logger.info("[EMRO] __serviceid     = " + map.get("__serviceid"));
        logger.info("[EMRO] __binder        = " + map.get("__binder"));
        logger.info("[EMRO] __queryid       = " + map.get("__queryid"));
        logger.info("[EMRO] __sqlid         = " + map.get("__sqlid"));
        logger.info("[EMRO] __sqltype       = " + map.get("__sqltype"));
        logger.info("[EMRO] __resultClass   = " + map.get("__resultClass"));


		Set keys=map.keySet();
		Iterator i=keys.iterator();
		while(i.hasNext()) {
			String s=(String)i.next();
			if(map.get(s) instanceof Map){
                
                logger.info("[EMRO] parameterName = " + s + " (map type)");
				printMapParameter( (Map) map.get(s));
			}else if(map.get(s) instanceof List){
                
                logger.info("[EMRO] parameterName = " + s + " (list type)");
				printListParameter( (ArrayList) map.get(s));
			}
		}
        
        logger.info("[EMRO] @@ end print parameters........\n");
	}



	/**
	 * Logs only scalar entries, skipping "mx_internal_uid", "oldObj" and nested maps or lists.
	 */
	public void printMapParameter(Map map){

		Set keys=map.keySet();
		Iterator i=keys.iterator();
		while(i.hasNext()) {
			String s=(String)i.next();
			if(!"mx_internal_uid".equals(s) && !"oldObj".equals(s)  && (!(map.get(s) instanceof List)) && (!(map.get(s) instanceof Map)))
                
                logger.info("\t\t" + s + " : " + map.get(s));
				
		}
	}

	
	/**
	 * Only Map elements are logged, each between separator lines; an empty list logs a single
	 * no-data line.
	 */
	public void printListParameter(List list){
		Iterator iter = list.iterator();
		if(iter.hasNext()){
			while(iter.hasNext()){
				Object obj = iter.next();
				if(obj instanceof Map){
                    
                    logger.info("\t\t------------------------------------ ");
					printMapParameter( (Map) obj);

					logger.info("\t\t------------------------------------ ");
				}
			}
		}else{
            
            logger.info("\t\t[ No Found Data ] ");

		}
		
	}
	
	
   
}
