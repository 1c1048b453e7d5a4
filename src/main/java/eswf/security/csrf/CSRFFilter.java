/*
 * Servlet filter that checks requests for a matching CSRF token. For each request it loads the
 * expected token from the token repository, or wraps a newly generated one in
 * SaveOnAccessCSRFToken when none is stored, and puts that token on the request as attributes. A
 * CSRFRequestMatcher, built in init from the ignore-method and ignore-URL parameters, decides
 * which requests pass without a check. Every other request must send the same token value in a
 * header or a parameter. On a mismatch the AccessDeniedHandler is called, which by default answers
 * 403, and the chain does not continue.
 */
package eswf.security.csrf;

import eswf.exception.AccessDeniedException;
import eswf.exception.InvalidCSRFTokenException;
import eswf.exception.MissingCSRFTokenException;
import eswf.security.AccessDeniedHandler;
import eswf.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CSRFFilter implements Filter {

	private static final Logger logger = Logger.getLogger(CSRFFilter.class);
	
	/**
	 * Default collaborators; init may replace only the matcher, while the repository and the
	 * handler stay as created here.
	 */
	private CSRFTokenRepository csrfTokenRepository = new HttpSessionCSRFTokenRepository();
	private CSRFRequestMatcher csrfRequestMatcher = new DefaultCSRFRequestMatcher();
	private AccessDeniedHandler accessDeniedHandler = new DefaultCSRFAccessDeniedHandlerImpl();
	
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain filterChain)
			throws IOException, ServletException {
		
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		
		// With the default repository this is null when no token is stored, including when the
		// request has no session.
		CSRFToken csrfToken = csrfTokenRepository.loadToken(request);
		boolean missingToken = csrfToken == null;
		
		// With no stored token a new random one stands in, and it was only made in this request,
		// so a request that needs a check fails below and is reported as a missing token rather
		// than an invalid one.
		if(missingToken) {
			csrfToken = new SaveOnAccessCSRFToken(csrfTokenRepository.generateToken(),
													csrfTokenRepository, request);			
		}
				
		// The attributes are set before the exemption check so that exempt requests, such as a GET
		// that renders a form, can still read the token; it is stored under the interface class
		// name and under the token's parameter name.
		request.setAttribute(CSRFToken.class.getName(), csrfToken);
		request.setAttribute(csrfToken.getParameterName(), csrfToken);
		
		// Exempt requests go straight down the chain with no token comparison.
		if(csrfRequestMatcher.matches(request)) {
			filterChain.doFilter(request, res);
			return;	
		}
		
		// The header wins: the parameter is read only when the header is absent, so a wrong header
		// value is not rescued by a correct parameter.
		String actualToken = request.getHeader(csrfToken.getHeaderName());
		if(actualToken == null) {
			actualToken = request.getParameter(csrfToken.getParameterName());
		}
				
		// Calling equals on the expected value makes a null submitted token count as a mismatch.
		if(!csrfToken.getToken().equals(actualToken)) {
			if(logger.isDebugEnabled()) {
				logger.debug("Invalid CSRF Token found for "
						+ request.getRequestURL().toString());
			}
						
			if(missingToken) {
				accessDeniedHandler.handle(request, 
						response,
						new MissingCSRFTokenException("Expected CSRF token not found. Has your session expired?"));
			}
			else {
				accessDeniedHandler.handle(request,
						response,
						new InvalidCSRFTokenException("Invalid CSRF Token '" + actualToken + "' was found on the request parameter '"
								+ csrfToken.getParameterName() + "' or header '" + csrfToken.getHeaderName() + "'.'"));
			}
			// Returning here keeps the refused request from reaching the rest of the chain; the
			// response is whatever the handler wrote.
			return;
		}
		
		filterChain.doFilter(req, res);
	}

	/**
	 * Builds the exemption matcher from two comma-separated init parameters. Example: setting only
	 * csrfRequestMatcherIgnoreUrls=/login gives a composite of the default method matcher and a
	 * URL matcher, so both GET requests and requests to /login pass; setting only
	 * csrfRequestMatcherIgnoreMethods=GET,POST replaces the default with a single matcher for
	 * exactly those methods.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		String csrfRequestMatcherIgnoreMethods = filterConfig
				.getInitParameter("csrfRequestMatcherIgnoreMethods"); 
		
		String csrfRequestMatcherIgnoreUrls = filterConfig
				.getInitParameter("csrfRequestMatcherIgnoreUrls");
		
		if (csrfRequestMatcherIgnoreMethods == null && csrfRequestMatcherIgnoreUrls == null) {
			// keep the default csrfRequestMatcher
			return;
		}
		
		List<CSRFRequestMatcher> matchers = new ArrayList<CSRFRequestMatcher>();
		
		if(csrfRequestMatcherIgnoreMethods != null) {
			matchers.add(
					new DefaultCSRFRequestMethodMatcher(
							StringUtils.commaDelimitedListToStringArray(csrfRequestMatcherIgnoreMethods)));			
		}
		else {
			// Without an explicit method list, the default safe methods stay exempt alongside any
			// URL list.
			matchers.add(new DefaultCSRFRequestMatcher());
		}
		
		if(csrfRequestMatcherIgnoreUrls != null) {
			matchers.add(
					new DefaultCSRFRequestURLMatcher(
							StringUtils.commaDelimitedListToStringArray(csrfRequestMatcherIgnoreUrls)));
		}
		
		// A composite is built only when both kinds of matcher were added; a lone matcher is used
		// directly.
		if(matchers.size() > 1) {
			csrfRequestMatcher = new CompositeCSRFRequestMatcher(matchers);
		}
		else {
			csrfRequestMatcher = matchers.remove(0);
		}
	}
	
	public void destroy() {
	}
	
	/**
	 * Default exemption for GET, HEAD, TRACE and OPTIONS, matched case-sensitively against the
	 * whole method name.
	 */
	private static final class DefaultCSRFRequestMatcher extends DefaultCSRFRequestMethodMatcher {

		private final static String[] DEFAULT_ALLOWED_METHODS = 
				new String[] { "GET", "HEAD", "TRACE", "OPTIONS" };
		
		public DefaultCSRFRequestMatcher() {
			super(DEFAULT_ALLOWED_METHODS);
		}
		
		@Override
		public boolean matches(HttpServletRequest request) {
			return allowedMethods.matcher(request.getMethod()).matches();
		}		
	}
	
	/**
	 * Exempts requests whose path, split into segments, equals one of the configured URLs segment
	 * for segment; it does no wildcard or prefix matching.
	 */
	private static class DefaultCSRFRequestURLMatcher implements CSRFRequestMatcher {
		protected static final String DEFAULT_PATH_SEPARATOR = "/";
		
		protected List<String> allowedUrls;
		
		public DefaultCSRFRequestURLMatcher(String[] allowedUrls) {
			this(Arrays.asList(allowedUrls));
		}
		
		public DefaultCSRFRequestURLMatcher(List<String> allowedUrls) {
			this.allowedUrls = allowedUrls;
		}
				
		/**
		 * The allowed URLs are tokenized again on every call. Example: a request path /api//users/
		 * and an allowed URL api/users both become [api, users] and match, while /api/users/1 does
		 * not.
		 */
		public boolean matches(HttpServletRequest request) {
			String[] urlPaths = tokenizePath(getRequestPath(request));
			
			for (String allowedUrl : allowedUrls) {
				String[] allowedUrlPaths = tokenizePath(allowedUrl);
				if(Arrays.equals(urlPaths, allowedUrlPaths)) {
					return true;
				}
			}
			
			return false;
		}

		/**
		 * Uses the servlet path plus any path info, so the context path is left out and the URL
		 * list is written relative to the application.
		 */
		protected String getRequestPath(HttpServletRequest request) {
		    String url = request.getServletPath();
		    if (request.getPathInfo() != null) {
		        url += request.getPathInfo();
		    }
		    return url;
		}
		
		protected String[] tokenizePath(String path) {
			return tokenizePath(path, DEFAULT_PATH_SEPARATOR, true, true);
		}
		
		/**
		 * Splits on "/" with StringTokenizer, which already drops empty runs between separators.
		 * Trimming can still leave an empty token, for example "/ /" gives " ", which becomes ""
		 * and is then dropped. A null path gives null.
		 */
		protected String[] tokenizePath(String path,
				String delimiters,
				boolean trimTokens,
				boolean ignoreEmptyTokens) {
			if(path == null) {
				return null;
			}
			
			StringTokenizer st = new StringTokenizer(path, DEFAULT_PATH_SEPARATOR);
			
			List<String> tokens = new ArrayList<String>();
			while(st.hasMoreElements()) {
				String token = st.nextToken();
				if(trimTokens) {
					token = token.trim();
				}
				if(ignoreEmptyTokens && token.length() <= 0) {
					continue;
				}
				
				tokens.add(token);
			}
			
			return tokens.toArray(new String[tokens.size()]);
		}		
	}
	
	/**
	 * Exempts requests whose HTTP method equals one of the given names in full.
	 */
	private static class DefaultCSRFRequestMethodMatcher implements CSRFRequestMatcher {		
		protected Pattern allowedMethods;
		
		public DefaultCSRFRequestMethodMatcher(String[] allowedMethods) {
			// The names are joined with "|" inside ^( and )$, so GET and POST give ^(GET|POST)$;
			// matching is case-sensitive.
			this.allowedMethods = Pattern.compile("^(" + StringUtils.join(allowedMethods, "|") + ")$");
		}
		
		public DefaultCSRFRequestMethodMatcher(List<String> allowedMethods) {
			this(allowedMethods.toArray(new String[allowedMethods.size()]));
		}
				
		public boolean matches(HttpServletRequest request) {
			return allowedMethods.matcher(request.getMethod()).matches();
		}
	}
	
	/**
	 * Exempts a request when any of its matchers does, checking in list order and stopping at the
	 * first match; an empty list exempts nothing.
	 */
	private static class CompositeCSRFRequestMatcher implements CSRFRequestMatcher {
		private List<CSRFRequestMatcher> matchers = new ArrayList<CSRFRequestMatcher>();
		
		public CompositeCSRFRequestMatcher(List<CSRFRequestMatcher> matchers) {
			this.matchers = matchers;
		}
		
		public boolean matches(HttpServletRequest request) {
			for (CSRFRequestMatcher matcher : matchers) {
				if(matcher.matches(request)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Answers 403 with the exception message; if the response is already committed, it sends
	 * nothing.
	 */
	private static final class DefaultCSRFAccessDeniedHandlerImpl implements AccessDeniedHandler {

		public void handle(HttpServletRequest request,
				HttpServletResponse response,
				AccessDeniedException accessDeniedException) throws IOException, ServletException {
			if(!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, accessDeniedException.getMessage());
			}			
		}
		
	}
}
