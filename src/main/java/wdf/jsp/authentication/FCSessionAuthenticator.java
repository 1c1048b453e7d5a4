/*
 * Marks a session as authenticated by storing the session's own id under session_token. It accepts
 * a session only while that stored value still equals its current id. Any failure while reading
 * the token, such as a value that is not a String, is logged and treated as not authenticated.
 */
package wdf.jsp.authentication;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class FCSessionAuthenticator extends SessionAuthenticator {
	public static final String SESSION_KEY_SESSIONTOKEN = "session_token";
	static Logger logger = Logger.getLogger(FCSessionAuthenticator.class);

	@Override
	public boolean isSessionAuthenticated(HttpSession session) {
		try {
			String token = (String) session.getAttribute(SESSION_KEY_SESSIONTOKEN);
			if (token != null && token.equals(session.getId())) {
				return true;
			} else {
				logger.error("F A I L E D   A U T H E N T I C A T E   S E S S I O N !  !  !  !");

				return false;
			}

		} catch (Exception e) {
			logger.error("F A I L E D   A U T H E N T I C A T E   S E S S I O N !  !  !  !");
			return false;
		}

	}

	@Override
	public void setSessionAuthenticated(HttpSession session, boolean authenticate) {

		if (authenticate) {
			session.setAttribute(SESSION_KEY_SESSIONTOKEN, session.getId());
		} else {
			session.removeAttribute(SESSION_KEY_SESSIONTOKEN);
		}

	}

}
