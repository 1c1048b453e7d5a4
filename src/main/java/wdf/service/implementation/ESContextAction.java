/*
 * Runs a script with Rhino inside a shell global scope that exposes the caller's data, user,
 * logger, session and helper objects as $-named variables. initialize stores the script and its
 * inputs and builds a fresh global scope. call then enters a context through the shared factory,
 * which invokes run. The factory and the import prelude are static and are built once for all
 * instances.
 */
package wdf.service.implementation;

import flex.messaging.FlexContext;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.shell.Global;
import org.mozilla.javascript.tools.shell.ShellContextFactory;

import wdf.dataobject.BUMapObject;
import wdf.service.interior.Language;
import wdf.service.interior.Service;

class ESContextAction implements ContextAction {

	protected static Logger logger;

	protected static ContextFactory _contextFactory = null;

	protected static String _includeScript = null;

	protected Global _global;

	protected String _scriptCodes;

	protected BUMapObject _parameter;

	protected HashMap<String, Object> _properties;

	public void initialize(String script, BUMapObject param, HashMap<String, Object> properties) {
		if (logger == null)
			logger = Logger.getLogger(getClass());

		_scriptCodes = script;
		_parameter = param;
		_properties = properties;

		initializeContextFactory();

		_global = new Global();
		_global.init(_contextFactory);
	}

	private static void initializeContextFactory() {
		if (_contextFactory == null) {
			// Turns on enhanced Java access and leaves all other features to the shell factory's
			// defaults.
			_contextFactory = new ShellContextFactory() {
				@Override
				protected boolean hasFeature(Context cx, int featureIndex) {
					if (featureIndex == Context.FEATURE_ENHANCED_JAVA_ACCESS) {
						return true;
					}
					return super.hasFeature(cx, featureIndex);
				}
			};
		}

		// The prelude has no line breaks, so prepending it leaves the line numbers of the script's
		// later lines unchanged.
		if (_includeScript == null) {
			StringBuffer scripts = new StringBuffer();

			scripts.append("importPackage(java.lang);");
			scripts.append("importPackage(Packages.wdf.dataobject);");

			_includeScript = scripts.toString();
		}
	}

	public Object run(Context context) throws RhinoException {
		// $session is bound only inside a Flex request that has a session; otherwise the variable
		// stays undefined in the fresh global scope.
		if(FlexContext.getHttpRequest() != null && FlexContext.getHttpRequest().getSession() != null)
			ScriptableObject.putProperty(_global, "$session", Context.javaToJS(FlexContext.getHttpRequest().getSession(), _global));
		
		ScriptableObject.putProperty(_global, "$user", Context.javaToJS(_properties.get("userinfo"), _global));
		ScriptableObject.putProperty(_global, "$data", Context.javaToJS(_parameter, _global));
		ScriptableObject.putProperty(_global, "$logger", Context.javaToJS(logger, _global));
		ScriptableObject.putProperty(_global, "$jdbc", Context.javaToJS(new wdf.service.interior.JDBC(), _global));
		ScriptableObject.putProperty(_global, "$service", Context.javaToJS(new Service(_parameter, _properties), _global));
		ScriptableObject.putProperty(_global, "$language", Context.javaToJS(new Language(), _global));

		org.mozilla.javascript.Script script = context.compileString(_includeScript + _scriptCodes, "", 1, null);
		return script.exec(context, _global);
	}

	public void call() {
		// The context is entered and run is invoked, but the value run returns is not kept by this
		// method.
		_contextFactory.call(this);
	}
}
