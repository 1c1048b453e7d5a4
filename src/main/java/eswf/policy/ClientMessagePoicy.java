/*
 * Policy for delivering a MessageException to the client: handling puts its data into the request,
 * response or jsError map, and foward returns a flag.
 */
package eswf.policy;

import eswf.dataobject.Map;
import eswf.exception.MessageException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>ClientMessagePoicy</code> 클라이언트 메시지 처리 정책
 *
 * @see eswf.dataobject.Map
 */
public abstract interface ClientMessagePoicy
{
	public	abstract	void	handling(MessageException me, HttpServletRequest request, HttpServletResponse response, Map jsError);
	
	public	abstract	boolean   foward();
}
