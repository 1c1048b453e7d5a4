/*
 * Front controller for every mapped request. init caches the manager singletons, the response
 * content type and a table of forward pages from configuration. service finds the controller for
 * the request and validates it, then runs the controller's script into a shared data map. Next it
 * optionally starts the configured service on that same map, copies the named page attributes onto
 * the request, and forwards to the page, includes it, or skips it. Message exceptions go to the
 * client message policy, and other failures forward to the service error page. The finally block
 * always runs RequestLogger.finishRequest and the per-thread session removal, and ends access
 * logging when it was begun.
 */
package eswf.servlet;

import eswf.config.ConfigurationManager;
import eswf.constant.ControlConstant;
import eswf.control.RequestScripter;
import eswf.description.element.ControlDescriptorElement;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.exception.MessageException;
import eswf.log.StackLogger;
import eswf.managers.ControlManager;
import eswf.managers.PolicyManager;
import eswf.managers.PropertyManager;
import eswf.managers.ServiceManager;
import eswf.managers.SessionManager;
import eswf.policy.AccessLogPolicy;
import eswf.policy.ClientMessagePoicy;
import eswf.service.FunctionDistributor;
import eswf.service.ServiceDefinition;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class FrontServlet extends HttpServlet implements ControlConstant {

	private static final long serialVersionUID = 1680907244172101636L;

	private static Logger logger = Logger.getLogger(FrontServlet.class);

	protected FunctionDistributor dService;

	protected ServiceManager mService;

	protected ControlManager mControl;

	protected PropertyManager mProperty;

	protected PolicyManager mPolicy;

	protected SessionManager mSession;

	protected AccessLogPolicy pAccessLog;

	protected String contentType;

	/**
	 * Keys are the child element names under page.url and values their trimmed text, e.g.
	 * <service-error-foward-page>/error.jsp</service-error-foward-page> maps that name to
	 * /error.jsp.
	 */
	protected Map<String, String> fowardPages;

	public void init() throws ServletException {
		try {
			mControl = ControlManager.getInstance();
			mProperty = PropertyManager.getInstance();
			mService = ServiceManager.getInstance();
			dService = FunctionDistributor.getInstance();
			mSession = SessionManager.getInstance();
			mPolicy = PolicyManager.getInstance();
			pAccessLog = mPolicy.getAccessLogPolicy();
			contentType = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("response.content.type").getTextTrim();
			fowardPages = new HashMap<String, String>();
			Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("page.url");
			List<Element> children = e.elements();
			int length = children.size();
			for (int i = 0; i < length; i++) {
				Element child = children.get(i);
				fowardPages.put(child.getName(), child.getTextTrim());
			}
		} catch (FoundationException e) {
			// A configuration failure is only printed; any fields not yet assigned stay null.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ControlDescriptorElement controller = null;
		// Created before the try so the MessageException handler can pass whatever the script and
		// service wrote to the message policy.
		eswf.dataobject.Map data = new eswf.dataobject.Map();
		try {
			HttpSession session = request.getSession();
			controller = mControl.findContoller(request);
			// Access logging begins only for a known controller that asks for it; the finally
			// block checks the same condition so begin and end pair up.
			if (controller != null && controller.isAccessLog()) {
				pAccessLog.accessBegin(request);
			}
			RequestLogger.logRequest(request, controller);
			if (!validateRequest(request, response, controller)) {
				return;
			}
			eswf.dataobject.Map user = (eswf.dataobject.Map) session.getAttribute("[USER]");
			// The [USER] attribute may be absent, in which case null is registered; the
			// registration is removed in finally.
			mSession.registSession(user);
			eswf.dataobject.Map properties = new eswf.dataobject.Map();
			properties.put("descriptor", controller.getDescriptor());
			properties.put("$session", session);
			RequestScripter scripter = new RequestScripter();
			// The script writes its results into data, which the service step and the
			// page-attribute copy below both read.
			scripter.execute(controller.getScript(), data, properties, request, response, session);
			if (controller.onFowardService()) {
				Element sElement = mService.getService(controller.getDescriptor(), controller.getServiceId());
				if (sElement == null) {
					// A controller that forwards to a service id missing from its descriptor fails
					// here and ends on the error page.
					throw new GeneralException("No Such Service(" + controller.getDescriptor() + " = " + controller.getServiceId() + ")");
				}
				dService.start(new ServiceDefinition(sElement, data), data, properties);
			}
			String[] attributes = controller.getPageAttributes();
			// Names absent from data are set on the request as null.
			for (String attribute : attributes) {
				request.setAttribute(attribute, data.get(attribute));
			}
			response.setContentType(contentType);
			// DISPATCH_NONE means no dispatch. The response is then left as the script and service
			// wrote it.
			if (controller.getDispatchType() != DISPATCH_NONE) {
				RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(controller.getPage());
				if (dispatcher == null) {
					logger.error("404 Not Found: " + controller.getPage());
					response.sendError(HttpServletResponse.SC_NOT_FOUND, controller.getPage());
				} else {
					// Any other dispatch type leaves the response untouched.
					switch (controller.getDispatchType()) {
						case DISPATCH_FORWARD:
							dispatcher.forward(request, response);
							break;
						case DISPATCH_INCLUE:
							dispatcher.include(request, response);
							break;
						default:
							break;
					}
				}
			}
		} catch (MessageException me) {
			logger.error(me.getMessage(), me);
			ClientMessagePoicy cmp = null;
			try {
				cmp = PolicyManager.getInstance().getClientMessagePolicy();
			} catch (GeneralException e) {
				e.printStackTrace();
			}
			// The policy decides whether to forward; if forwarding to the message page fails for
			// any reason, the error page is used instead.
			cmp.handling(me, request, response, data);
			if (cmp.foward()) {
				try {
					RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(fowardPages.get("message-handle-foward"));
					dispatcher.forward(request, response);
				} catch (Throwable t) {
					fowardErrorPage(request, response);
				}
			}
		} catch (FoundationException fe) {
			// Logs the wrapped original cause together with the exception's log properties, rather
			// than the wrapper itself.
			Throwable t = fe.getOriginalCause();
			StackLogger.error("exception", t.getMessage(), t, fe.getLogProperties());
			fowardErrorPage(request, response);
		} catch (Throwable t) {
			StackLogger.error("exception", t.getMessage(), t);
			fowardErrorPage(request, response);
		} finally {
			RequestLogger.finishRequest(request);
			if (controller != null && controller.isAccessLog()) {
				pAccessLog.accessEnd(request);
			}
			// Also runs when validateRequest returns false, because that early return happens
			// inside the try.
			mSession.removeSession();
		}
	}

	/**
	 * Only IOException is caught and logged; a ServletException from forward reaches the caller.
	 */
	protected void fowardErrorPage(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(fowardPages.get("service-error-foward-page"));
			dispatcher.forward(request, response);
		} catch (IOException ioe) {
			logger.error("Error forwarding to error page!");
		}
	}

	protected boolean validateRequest(HttpServletRequest request, HttpServletResponse response, ControlDescriptorElement controller) throws IOException, FoundationException {
		// A request naming a session the container no longer accepts goes to the timeout page
		// before any controller check, so an expired session never reaches the not-found redirect.
		if (request.getRequestedSessionId() != null) {
			if (!request.isRequestedSessionIdValid()) {
				response.sendRedirect(fowardPages.get("http-session-timeout-redirect"));
				return false;
			}
		}
		if (controller == null) {
			logger.error(" not found error : " + mControl.findModule(request) + ":" + request.getServletPath());
			response.sendRedirect(fowardPages.get("http-not-found-url-redirect"));
			return false;
		}
		String requestMethod = controller.getRequestMethod();
		if (requestMethod != null) {
			// The allowed methods are a comma list matched ignoring case, so "GET,POST" accepts
			// post but rejects PUT. When no method list is configured, every method is accepted.
			String[] requestMethods = requestMethod.split(",");
			String httpServletRequestMethod = request.getMethod();
			boolean supportedMethod = false;
			for (String method : requestMethods) {
				if (httpServletRequestMethod.equalsIgnoreCase(method)) {
					supportedMethod = true;
					break;
				}
			}
			if (!supportedMethod) {
				logger.error(" http request method not supported : " + mControl.findModule(request) + request.getServletPath() + " request method '" + request.getMethod() + "' not supported");
				response.sendRedirect(fowardPages.get("service-error-foward-page"));
				return false;
			}
		}
		// Non-public controllers need an authenticated session. On failure the request is
		// redirected to the same not-found URL as an unknown path, so the two cases look alike
		// from outside.
		if (!controller.isPublicAccess()) {
			if (!PolicyManager.getInstance().getSessionAuthenticatePolicy().isSessionAuthenticated(request.getSession())) {
				logger.error(" access denied : " + mControl.findModule(request) + ":" + request.getServletPath());
				response.sendRedirect(fowardPages.get("http-not-found-url-redirect"));
				return false;
			}
		}
		return true;
	}
}
