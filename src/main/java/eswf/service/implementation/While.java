package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.service.FunctionDistributor;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.WhileAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class While implements IFunction
{
	
	protected	static	Logger	logger	= null;
	
	/** 
	 * 함수 약정의 색상을 결정하기 위해 인터페이스를 사용하도록 하여 script중 상당 코드를 수행하는 함수의 경우, 더욱 복잡한
	 *  방식으로 Assist를 하는 경우도 추가된다. 
	 */
	private		static 	XMLCodeAssist		assist	= new WhileAssist();
	
	public		XMLCodeAssist	getCodeAssist()	{	return assist;	}
	
	
	
	public	While()
	{
		if(logger == null)	logger	= Logger.getLogger(this.getClass());
	}
	
	
	
	public	IFunction	factory()
	{
		return new While();
	}
	
	
	
	public	void	call(ServiceDefinition element, Map param, Map properties) throws FoundationException
	{
		
		Object onReturn = properties.get("onReturn");
		if(Boolean.TRUE.equals(onReturn))	{	return;	}
		
		// The expression attribute is required, and its absence throws before any pass runs.
		if(element.getAttribute("expression", false) == null)
		{
			throw new GeneralException("while 태그에는 expression 속성이 필요합니다.");
		}
		
		
		Object	result = element.getAttribute("expression");
		
		// A null value counts as "false", so the loop body does not run.
		result = (result != null) ? result.toString()	: "false";
		
		// Loops while the value's string form is exactly "true"; any other text, such as "TRUE" or
		// "1", ends the loop, and so does a return inside it.
		while (result != null && result.equals("true") && !Boolean.TRUE.equals(properties.get("onReturn")))
		{
			List	childeren	= element.getChildMember();
			
			for(int i = 0; i < childeren.size(); i ++)
			{
				ServiceDefinition		child	= (ServiceDefinition)childeren.get(i);
				FunctionDistributor.getInstance().service(child, param, properties);
			}
			
			// Read again after every pass. The loop ends only when this read yields something
			// other than "true".
			result	= element.getAttribute("expression");
			
			result = (result != null) ? result.toString()	: "false";
		}
	}

}
