package wdf.servlets.batch;

import java.util.HashMap;

import org.dom4j.Element;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import wdf.core.framework.FCAuthenticationManager;
import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCServiceManager;
import wdf.dataobject.BUMapObject;
import wdf.dom.FCService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;
import wdf.util.FCException;

/**
 * As a StatefulJob, Quartz does not run two executions of the same job detail at once.
 */
public class BatchJob implements StatefulJob, BatchConstant
{
	public BatchJob()
	{
	}

	public void execute(JobExecutionContext cntxt) throws JobExecutionException
	{
		
		// These reads come before the try block, so a value that is not a String fails with a
		// ClassCastException that the catch below never wraps.
		String descriptor = (String)cntxt.getJobDetail().getJobDataMap().get(ATTRIBUTE_DESCRIPTOR);
		String serviceId = (String)cntxt.getJobDetail().getJobDataMap().get(ATTRIBUTE_SERVICE_ID);
		String batchName = (String)cntxt.getJobDetail().getJobDataMap().get(ATTRIBUTE_BATCH_NAME);
		
		try
		{
			// FCServiceManger 초기화 부분을 기다리기 위한 부분
			FCServiceManager sm = FCServiceManager.getServiceManager();
			// Polls once a second until the service manager exists, with no upper bound, so the
			// job thread blocks for as long as initialization takes. The settings are read after it.
			while (sm==null) {
				Thread.sleep(1000);
				sm = FCServiceManager.getServiceManager();
			}

			// A scheduled run has no logged-in user, so the service runs as this user, built from
			// the two configuration keys read next.
			BUMapObject virtualuser = new BUMapObject();
			String systemId = FCConfiguration.getConfiguration().getConfig("user.default.systemid");
			String userId = FCConfiguration.getConfiguration().getConfig("user.publicid");

			virtualuser.put("system_id", systemId);										
			virtualuser.put("user_id", userId);	
			HashMap properties = new HashMap();
			properties.put("userinfo", virtualuser);		
			properties.put("userManager", new FCAuthenticationManager());
			properties.put("descriptor", descriptor);
			
			
			System.out.println("====================  "+batchName+" Batch Start   ====================");

			FCService service = sm.getServiceTable(descriptor);
			if(service == null)				
				throw new FCException("서비스 파일이 존재하지 않습니다");
			Element serviceElement = service.getService(serviceId);
			BUMapObject params = new BUMapObject();
			// The same params map is given both to the ServiceElement and to start, so both see
			// the same values.
			ServiceManager.getInstance().start(new ServiceElement(serviceElement,params),params,properties);

			System.out.println("====================  "+batchName+" Batch finish  ====================");
		}	
		catch(Throwable e)
		{	
			e.printStackTrace();
			// The message names only the descriptor and service id; the cause appears only in the
			// stack trace printed just above.
			throw new JobExecutionException("Schedule Execute Exception : descriptor[" + descriptor + "] : service-id[" + serviceId + "]");
		}		
	}
	
	
	
}
