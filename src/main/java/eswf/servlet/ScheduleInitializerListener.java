/*
 * Extends the Quartz servlet listener so that, after the base class has prepared its scheduler
 * factory, batch jobs from an XML descriptor under WEB-INF are scheduled and the scheduler is
 * started. contextInitialized takes the descriptor name from the context init parameter
 * batch-scheduler-descriptor. loadBatchDescriptor turns each batch element into a map of its
 * attributes, and choiceTrigger builds a trigger from that map. Each job runs BatchJob with the
 * service id, descriptor and batch name in its data map. Failures are logged and not rethrown, so
 * the web application still starts.
 */
package eswf.servlet;

import eswf.constant.BatchConstant;
import eswf.control.BatchJob;
import eswf.util.XMLUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.ee.servlet.QuartzInitializerListener;
import org.quartz.impl.StdSchedulerFactory;

/**
 * org.quartz.ee.servlet.QuartzInitializerListener 클래스를 확장해서
 * 웹 어플리케이션 설정(batch-scheduler-descriptor)에 지정된
 * batch-scheduler descriptor 를 읽어
 * 스케줄을 읽어서,eswf 배치 잡을 설정한다
 * 
 */
public class ScheduleInitializerListener extends QuartzInitializerListener implements BatchConstant
{
    /**
     * logger
     */
	static Logger logger = Logger.getLogger(ScheduleInitializerListener.class);
	
	//콘솔 어펜더를 추가한다
	static 
	{
		// This runs once when the class loads and adds console output on top of whatever appenders
		// the log4j configuration gives this logger.
		logger.addAppender(new ConsoleAppender());
	}
	
	/**
     * 초기화 메소드이다
     */
    public void contextInitialized(ServletContextEvent sce) 
    {
        ServletContext application = sce.getServletContext();
        // The base listener must run first, because it stores the scheduler factory in the context
        // under QUARTZ_FACTORY_KEY, which is read below.
        super.contextInitialized(sce);
        logger.info("start quartz batch scheduler initialization.");
        try 
        {
            String fileName = application.getInitParameter("batch-scheduler-descriptor");
            // A missing or blank parameter means no batches are configured, and the method returns
            // before this listener starts the scheduler.
            if(fileName==null || fileName.trim().equals("")) 
            {
                return;
            }
            
            // The name is resolved inside the deployed WEB-INF directory, so batch.xml becomes
            // <webapp>/WEB-INF/batch.xml.
            String pathDescriptor = application.getRealPath("WEB-INF") + File.separator + fileName;
            File batchDescriptor = new File(pathDescriptor);
            
            if(batchDescriptor.exists() == false) 
            {
                logger.info("quartz batch scheduler descriptor is not exists.");
                logger.info("quartz batch scheduler descriptor path : "+pathDescriptor);
                return;
            }
            
            StdSchedulerFactory factory = (StdSchedulerFactory)application.getAttribute(QuartzInitializerListener.QUARTZ_FACTORY_KEY);
            Scheduler scheduler = factory.getScheduler();
            
            
            ArrayList<HashMap<String, String>> batches = loadBatchDescriptor(pathDescriptor);
            for(int i=0; i<batches.size(); i++) 
            {
                HashMap<String, String> batch = batches.get(i);
                Trigger trigger = choiceTrigger(batch);
                // Every job and its trigger use the batch name as their name and "batched service"
                // as their group. A duplicate batch name makes scheduleJob throw into the catch
                // below, so later batches are not loaded and the scheduler is not started.
                JobDetail jobDetail = new JobDetail(batch.get("batch-name"),"batched service", BatchJob.class);                
                // Volatile jobs and triggers are not kept in a persistent job store, so they are
                // rebuilt from the descriptor on each start.
                jobDetail.setVolatility(true);
                trigger.setVolatility(true);                
                // These three attributes are the only per-batch values handed to BatchJob through
                // the job data map.
                jobDetail.getJobDataMap().put("service-id",batch.get("service-id"));
                jobDetail.getJobDataMap().put("descriptor",batch.get("descriptor"));
                jobDetail.getJobDataMap().put("batch-name",batch.get("batch-name"));                
                scheduler.scheduleJob(jobDetail,trigger);
                logger.info(batch.get("batch-name")+"\t:\t"+batch.get("comment")+" is loaded.");
            }                        
            // The scheduler starts only after every batch has been scheduled, and an exception in
            // any batch skips this call.
            scheduler.start();
            logger.info("end quartz scheduler initialization.");
        } 
        catch (Exception e) 
        {
            // The error is logged and printed but not rethrown, so deployment goes on without the
            // batches.
            logger.error("fail quartz scheduler initialization.");
            e.printStackTrace();            
        }    

    }
    
    /**
     * Trigger의 타입에 따라 적합한 트리거를 선택해서 
     * 생성해주는 메소드이다
     * Map의 키는 batch-name, trigger-type, cron-expression, interval이다 
     * trigger-type = "second" | "minute" | "hour" | 그 외(cron)
     * cron-expression = 0 0 0/1 * * ? * 형식 Cron스케줄 설정
     * interval = Batch Trigger 반복 간격 초,분,시간 표시
     * batch-name = 배치 트리거 명
     * cron 표현식 파싱 에러는 상위로 던진다
     * 
     * @param map 배치 설정
     * @return Trigger
     * @throws ParseException
     */
    private Trigger choiceTrigger(HashMap<String,String> map) throws ParseException 
    {
        Trigger trigger = null;
        String triggerType = map.get("trigger-type");
		// The value stays -1 when the interval attribute is absent, and a non-numeric value throws
		// NumberFormatException out of choiceTrigger.
		int interval = -1;

		if(map.get("interval")!= null) 
		{
			interval = Integer.parseInt(map.get("interval"));
		}
		
		
		// For example, trigger-type minute with interval 5 builds a trigger that fires every 5
		// minutes, and any type other than second, minute or hour takes the cron branch.
		switch(exchangeTriggerType(triggerType)) 
		{
			case INTERVAL_SECOND_TRIGGER:
				 // The TriggerUtils helpers build a repeating trigger from the interval alone, so
				 // the group and name are set afterwards to match the job scheduled with it.
				 trigger = TriggerUtils.makeSecondlyTrigger(interval);
				trigger.setGroup("batched service");
				trigger.setName(map.get("batch-name"));
				break;
			case INTERVAL_MINUTE_TRIGGER:
				 trigger = TriggerUtils.makeMinutelyTrigger(interval);
				trigger.setGroup("batched service");
				trigger.setName(map.get("batch-name"));
				break;
			case INTERVAL_HOUR_TRIGGER:
				 trigger = TriggerUtils.makeHourlyTrigger(interval);
				trigger.setGroup("batched service");
				trigger.setName(map.get("batch-name"));
				break;
			case INTERVAL_CRON_TRIGGER:  

				// A cron trigger gets its name and group in the constructor, and setCronExpression
				// throws ParseException for a malformed expression, which is passed up to the
				// caller.
				CronTrigger cronTrigger = new CronTrigger(map.get("batch-name"),"batched service");				
				cronTrigger.setCronExpression(map.get("cron-expression"));
				trigger = cronTrigger;
				break;
			default:
		}
		return  trigger ;
    }
    
    /**
     * 트리거 타입 명을 상수 값으로 반환한다
     * (1: second, 2: minute, 3: hour, 4: cron)
     * @param String
     * @return int
     */
    private int exchangeTriggerType(String type) 
    {
        
		// The comparison is exact and case-sensitive, so a value such as "Second" falls through to
		// cron.
		if(type.equals("second")) 
		{
			return INTERVAL_SECOND_TRIGGER;
		}

		if(type.equals("minute")) 
		{
			return INTERVAL_MINUTE_TRIGGER;
		}

		if(type.equals("hour")) 
		{
			return INTERVAL_HOUR_TRIGGER;
		}
		//그 외의 트리거 타입은 CRON으로 간주한다.
		return INTERVAL_CRON_TRIGGER;

    }
    
    /**
     * 해당 파일 이름에 대한 배치 디스크립터를 읽어들이는 메소드이다
     * @param String
     * @return ArrayList<HashMap<String, String>>
     */
    private ArrayList<HashMap<String, String>> loadBatchDescriptor(String filename) 
    { 
        Document document = XMLUtils.parse(filename);
        ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();

        // The XPath //batch selects batch elements at any depth, in document order, and each one
        // becomes one map in the result.
        List<Element> nodes = document.selectNodes("//batch");
        for(int i=0; i<nodes.size(); i++) 
        {
            HashMap<String, String> map = new HashMap<String, String>();
            
            Element e = (nodes.get(i));
            // dom4j's attributeValue returns null for a missing attribute, so absent keys are
            // stored with null values rather than left out.
            map.put("batch-name", e.attributeValue("batch-name"));
            map.put("trigger-type", e.attributeValue("trigger-type"));
            map.put("interval",e.attributeValue("interval"));
            map.put("cron-expression",e.attributeValue("cron-expression"));
            map.put("service-id",e.attributeValue("service-id"));
            map.put("descriptor",e.attributeValue("descriptor"));
            map.put("comment",e.attributeValue("comment"));
            result.add(map);
        }
        return result;
    }
}
