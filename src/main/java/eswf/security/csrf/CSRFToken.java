/*
 * A CSRF token value and the header and parameter names that carry it.
 */
package eswf.security.csrf;

import java.io.Serializable;

public interface CSRFToken extends Serializable {
	public String getHeaderName();
	public String getParameterName();
	public String getToken();
}
