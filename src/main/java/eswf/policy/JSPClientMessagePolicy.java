package eswf.policy;

import eswf.dataobject.Map;
import eswf.exception.MessageException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>JSPClientMessagePolicy</code> 기본 메시지 처리 정책
 * <p>메시지의 제목, 내용, 코드를 요청 속성 subject, message, code 로 넘긴다
 *
 * @see eswf.dataobject.Map
 */
public class JSPClientMessagePolicy implements ClientMessagePoicy
{
    /**
     * Always true: the message page shows what handling put in the request.
     */
    public	boolean	foward() {
		return true;
	}

	public void handling(MessageException me, HttpServletRequest request, HttpServletResponse response, Map jsError)
    {
		request.setAttribute("subject", me.getSubject());
		request.setAttribute("message", me.getMessage());
		request.setAttribute("code", me.getCode());
	}
}
