package eswf.policy;

import eswf.dataobject.Map;
import eswf.exception.MessageException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>JSPClientMessagePolicy</code> 기본 메시지 처리 정책
 * <p>아무런 작업도 하지 않는다
 *
 * @see eswf.dataobject.Map
 */
public class JSPClientMessagePolicy implements ClientMessagePoicy
{
    /**
     * Always true, and handling below is a no-op, so the exception and jsError are left untouched.
     */
    public	boolean	foward() {
		return true;
	}

	public void handling(MessageException me, HttpServletRequest request, HttpServletResponse response, Map jsError)
    {}
}
