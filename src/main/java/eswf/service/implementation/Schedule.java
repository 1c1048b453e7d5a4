/*
 * Registers a one-shot Quartz job that runs ScheduleJob later for the current call. call reads
 * naming and timing attributes from the element and fills any gaps with defaults. It copies the
 * values named by its parameter children out of param. It stores them in the job's data map with
 * the descriptor, the service id and the current session. Nothing runs here: the job and its
 * trigger are only handed to the scheduler.
 */
package eswf.service.implementation;

import eswf.constant.Global;
import eswf.control.ScheduleJob;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.SessionManager;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.ScheduleAssist;
import eswf.util.CastUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

public class Schedule implements IFunction, Global
{	
	protected	static	Logger	logger						= null;
	
	public		static	final	String	SCHEDULE_PARAMETERS			= "parameters";
	public		static	final	String	SCHEDULE_USER				= "session_user_info";
	
	/**
	 * 함수 약정의 색상을 결정하기 위해 인터페이스를 사용하도록 하여 script중 상당 코드를 수행하는 함수의 경우, 더욱 복잡한 방식으로 Assist를 하는 경우도 추가된다. 
	 */
	private		static 	XMLCodeAssist		assist						= new ScheduleAssist();
	public		XMLCodeAssist	getCodeAssist()						{ return assist;	}
	
	
	public		Schedule()
	{
		if(logger == null)	logger = Logger.getLogger(this.getClass());
	}
	
	
	@SuppressWarnings("unchecked")
	public		void	call(ServiceDefinition element, Map param, Map properties) throws FoundationException
	{
		// Skips everything once an earlier step in the same run has set the shared onReturn flag
		// in properties.
		Object onReturn = properties.get("onReturn");
		if(Boolean.TRUE.equals(onReturn)) 		return;		
		
		Object	instanceName = element.getAttribute("instance-name");
		Object	groupName	 = element.getAttribute("group-name");
		Object	jobName		 = element.getAttribute("job-name");
		Object	triggerName	 = element.getAttribute("trigger-name");	
		Object	startDate	 = element.getAttribute("start-date");
		Object	uniqueId	 = element.getAttribute("unique-id");
		Object 	descriptor	 = element.getAttribute("descriptor");
		Object 	serviceid	 = element.getAttribute("service-id");
		
		
		//Default
		if(instanceName == null)	instanceName	= "EMRO";
		if(groupName	== null)	groupName		= Scheduler.DEFAULT_GROUP;
		// Default names join the attributes as text. With uniqueId "u1", descriptor "d" and
		// serviceid "s", the job becomes "u1_JOB__d_s" and the trigger "u1_TRG_d_s"; an absent
		// attribute shows up as "null".
		if(jobName		== null)	jobName			= uniqueId + "_JOB_" +  "_" + descriptor + "_" +  serviceid;
		if(triggerName	== null)	triggerName		= uniqueId + "_TRG_" + descriptor + "_" + serviceid;
		if(startDate	== null)	startDate		= "";
		
		
		List			childeren	= element.getChildMember();		
		Map													parameters	= new eswf.dataobject.Map();
		// Only children whose service name is "parameter" count. Each one stores whatever
		// param.get returns for its parameter-name under that same name.
		for(int i = 0; i < childeren.size(); i ++)
		{
			ServiceDefinition		child	= (ServiceDefinition)childeren.get(i);
			if(child.getServiceName().equals("parameter"))
			{
				Object		parameterName	= child.getAttribute("parameter-name");
				parameters.put(parameterName, param.get(parameterName));
			}
		}
		
		
	    /** 스케줄 등록. Start */
	    SchedulerFactory													factory		= new StdSchedulerFactory();
	    Scheduler															schedule;
	    try{ schedule						= factory.getScheduler();															}
	    catch(SchedulerException e)					{	throw new GeneralException(e);	}
	    
	    JobDetail															jobDetail	= new JobDetail(	jobName.toString()
																										  , groupName.toString()
																										  , ScheduleJob.class
																										  );
	    
	    
	    // Quartz removes a non-durable job once no trigger points at it, and requesting recovery
	    // makes Quartz run the job again if the scheduler stops while it is executing.
	    jobDetail.setDurability(false);
	    jobDetail.setRequestsRecovery(true);
	    JobDataMap															jdmap		= jobDetail.getJobDataMap();
	    jdmap.put("descriptor", descriptor);    
	    jdmap.put("service-id"		, serviceid		);
	    // The job data carries the session that is active at registration, under SCHEDULE_USER,
	    // because the job fires later, after this call has ended.
	    jdmap.put(SCHEDULE_USER		, SessionManager.getInstance().getSession());
	    jdmap.put(SCHEDULE_PARAMETERS, parameters	);
	    
	    
	    // With no end time, a repeat count of 0 and an interval of 0, the trigger fires once, at
	    // the start date. triggerName and groupName are cast, not converted, so they must already
	    // be String values.
	    SimpleTrigger														trigger		= new SimpleTrigger(	(String)triggerName 
	    																																, (String)groupName
																						, CastUtils.toDate( startDate.toString() )
																						, null
																						, 0
																						, 0L
																						);
	    
	    try{ schedule.scheduleJob(jobDetail, trigger);	}
	    catch(SchedulerException e) 			{ throw new GeneralException(e); }
	    
	    logger.info("[Schedule] Job Registed : " + jobName);
    }
	
	
	

	public	IFunction	factory()
	{
		return	new Schedule();
	}
}
