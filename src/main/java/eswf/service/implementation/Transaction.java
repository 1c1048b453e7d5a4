/*
 * Runs the element's children inside one TransactionManager transaction. It commits with accept
 * when the children finish or a return is signalled, and undoes with restore when any child
 * throws. The onTransact entry in properties marks an open transaction, so a nested Transaction in
 * the same run fails instead of starting a second one.
 */
package eswf.service.implementation;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.TransactionManager;
import eswf.service.FunctionDistributor;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.TransactionAssist;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Transaction implements IFunction
{
	protected	static	Logger				logger	= null;
	/**
	 * Every instance of this class shares one TransactionManager, taken from getInstance.
	 */
	protected	static	TransactionManager 	tm		= null;
	
	
	/**
	 * 함수 약정의 색상을 결정하기 위해 인터페이스를 사용하도록 하여 script중 상당 코드를 수행하는 함수의 경우, 더욱 복잡한 방식으로 Assist를 하는 경우도 추가된다. 
	 */
	private		static 	XMLCodeAssist		assist	= new TransactionAssist();
	public		XMLCodeAssist	getCodeAssist()		{	return assist;	}
	
	
	
	public	Transaction()	throws FoundationException
	{
		if(logger == null)	logger = Logger.getLogger(this.getClass());
		if(tm == null)		tm = TransactionManager.getInstance();
	}
	
	
	
	public	void	call(ServiceDefinition element, Map param, Map properties) throws FoundationException
	{
		Object onReturn = properties.get("onReturn");
		if(Boolean.TRUE.equals(onReturn))	{	return;	}
		
		
		
		Object	onTransact = properties.get("onTransact");
		// This check runs before the try, so the failure leaves the outer transaction's mark and
		// session untouched.
		if(onTransact != null)	throw new GeneralException("Repeated Transaction");
		
		properties.put("onTransact", Boolean.TRUE);
		
		
		logger.info("[Transaction] Transaction On");
		tm.transact();
		try
		{
			List	childeren	= element.getChildMember();
			
			for(int i = 0; i < childeren.size(); i ++)
			{
				ServiceDefinition		child	= (ServiceDefinition)childeren.get(i);
				
				FunctionDistributor.getInstance().service(child, param, properties);
				
				onReturn = properties.get("onReturn");
				// A return in a child commits the work done so far before leaving, and finally
				// still removes the session and the onTransact mark.
				if(Boolean.TRUE.equals(onReturn))	
				{
					tm.accept();
					return;
				}
			}
			
			tm.accept();
			
			
			logger.info("[Transaction] Transaction Off (commited)");
		}
		catch(Throwable e)
		{
			// Any Throwable, including one thrown by accept, rolls back and is rethrown wrapped in
			// GeneralException.
			tm.restore();
			
			logger.info("[Transaction] Transaction Off (rollbacked)");
			
			throw new GeneralException(e);
		}
		finally
		{
			tm.removeSession();
			properties.remove("onTransact");
		}
	}
	
	public	IFunction	factory() throws FoundationException
	{
		return	new Transaction();
	}
}
