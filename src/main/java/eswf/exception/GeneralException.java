package eswf.exception;

import eswf.dataobject.Map;

import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Wrapper;

/**
 * 프레임워크의 일반 예외입니다. 메시지 또는 원인 예외를 감쌉니다.
 */
public class GeneralException extends FoundationException {

	private static final long serialVersionUID = 4907417829870451235L;

	public GeneralException(String message) {
		super(message);
	}

	public GeneralException(Throwable cause) {
		super(thrown(cause));
	}

	/**
	 * The exception to throw for a failure: a message for the user as it is, anything else
	 * wrapped.
	 */
	public static FoundationException of(Throwable t) {
		GeneralException ge = new GeneralException(t);
		return ge.getOriginalCause() instanceof MessageException ? (MessageException) ge.getOriginalCause() : ge;
	}

	/**
	 * A Java exception that a script throws reaches Java inside a JavaScriptException; the
	 * exception itself is kept as the cause.
	 */
	private static Throwable thrown(Throwable t) {
		if (t instanceof JavaScriptException) {
			Object value = ((JavaScriptException) t).getValue();
			if (value instanceof Wrapper && ((Wrapper) value).unwrap() instanceof Throwable)
				return (Throwable) ((Wrapper) value).unwrap();
		}
		return t;
	}

	public Map getLogProperties() {
		return new Map();
	}
}
