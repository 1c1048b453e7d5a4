/*
 * Supplies one shared authenticator whose concrete class is named by the
 * http.session.authenticator configuration entry, and declares the check and set operations that
 * implementations provide.
 */
package wdf.jsp.authentication;

import javax.servlet.http.HttpSession;

import wdf.core.framework.FCConfiguration;

public abstract class SessionAuthenticator {
	private static SessionAuthenticator authenticator = null;

	public static SessionAuthenticator getInstance() {
		try {
			if (authenticator == null) {
				// The instance is created on the first successful call; any failure prints an
				// error and returns null, and a later call tries again.
				authenticator = (SessionAuthenticator) Class.forName(FCConfiguration.getConfiguration().getConfig("http.session.authenticator")).newInstance();
			}

			return authenticator;
		} catch (Exception e) {
			System.err.println("Unable to get a SessionAuthenicator");
			return null;
		}

	}

	public abstract boolean isSessionAuthenticated(HttpSession session);

	public abstract void setSessionAuthenticated(HttpSession session, boolean authenticate);

}
