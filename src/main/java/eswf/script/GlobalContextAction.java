package eswf.script;

import java.util.Map;

import org.mozilla.javascript.ContextAction;

/**
 * <code>GlobalContextAction</code>은 스크립트를 실행시키는 {@link org.mozilla.javascript.ContextAction} 이다<br><br>
 * 실제 스크립트 실행을 {@link eswf.script.ServiceContextAction}의 인터페이스를 통해 외부에서 사용할수 있도록 한다.<br>
 * 
 * @see org.mozilla.javascript.ContextAction
 * @see eswf.script.ServiceContextAction
 */
public interface GlobalContextAction extends ContextAction
{
	/**
	 * ContextAction을 실행한다.
	 * @param script 실행할 스크립트
	 * @param parameters 입력 변수들
	 * @return 실행 결과
	 */
	public	Object	run(String script, Map parameters);
	
	/**
	 * 입력변수를 설정한다. 
	 * @param data 입력 변수들
	 */
	public void setCriteria(Map data);
	
	/**
	 * 설정된 입력변수를 반환한다
	 * @return 설정된 입력변수
	 */
	public Map getCriteria();
}
