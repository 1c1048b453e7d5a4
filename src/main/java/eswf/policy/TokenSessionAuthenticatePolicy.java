/*
 * Marks a session as logged in by storing its own id under session_token, and counts the session
 * as authenticated only while that stored value equals the current session id.
 */
package eswf.policy;

import javax.servlet.http.HttpSession;

public class TokenSessionAuthenticatePolicy extends SessionAuthenticatePolicy
{
	public	static	final	String	SESSION_KEY_SESSIONTOKEN = "session_token";
	public	TokenSessionAuthenticatePolicy() 
	{
		super();
	}
	
	@Override
	public	boolean	isSessionAuthenticated(HttpSession session)
	{
		try
		{
			// If the attribute is missing, toString throws and the catch returns false.
			String sessionToken = session.getAttribute(SESSION_KEY_SESSIONTOKEN).toString();
			if(sessionToken == null)
				return false;
			else
			{
				if(sessionToken.equals(session.getId()))
					return true;
				else
					return false;
			}
		}
		catch(Exception e)
		{ return false; }
	}
	
	@Override
	public	void	setSessionAuthenticated(HttpSession session, boolean authenticated)
	{
		if(authenticated)
			session.setAttribute(SESSION_KEY_SESSIONTOKEN,session.getId());
		else
			session.removeAttribute(SESSION_KEY_SESSIONTOKEN);
	}
}
