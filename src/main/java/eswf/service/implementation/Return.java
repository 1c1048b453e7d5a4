package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.ReturnAssist;

import java.util.Map;

import org.apache.log4j.Logger;

public class Return implements IFunction
{
	protected	static	Logger	logger				= null;
	
	
	/**
	 * 함수 약정의 색상을 결정하기 위해 인터페이스를 사용하도록 하여 script중 상당 코드를 수행하는 함수의 경우, 더욱 복잡한 방식으로 Assist를 하는 경우도 추가된다. 
	 */
	private		static 	XMLCodeAssist		assist				= new ReturnAssist();
	public		XMLCodeAssist	getCodeAssist()				{	return assist;	}
	
	
	
	
	public	Return()
	{
		if(logger == null)	logger = Logger.getLogger(this.getClass());
	}
	
	/**
	 * Marks the service as returned. Every function checks "onReturn" on entry and does nothing
	 * once it is TRUE, so later siblings and enclosing blocks skip their work.
	 */
	public	void	call(ServiceDefinition element, Map param, Map properties) throws FoundationException
	{
		Object onReturn = properties.get("onReturn");
		// Already returned: keep the flag and skip the repeated log line.
		if(Boolean.TRUE.equals(onReturn))	{	return;	}
		
		
		properties.put("onReturn", Boolean.TRUE);
		
		logger.info("[Return] Service Return");
	}
	
	public	IFunction	factory()
	{
		return	new Return();
	}

}
