package eswf.exception;

import eswf.dataobject.Map;

/**
 * 프레임워크의 일반 예외입니다. 메시지 또는 원인 예외를 감쌉니다.
 */
public class GeneralException extends FoundationException {

	private static final long serialVersionUID = 4907417829870451235L;

	public GeneralException(String message) {
		super(message);
	}

	public GeneralException(Throwable cause) {
		super(cause);
	}

	public Map getLogProperties() {
		return new Map();
	}
}
