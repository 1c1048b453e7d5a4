package eswf.security.csrf;

import javax.servlet.http.HttpServletRequest;

/**
 * Wraps a newly generated token and saves it in its repository the first time its value is read,
 * so that a request which never uses the token creates no session.
 */
public final class SaveOnAccessCSRFToken implements CSRFToken {

	private static final long serialVersionUID = -7402962740950457214L;

	private transient CSRFTokenRepository tokenRepository;

	private transient HttpServletRequest request;

	private final CSRFToken delegate;

	public SaveOnAccessCSRFToken(CSRFToken delegate, CSRFTokenRepository tokenRepository, HttpServletRequest request) {
		this.delegate = delegate;
		this.tokenRepository = tokenRepository;
		this.request = request;
	}

	public String getHeaderName() {
		return delegate.getHeaderName();
	}

	public String getParameterName() {
		return delegate.getParameterName();
	}

	public String getToken() {
		if (tokenRepository != null) {
			tokenRepository.saveToken(delegate, request);
			tokenRepository = null;
			request = null;
		}
		return delegate.getToken();
	}
}
