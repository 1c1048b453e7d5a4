package eswf.policy;

import javax.servlet.http.HttpSession;

/**
 * <code>SessionAuthenticatePolicy</code> 세션 인증처리 정책
 * <p> 서버에 저장된 세션 수준에서 로그인 인증을 결정하는데 사용하는 정책
 *
 * @see javax.servlet.http.HttpSession
 */
public abstract class SessionAuthenticatePolicy
{
	public	SessionAuthenticatePolicy() {}
	
	/**
	 * Decides login state from server-side session data only; setSessionAuthenticated must store
	 * whatever this check reads.
	 */
	public	abstract	boolean	isSessionAuthenticated(HttpSession session);
	
	public	abstract	void	setSessionAuthenticated(HttpSession session, boolean authenticated);
}
