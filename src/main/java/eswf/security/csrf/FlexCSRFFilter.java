/*
 * CSRF check for Flex remoting messages, run as an input filter on each message map. It resolves
 * the expected token the same way CSRFFilter does, sets it on the HTTP request taken from
 * FlexContext, and copies the descriptor and service ids from the map into request attributes so
 * the request-only matcher interface can read them. Calls that SessionAuthenticateFilter.allowed
 * accepts are exempt; all others must carry the token in the map under the token's parameter name.
 * A mismatch becomes a thrown MessageException, which ends processing of the message.
 */
package eswf.security.csrf;

import eswf.exception.AccessDeniedException;
import eswf.exception.FoundationException;
import eswf.exception.InvalidCSRFTokenException;
import eswf.exception.MessageException;
import eswf.exception.MissingCSRFTokenException;
import eswf.flex.FlexFilter;
import eswf.flex.SessionAuthenticateFilter;
import eswf.security.AccessDeniedHandler;

import flex.messaging.FlexContext;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FlexCSRFFilter implements FlexFilter {

	private static final String DESCRIOPTOR = "__descriptor";
	private static final String SERVICE = "__serviceid";
	private static final Logger logger = Logger.getLogger(FlexCSRFFilter.class);
	
	private CSRFTokenRepository csrfTokenRepository = new HttpSessionCSRFTokenRepository();
	private CSRFRequestMatcher csrfRequestMatcher = new FlexCSRFRequestMatcher();
	private FlexAccessDeniedHandler accessDeniedHandler = new FlexCSRFAccessDeniedHandlerImpl();
	
	public void inputFilter(Map map) throws Exception {
		HttpServletRequest request = FlexContext.getHttpRequest();
		
		CSRFToken csrfToken = csrfTokenRepository.loadToken(request);
		boolean missingToken = csrfToken == null;
		
		if(missingToken) {
			csrfToken = new SaveOnAccessCSRFToken(csrfTokenRepository.generateToken(),
													csrfTokenRepository, request);			
		}
				
		request.setAttribute(CSRFToken.class.getName(), csrfToken);
		request.setAttribute(csrfToken.getParameterName(), csrfToken);
		
		// The matcher reads and then removes these two attributes, so they must be set just before
		// matches is called.
		request.setAttribute(DESCRIOPTOR, map.get(DESCRIOPTOR));
		request.setAttribute(SERVICE, map.get(SERVICE));
		
		if(csrfRequestMatcher.matches(request)) {
			return;	
		}
		
		// Only the message map is searched here; request headers are not read.
		String actualToken = (String) map.get(csrfToken.getParameterName());
		
		if(!csrfToken.getToken().equals(actualToken)) {
			if(logger.isDebugEnabled()) {
				logger.debug("Invalid CSRF Token found for "
						+ request.getRequestURL().toString());
			}
						
			// The handler throws in both branches, so a mismatch never returns normally.
			if(missingToken) {
				accessDeniedHandler.handle(
						new MissingCSRFTokenException("Expected CSRF token not found. Has your session expired?"));
			}
			else {
				accessDeniedHandler.handle(
						new InvalidCSRFTokenException("Invalid CSRF Token '" + actualToken + "' was found on the request parameter '"
								+ csrfToken.getParameterName() + "' or header '" + csrfToken.getHeaderName() + "'.'"));
			}
		}
	}

	/**
	 * Outgoing messages pass through unchanged.
	 */
	public void outputFilter(Map map) throws Exception {}

	private static final class FlexCSRFRequestMatcher implements CSRFRequestMatcher {

		/**
		 * Returns what allowed says for the descriptor and service ids. If allowed throws
		 * FoundationException, the call is not exempt and the token check applies. The finally
		 * block clears both attributes on every path.
		 */
		public boolean matches(HttpServletRequest request) {
			String descriptorId = (String) request.getAttribute(DESCRIOPTOR);
			String serviceId = (String) request.getAttribute(SERVICE);
			
			try {
				return SessionAuthenticateFilter.allowed(descriptorId, serviceId);
			} catch (FoundationException e) {
				e.printStackTrace();
			}
			finally {
				request.removeAttribute(DESCRIOPTOR);
				request.removeAttribute(SERVICE);
			}
			return false;
		}
		
	}
	
	private final static class FlexCSRFAccessDeniedHandlerImpl implements FlexAccessDeniedHandler {

		public void handle(HttpServletRequest request,
				HttpServletResponse response,
				AccessDeniedException accessDeniedException)
				throws IOException, ServletException {
			// Only the one-argument handle is supported; this servlet-style form always throws.
			throw new IllegalAccessError("no support handle(request, response, accessDeninedException) method.");			
		}

		/**
		 * Turns the denial into a MessageException carrying the exception's subject and message;
		 * inputFilter calls this form.
		 */
		public void handle(AccessDeniedException accessDeniedException)
				throws MessageException {
			throw new MessageException(accessDeniedException.getSubject(), accessDeniedException.getMessage());
		}
		
	}
	
	private interface FlexAccessDeniedHandler extends AccessDeniedHandler {
		public void handle(AccessDeniedException accessDeniedException) throws MessageException;
	}
		
}
