/*
 * Runs the element's children in order and intercepts whatever any of them throws, which skips the
 * remaining children. On failure it can run a catch job named by catch-job-id. It rethrows only
 * when the throw attribute is "true"; otherwise the error is logged and swallowed, and execution
 * continues after this element.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.service.FunctionDistributor;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.TryAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Try implements IFunction
{
	protected	static	Logger	logger	= null;
	
	
	/**
	 * 함수 약정의 색상을 결정하기 위해 인터페이스를 사용하도록 하여 script중 상당 코드를 수행하는 함수의 경우, 더욱 복잡한 방식으로 Assist를 하는 경우도 추가된다. 
	 */
	private		static 	XMLCodeAssist		assist	= new TryAssist();
	public		XMLCodeAssist	getCodeAssist()		{	return assist;	}
	
	
	
	
	public	Try()	throws FoundationException
	{
		if(logger == null)	logger = Logger.getLogger(this.getClass());
	}
	
	
	public	void	call(ServiceDefinition element, Map param, Map properties) throws FoundationException
	{
		Object onReturn = properties.get("onReturn");
		if(Boolean.TRUE.equals(onReturn))	{	return;	}
		
		
		boolean	isThrow	= false;
		boolean onCatchService = false;
		Object catchJobId = element.getAttribute("catch-job-id");
		// A catch job is used only when catch-job-id is present and not the empty string.
		onCatchService = catchJobId != null && !catchJobId.equals("");
		
		// Only the exact text "true" turns on rethrowing; any other value, or no attribute, keeps
		// the error swallowed.
		if(element.getAttribute("throw") != null) isThrow = element.getAttribute("throw").equals("true");
		
		try
		{
			List	childeren	= element.getChildMember();
			
			for(int i = 0; i < childeren.size(); i ++)
			{
				ServiceDefinition		child	= (ServiceDefinition)childeren.get(i);
				FunctionDistributor.getInstance().service(child, param, properties);
				
				onReturn = properties.get("onReturn");
				if(Boolean.TRUE.equals(onReturn))	{	return;	}
			}
		}
		catch(Throwable e)
		{
			logger.info("[Try] Exception occurred : " + e.getMessage());
			if(onCatchService)
			{
				logger.info("[Try] Execute Catch Job");
				// The catch job runs through Job, using a clone of this element whose job-id is
				// the catch job id and the same param and properties. If it throws, that exception
				// leaves the method before the throw setting is checked.
				ServiceDefinition cloned = element.clone(false);
				cloned.setAttribute("job-id", catchJobId);
				Job j = new Job();
				j.call(cloned, param, properties);
			}
			
			if(isThrow) 
			{
				logger.info("[Try] Throw Catched Exception");
				throw new GeneralException(e);
			}
		}
	}
	
	
	public	IFunction	factory() throws FoundationException
	{
		return	new Try();
	}
}
