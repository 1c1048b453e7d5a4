package eswf.script;

import eswf.config.ConfigurationManager;
import eswf.constant.Global;
import eswf.dataobject.List;
import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.managers.ScriptManager;
import eswf.managers.SessionManager;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.shell.ShellContextFactory;

/**
 * <code>ControlContextAction</code>은 사용자가 만든 스크립트를 실행하는 <code>ContextAction</code>구현체<br><br>
 * 사용자 변수($user), 사용자 조건($data), 서블릿 객체($request), $response, $session 과 사용자가 정한 변수를 사용할수 있다<br>
 * 실행 스크립트 결과를 반환한다.<br>
 * 
 * <p><pre style="background-color:rgb(250,250,238); border: 1px dashed #CCC; padding: 10px; font-family: 'Courier New', Courier, monospace !important;" >
 * <code>
 *<span style="color:gray">&lt;!--------------- 실행 스크립트 --------------&gt;</span><br>
 *	&lt;controlCode&gt;
 *		var bundle = $user.get('bundle');
 * 	&lt;/controlCode&gt;
 * 	<span style="color:gray">&lt;!--------------------------------------------&gt;</span><br>
 * </code>
 * </pre></p>
 * 
 * @see org.mozilla.javascript.ContextAction
 */
public class ControlContextAction implements GlobalContextAction,Global {
	protected static Logger logger = Logger.getLogger(ControlContextAction.class);
	protected ScriptableObject _scope;
	protected Map _parameters;
	protected Map _properties;
	/**
	 * Shared by all instances. Enhanced Java access is forced on, and every other feature keeps the
	 * shell factory's setting.
	 */
	protected static ContextFactory _contextFactory = new ShellContextFactory() {
		protected boolean hasFeature(Context cx, int featureIndex) {
			// enhanced Java access is always enabled
			if (featureIndex == Context.FEATURE_ENHANCED_JAVA_ACCESS) {
				return true;
			}
			return super.hasFeature(cx, featureIndex);
		}
	};
	public HttpServletRequest request;
	public HttpServletResponse response;
	public HttpSession session;
	
	protected String _scriptString;	

	static {
		// Runs once when the class loads, before any call() on the shared factory.
		_contextFactory.initApplicationClassLoader(new CachedClassLoader(ControlContextAction.class.getClassLoader()));
	}

	/**
	 * 생성자
	 * 
	 * @param parameters
	 *            서비스 스크립트의 입력 변수
	 * 
	 * @param properties
	 *            환경 변수
	 */
	public ControlContextAction(Map parameters, Map properties) 
	{
		// Input variables are supplied later by run(String, Map) or setCriteria.
		_properties = properties;
	}

	/**
	 * 서비스 스크립트의 입력 변수를 변경할때 사용한다
	 * 
	 * @param data
	 *            변경할 입력변수
	 */
	public void setCriteria(Map data) {
		_parameters = data;
	}

	/**
	 * 설정된 입력 변수를 반환한다
	 * 
	 * @return 설정된 입력 변수
	 */
	public Map getCriteria() {
		return _parameters;
	}

	/**
	 * 스크립트 실행 환경을 만들고 포함 스크립트와 함께 스크립트를 실행한다
	 * 
	 * @return 실행된 스크립트의 결과
	 */
	public Object run(Context context) throws RhinoException {
		// A fresh scope on every run, so nothing defined by an earlier script survives into the
		// next.
		_scope = new org.mozilla.javascript.tools.shell.Global(context);

		try {
			// Failures are printed and ignored. The prototype lookups below depend on these
			// classes having been defined.
			ScriptableObject.defineClass(_scope, eswf.dataobject.Map.class);
			ScriptableObject.defineClass(_scope, List.class);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		ScriptManager.registPrototype("List",ScriptableObject.getClassPrototype(_scope, "List"));
		ScriptManager.registPrototype("Map",ScriptableObject.getClassPrototype(_scope, "Map"));
		ScriptManager.registScope(_scope);
				
		ScriptableObject.putProperty(_scope, "$logger", Context.javaToJS(logger, _scope));

		eswf.dataobject.Map user;
		try {
			// A FoundationException from the session lookup is rethrown as a Rhino
			// EvaluatorException so it surfaces through call().
			user = SessionManager.getInstance().getSession();
		} catch (FoundationException e) {
			throw new EvaluatorException(e.getMessage());
		}
		// With no session user, $user is left undefined in the script.
		if (user != null) {
			user.prepareScript();
			ScriptableObject.putProperty(_scope, "$user", user);
		}

		// $data wraps _parameters in a new eswf Map prepared for script use.
		eswf.dataobject.Map data = new eswf.dataobject.Map(_parameters);
		data.prepareScript();
		ScriptableObject.putProperty(_scope, "$data", data);
		
		// The public fields request, response and session are bound as the caller set them before
		// run.
		ScriptableObject.putProperty(_scope, "$request", Context.javaToJS(request,_scope));
		ScriptableObject.putProperty(_scope, "$response", Context.javaToJS(response,_scope));
		ScriptableObject.putProperty(_scope, "$session", Context.javaToJS(session,_scope));
		String includeScript = null;
		ElementXMLDescriptor exmld = ConfigurationManager.getInstance().getConfigDescriptor();
		if(exmld != null)
		{
			Element e = exmld.getDescriptorElement("script");
			if(e!=null)
			includeScript = e.elementText("control-include");
		}
		// The control-include text is placed in front of the script and compiled as one source, so
		// line numbers count from the include's first line.
		Script script = context.compileString(((includeScript != null)?includeScript:"") + _scriptString, "", 1, null);
		return script.exec(context, _scope);
	}

	/**
	 * 스크립트 실행정보를 처리한다 (기본 구현은 아무 작업도 하지 않는다)
	 * 
	 * @param context
	 *            환경 정보
	 */
	protected void prepare(Context context) throws RhinoException {}

	/**
	 * 입력 변수를 변경하고 스크립트를 실행한다
	 * @param script 실행할 스크립트
	 * @param parameters 입력 변수
	 * @return 실행 결과
	 */
	public Object run(String script, Map parameters) {
		_scriptString = script;
		_parameters = parameters;

		// call() enters a Context on this thread and invokes run(Context) with it.
		return _contextFactory.call(this);
	}
}
