package wdf.control;

import wdf.dataobject.BUMapObject;

/**
 * 서비스 컨트롤러의 기본 클래스. serviceInit 으로 요청, 파라미터, 세션을 받은 뒤 execute 를 실행한다.
 */
public abstract class BaseController extends FCTransactionServiceController {

	public abstract void execute() throws Throwable;

	/**
	 * 세션 사용자, 로그인 전에는 null
	 */
	public BUMapObject getSessionUser() {
		return getSessionUserInfo();
	}
}
