/*
 * Decides whether a request is exempt from the CSRF token check.
 */
package eswf.security.csrf;

import javax.servlet.http.HttpServletRequest;

public interface CSRFRequestMatcher {
	public boolean matches(HttpServletRequest request);
}
