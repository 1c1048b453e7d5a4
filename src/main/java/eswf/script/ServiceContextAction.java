package eswf.script;

import eswf.config.ConfigurationManager;
import eswf.constant.Global;
import eswf.dataobject.List;
import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.managers.ScriptManager;
import eswf.managers.SessionManager;
import eswf.service.interior.JDBC;
import eswf.service.interior.Language;
import eswf.service.interior.Service;

import java.util.Map;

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
 * <code>ServiceContextAction</code>은 사용자가 만든 스크립트를 실행하는 {@link org.mozilla.javascript.ContextAction}구현체<br><br>
 * 서비스에 사용되는 기본 변수 ($service,$user,$data,$jdbc,$language,$logger,$session)들을 사용할 수 있으며<br>
 * 실행 스크립트 결과를 반환해 준다<br>
 * Rhino 스크립트 엔진을 사용해서 실행된다 {@link eswf.managers.ScriptManager}<br>
 * 
 * <p><pre style="background-color:rgb(250,250,238); border: 1px dashed #CCC; padding: 10px; font-family: 'Courier New', Courier, monospace !important;" >
 * <code>
 *<span style="color:gray">&lt;!--------------- 실행 스크립트 --------------&gt;</span><br>
 *	&lt;serviceCode&gt;
 *		return $data;
 * 	&lt;/serviceCode&gt;
 * 	<span style="color:gray">&lt;!--------------------------------------------&gt;</span><br>
 * </code>
 * </pre></p>
 * 
 * @see eswf.managers.ScriptManager
 * @see eswf.service.interior.Service
 * @see eswf.service.interior.Language
 * @see eswf.service.interior.JDBC
 * @see org.mozilla.javascript.ContextAction
 */
public class ServiceContextAction implements GlobalContextAction,Global
{
	protected static Logger logger = Logger.getLogger(ServiceContextAction.class);
	protected ScriptableObject _scope;
	protected Map _parameters;
	protected Map _properties;
	/**
	 * Shared by all instances. Enhanced Java access is forced on, and other features keep the shell
	 * factory's setting.
	 */
	protected static ContextFactory _contextFactory = new ShellContextFactory()
	{
	    protected boolean hasFeature(Context cx, int featureIndex)
	    {
	        // enhanced Java access is always enabled
	    	if (featureIndex == Context.FEATURE_ENHANCED_JAVA_ACCESS)
	    	{
	    		return true;
	    	}
	    	return super.hasFeature(cx, featureIndex);
	    }
	};

	protected	String 	_scriptString;
	static
	{
		_contextFactory.initApplicationClassLoader(new CachedClassLoader(ServiceContextAction.class.getClassLoader()));
	}

	/**
	 * Guards prepare(), so the scope and its bindings are built once per instance.
	 */
	private	boolean	_prepared	= false;

	/**
	 * 생성자<br>
	 * 초기화할 환경정보를 받는다
	 * @param parameters 서비스 스크립트의 입력 변수
	 * @param properties 환경 변수
	 */
	public	ServiceContextAction(Map parameters, Map properties)
	{
		_properties = properties;
		String includeScript = null;
		ElementXMLDescriptor exmld = ConfigurationManager.getInstance().getConfigDescriptor();
		if(exmld != null)
		{
			Element e = exmld.getDescriptorElement("script");
			if(e!=null)
			includeScript = e.elementText("service-include");
		}
		// Runs the service-include script at construction. This first run builds the scope, so
		// later scripts see whatever the include defined. It also stores parameters, which
		// prepare() hands to Service.
		run(((includeScript != null)?includeScript:""), parameters);
	}

	/**
	 * 서비스 스크립트의 입력 변수를 변경할때 사용한다
	 * @param data 변경할 입력변수
	 */
    public	void	setCriteria(Map data)
	{
		eswf.dataobject.Map criteria = null;
		
		// An eswf Map is used as is, so the script works on the caller's object. Any other Map is
		// wrapped.
		if(data instanceof eswf.dataobject.Map)
			criteria = (eswf.dataobject.Map)data;
		else
			criteria = new eswf.dataobject.Map(data);
		_parameters = criteria;
		criteria.prepareScript();
		
		// Requires _scope from prepare(); the constructor's first run guarantees it exists.
		ScriptableObject.deleteProperty(_scope, "$data");
		ScriptableObject.putProperty(_scope, "$data", criteria);
	}

	/**
	 * 설정된 입력 변수를 반환한다
	 * @return 설정된 입력 변수
	 */
	public	Map getCriteria()
	{
		return	_parameters;
	}

	/**
	 * 스크립트를 실행한다<br/>
	 * setCriteria해야 새로운 변수로 실행된다 초기화시 받은 변수로 생성된다
	 * @return 실행된 스크립트의 결과
	 */
	public	Object	run(Context context) throws RhinoException
	{
		if(!_prepared)
		{
			prepare(context);
			_prepared	= true;
		}
		// Rebinds $data on every run from _parameters, which run(String, Map) has just replaced.
		setCriteria(_parameters);

		// No include text is prepended here, because the include already ran in this scope at
		// construction.
		Script script = context.compileString(_scriptString, "", 1, null);
		return	script.exec(context, _scope);
	}

	/**
	 * 스크립트 실행 환경정보를 처리한다.
	 * 변수 초기화 등
	 * @param context 환경 정보
	 */
	protected	void	prepare(Context context) throws RhinoException
	{
		_scope = new org.mozilla.javascript.tools.shell.Global(context);

		try
		{
			ScriptableObject.defineClass(_scope, eswf.dataobject.Map.class);
			ScriptableObject.defineClass(_scope, List.class);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		
		ScriptManager.registPrototype("List",ScriptableObject.getClassPrototype(_scope, "List"));
		ScriptManager.registPrototype("Map",ScriptableObject.getClassPrototype(_scope, "Map"));
		ScriptManager.registScope(_scope);
		
		// $session comes from the properties map, so properties must be non-null.
		ScriptableObject.putProperty(_scope, "$session", Context.javaToJS(_properties.get("$session"),_scope));
		ScriptableObject.putProperty(_scope, "$logger", Context.javaToJS(logger,_scope));
		// Service receives the parameters of the first run only, since prepare runs once.
		ScriptableObject.putProperty(_scope, "$service", Context.javaToJS(new Service(_parameters, _properties),_scope));

		eswf.dataobject.Map user;
		try
		{
			// $jdbc and $language are built for the session user at the first run and kept for
			// later runs.
			user = SessionManager.getInstance().getSession();
			ScriptableObject.putProperty(_scope, "$jdbc", Context.javaToJS(new JDBC(user),_scope));
			ScriptableObject.putProperty(_scope, "$language", Context.javaToJS(new Language(user),_scope));
		}
		catch (FoundationException e)
		{
			// Rethrown as a Rhino EvaluatorException so it surfaces through call().
			throw new EvaluatorException(e.getMessage());
		}
		// With no session user, $user stays undefined, while $jdbc and $language are still built
		// with a null user.
		if(user != null)
		{
			user.prepareScript();
			ScriptableObject.putProperty(_scope, "$user", user);
		}
	}

	/**
	 * 입력 변수를 변경하고 스크립트를 실행한다
	 * @param script 실행할 스크립트
	 * @param parameters 입력 변수
	 * @return 실행 결과
	 */
	public	Object	run(String script, Map parameters)
	{
		_scriptString	= script;
		_parameters = parameters;
		return	_contextFactory.call(this);
	}
}
