/*
 * Immutable CSRF token holding one value; every instance uses the header X-CSRF-TOKEN and the
 * parameter _csrf, so instances differ only in their token string.
 */
package eswf.security.csrf;

public final class DefaultCSRFToken implements CSRFToken {

	private static final long serialVersionUID = 1946803604518842104L;
	
	private final String token;
	
	private static final String CSRF_HEADER_NAME = "X-CSRF-TOKEN";
	private static final String CSRF_PARAMETER_NAME = "_csrf";
	
	public DefaultCSRFToken(String token) {
		this.token = token;
	}
	
	public String getHeaderName() {
		return CSRF_HEADER_NAME;
	}

	public String getParameterName() {
		return CSRF_PARAMETER_NAME;
	}

	public String getToken() {
		return token;
	}

}
