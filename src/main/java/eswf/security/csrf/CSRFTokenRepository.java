/*
 * Stores, looks up and creates the CSRF token tied to a request.
 */
package eswf.security.csrf;

import javax.servlet.http.HttpServletRequest;

public interface CSRFTokenRepository {
	public void saveToken(CSRFToken csrfToken, HttpServletRequest request);
	
	public CSRFToken loadToken(HttpServletRequest request);
	
	public CSRFToken getToken(HttpServletRequest request);
	
	public CSRFToken generateToken();
}
