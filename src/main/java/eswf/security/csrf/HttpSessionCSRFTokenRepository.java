/*
 * Keeps the CSRF token in the HTTP session under a key made from this class name plus
 * ".CSRF_TOKEN". Tokens are random UUID strings. getToken wraps a new one in SaveOnAccessCSRFToken
 * when the session holds none.
 */
package eswf.security.csrf;

import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class HttpSessionCSRFTokenRepository implements CSRFTokenRepository {

	private static final String CSRF_SESSION_ATTRIBUTE_NAME =
			HttpSessionCSRFTokenRepository.class.getName().concat(".CSRF_TOKEN");
	
	private static final Lock lock = new ReentrantLock();
	private static CSRFTokenRepository me = null;
	
	/**
	 * Creates one shared instance on first use; the static lock makes concurrent first calls agree
	 * on a single object.
	 */
	public static CSRFTokenRepository getInstance() {
		lock.lock();
		try {
			if(me == null) {
				me = new HttpSessionCSRFTokenRepository();
			}
			return me;
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * A null token removes the stored one without creating a session; a non-null token creates the
	 * session if needed.
	 */
	public void saveToken(CSRFToken csrfToken, HttpServletRequest request) {
		if(csrfToken == null) {
			HttpSession session = request.getSession(false);
			if(session != null) {
				session.removeAttribute(CSRF_SESSION_ATTRIBUTE_NAME);
			}
		}
		else {
			HttpSession session = request.getSession();
			session.setAttribute(CSRF_SESSION_ATTRIBUTE_NAME, csrfToken);
		}
	}

	/**
	 * Never creates a session; returns null when there is no session or no stored token.
	 */
	public CSRFToken loadToken(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if(session == null) {
			return null;
		}
		return (CSRFToken) session.getAttribute(CSRF_SESSION_ATTRIBUTE_NAME);
	}

	public CSRFToken getToken(HttpServletRequest request) {
		CSRFToken csrfToken = loadToken(request);
		if(csrfToken == null) {
			csrfToken = new SaveOnAccessCSRFToken(generateToken(), this, request);
		}
		return csrfToken;
	}

	public CSRFToken generateToken() {
		return new DefaultCSRFToken(createNewToken());
	}
	
	private String createNewToken() {
		return UUID.randomUUID().toString();
	}
}
