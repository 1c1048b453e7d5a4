/*
 * Runs the element's text as script code through the ServiceContextAction context from
 * ScriptManager, passing param to it. Empty or absent text, or an absent context, ends the call
 * with no effect. A Rhino script error is rethrown wrapped in GeneralException.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.ScriptManager;
import eswf.script.GlobalContextAction;
import eswf.script.ServiceContextAction;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.ScriptAssist;

import java.util.Map;

import org.apache.log4j.Logger;
import org.mozilla.javascript.RhinoException;

public class Script implements IFunction
{
	protected	static	Logger	logger			= null;
	
	
	
	
	/** 함수 약정의 색상을 결정하기 위해 인터페이스를 사용하도록 하여 script중 상당 코드를 수행하는 함수의 경우, 더욱 복잡한 방식으로 Assist를 하는 경우도 추가된다.  */
	private		static 	XMLCodeAssist		assist				= new ScriptAssist();
	public		XMLCodeAssist	getCodeAssist()					{	return assist;	}
	
	
	
	
	public	Script()
	{
		if(logger == null) logger = Logger.getLogger(this.getClass());
	}
	
	
	
	
	public	void	call(ServiceDefinition element, Map param, Map properties) throws FoundationException
	{
		Object onReturn = properties.get("onReturn");
		// Skips the script once an earlier step has set the shared onReturn flag in properties.
		if(Boolean.TRUE.equals(onReturn))	{	return;	}
		
		
		
		//Script 코드를 가져온다.
		String	scriptCodes		= element.getTextContent(false);
		
		
		
		if(scriptCodes == null || scriptCodes.equals(""))	{	return;	}
		else
		{
			logger.info("[Script] Execute Script :\r\n" + scriptCodes);
			
			try
			{
				GlobalContextAction	gca	= ScriptManager.getContextAction(ServiceContextAction.class);
				
				if(gca != null)	gca.run(scriptCodes, param);
			}
			catch(RhinoException re)
			{
				// Only RhinoException is wrapped; any other runtime error from the script run
				// passes up unchanged.
				throw new GeneralException(re);
			}
		}
	}
	
	
	public	IFunction	factory()
	{
		return	new Script();
	}
}
