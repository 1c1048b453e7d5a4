/*
 * Extends Quartz's servlet listener so that, once its scheduler factory exists, batches listed in
 * an XML descriptor are registered. The descriptor name comes from the
 * "batch-scheduler-descriptor" init parameter and is resolved under WEB-INF/classes. Each <batch>
 * element becomes a string map. choiceTrigger turns that map into a seconds, minutes, hours or
 * cron trigger. A BatchJob detail carrying service-id, descriptor and batch-name is then scheduled
 * under group "batched service". Any exception is logged and swallowed, so the web application
 * still starts, just without the remaining batches.
 */
package wdf.servlets;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.ee.servlet.QuartzInitializerListener;
import org.quartz.impl.StdSchedulerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wdf.dom.FCDOMUtil;
import wdf.servlets.batch.BatchConstant;
import wdf.servlets.batch.BatchJob;

/**
 *
 * ScheduleInitializerListener.java
 * 
 * 시스템의 시작시 schedule를 수행하기 위한 초기화루틴 담당
 */

public class ScheduleInitializerListener extends QuartzInitializerListener implements BatchConstant {
    
	/**
	 * Internal codes that exchangeTriggerType produces from the trigger-type attribute and that
	 * choiceTrigger switches on.
	 */
	private static final int TRIGGER_TYPE_SECOND = 1;
	private static final int TRIGGER_TYPE_MINUTE = 2;
	private static final int TRIGGER_TYPE_HOUR   = 3;
	private static final int TRIGGER_TYPE_CRON   = 4;
	
    static Logger logger = Logger.getLogger(ScheduleInitializerListener.class);
	
    
    /** 
     * quartz 초기화를 위한 method overriding
	 * @param sce servletContextEvent
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext application = sce.getServletContext();
        // Must run first: the parent stores the StdSchedulerFactory under QUARTZ_FACTORY_KEY, and
        // that factory is read back below.
        super.contextInitialized(sce);
        
        logger.info("start quartz batch scheduler initialization.");
        
		try {
			String fileName = application.getInitParameter("batch-scheduler-descriptor");
			// A missing or blank parameter means no batches; the method returns without scheduling
			// anything or calling start here.
			if (fileName == null || fileName.trim().equals("")) {
				return;
			}				
			
			// For example, "batch.xml" resolves to the real path of /WEB-INF/classes followed by
			// the separator and "batch.xml".
			String pathDescriptor = application.getRealPath("/WEB-INF/classes") + File.separator + fileName;
			File batchDescriptor = new File(pathDescriptor);
			
			if (!batchDescriptor.exists()) {
				logger.info("quartz batch scheduler descriptor is not exists.");
				logger.info("quartz batch scheduler descriptor path : " + pathDescriptor);
				return;
			}
			
			StdSchedulerFactory factory = (StdSchedulerFactory)application.getAttribute(QuartzInitializerListener.QUARTZ_FACTORY_KEY);
			Scheduler scheduler = factory.getScheduler();

			
			// load batch descriptor
			ArrayList<HashMap<String, String>> batches = this.loadBatchDescriptor(pathDescriptor);
			
			// register batches
			for (int i=0; i<batches.size(); i++) {
				HashMap<String, String> batch = batches.get(i);
				
				Trigger trigger = this.choiceTrigger(batch);
				
				JobDetail jobDetail = new JobDetail(batch.get("batch-name"), "batched service", BatchJob.class);
				
				// Volatile jobs and triggers are not persisted by the job store, so they are
				// rebuilt from the descriptor on every start.
				jobDetail.setVolatility(true);
				trigger.setVolatility(true);

				// The job data map is how BatchJob learns which service to run; its keys match the
				// descriptor attribute names.
				jobDetail.getJobDataMap().put("service-id", batch.get("service-id"));
				jobDetail.getJobDataMap().put("descriptor", batch.get("descriptor"));
				jobDetail.getJobDataMap().put("batch-name", batch.get("batch-name"));

				// Job and trigger are both named by batch-name in one group. Two batches with the
				// same name therefore make scheduleJob throw, which skips every later batch and
				// the start call.
				scheduler.scheduleJob(jobDetail, trigger);
				logger.info(batch.get("batch-name") + "\t:\t" + batch.get("comment") + " is loaded.");
			}
			
			// Started only after every batch has registered successfully.
			scheduler.start();
	        logger.info("end quartz scheduler initialization.");
	        
		} catch (Exception e) {
	        logger.error("fail quartz scheduler initialization.");
	        e.printStackTrace();
		}
	}
	
    
	/**
	 * Trigger 타입을 생성
	 * @param map batch 정보
	 * @return Trigger
	 */
    private Trigger choiceTrigger(HashMap<String, String> map) throws ParseException {
    	Trigger trigger = null;
    	
    	String triggerType = map.get("trigger-type");
    	
        // Stays -1 when the attribute is empty; only the cron branch ignores interval. A
        // non-numeric value throws NumberFormatException.
        int interval = -1;
        // 속성이 없으면 DOM은 빈 문자열을 돌려준다
        if (map.get("interval") != null && !map.get("interval").equals("")) {
            interval = Integer.parseInt(map.get("interval"));
        }
        
        // Any type other than the exact strings "second", "minute" or "hour" falls through to the
        // cron branch.
        switch (exchangeTriggerType(triggerType)) {
        case ScheduleInitializerListener.TRIGGER_TYPE_SECOND :
            trigger = TriggerUtils.makeSecondlyTrigger(interval);
            trigger.setGroup("batched service");
            trigger.setName(map.get("batch-name"));
            break;
        	
        case ScheduleInitializerListener.TRIGGER_TYPE_MINUTE :
            trigger = TriggerUtils.makeMinutelyTrigger(interval);
            trigger.setGroup("batched service");
            trigger.setName(map.get("batch-name"));
            break;
        	
        case ScheduleInitializerListener.TRIGGER_TYPE_HOUR :
            trigger = TriggerUtils.makeHourlyTrigger(interval);
            trigger.setGroup("batched service");
            trigger.setName(map.get("batch-name"));
            break;
        	
        case ScheduleInitializerListener.TRIGGER_TYPE_CRON :
            CronTrigger cronTrigger = new CronTrigger(map.get("batch-name"), "batched service");
            // Throws ParseException for an invalid or empty expression, e.g. when a cron batch
            // omits cron-expression.
            cronTrigger.setCronExpression(map.get("cron-expression"));
            trigger = cronTrigger;
        	break;
        }
        
        return trigger;
    }
    
    /**
     * 상수형태의 TriggerType으로 변환해서 리턴
     * @param type trigger-type 속성 값
     * @return int
     */
    private int exchangeTriggerType(String type) {
    	// Comparison is exact and case-sensitive, so "Minute" or "" yields the cron code.
    	if (type.equals("second"))
    		return ScheduleInitializerListener.TRIGGER_TYPE_SECOND;
    	
    	if (type.equals("minute"))
    		return ScheduleInitializerListener.TRIGGER_TYPE_MINUTE;
    	
    	if (type.equals("hour"))
    		return ScheduleInitializerListener.TRIGGER_TYPE_HOUR;
    		
    	return ScheduleInitializerListener.TRIGGER_TYPE_CRON;
    }
    
    /**
     * batch가 정의된 xml 파일 처리
     * @param filename batch descriptor filename
     * @return ArrayList<HashMap<String, String>>
     */
    private ArrayList<HashMap<String, String>> loadBatchDescriptor(String filename) {
		Document document = FCDOMUtil.parse(filename);
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		
		// Matches <batch> elements at any depth, in document order, and batches are registered in
		// that order.
		NodeList nodes = document.getElementsByTagName("batch");
		
		for (int i=0; i<nodes.getLength(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			Node node = nodes.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element)node;
				
				// An absent attribute is stored as "", never null, so later checks compare against
				// the empty string.
				map.put("batch-name",       e.getAttribute("batch-name")      );
				map.put("trigger-type",     e.getAttribute("trigger-type")    );
				map.put("interval",         e.getAttribute("interval")        );
				map.put("cron-expression",  e.getAttribute("cron-expression") );
				map.put("service-id",       e.getAttribute("service-id")      );
				map.put("descriptor",       e.getAttribute("descriptor")      );
				map.put("comment",          e.getAttribute("comment")         );

				result.add(map);
			}
		}
		
		return result;
	}

}
