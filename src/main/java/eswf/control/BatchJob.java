/*
 * A Quartz job that runs one configured service in a batch. It reads the descriptor, service id
 * and batch name from the job's data map, looks up the service element and starts it with an empty
 * parameter map and with properties that hold only the descriptor. A finished run is logged. Any
 * failure is logged and rethrown as JobExecutionException. As a StatefulJob, it is not run
 * concurrently with itself for the same job detail.
 */
package eswf.control;

import eswf.constant.BatchConstant;
import eswf.dataobject.Map;
import eswf.exception.FoundationException;
import eswf.log.StackLogger;
import eswf.managers.ServiceManager;
import eswf.service.FunctionDistributor;
import eswf.service.ServiceDefinition;

import org.dom4j.Element;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class BatchJob implements StatefulJob, BatchConstant {
    public void execute(JobExecutionContext cntxt) throws JobExecutionException {

        // These casts yield null when a key is absent from the data map.
        String descriptor = (String)cntxt.getJobDetail().getJobDataMap().get(ATTRIBUTE_DESCRIPTOR);
        String serviceId = (String)cntxt.getJobDetail().getJobDataMap().get(ATTRIBUTE_SERVICE_ID);
        String batchName = (String)cntxt.getJobDetail().getJobDataMap().get(ATTRIBUTE_BATCH_NAME);
        
        try {
            Map properties = new Map();
            properties.put(ATTRIBUTE_DESCRIPTOR, descriptor);
            ServiceManager sm = ServiceManager.getInstance();

            Element serviceElement = sm.getService(descriptor, serviceId);
            Map params = new Map();
            FunctionDistributor.getInstance().start(new ServiceDefinition(serviceElement, params), params, properties);
            
            // The message is built only after start returns, so the "executed" line appears only
            // for runs that finished without throwing.
            StringBuffer sb = new StringBuffer();
            sb.append("Batch executed[");
            sb.append(ATTRIBUTE_BATCH_NAME + "(" + batchName + ")");
            sb.append(ATTRIBUTE_DESCRIPTOR + "(" + descriptor + ")");
            sb.append(ATTRIBUTE_SERVICE_ID + "(" + serviceId + ")]");
            
            StackLogger.info("batch", sb.toString());
            
        } catch(FoundationException fe) {
           // A FoundationException carries its own log properties, which are passed on to the
           // logger.
           StackLogger.error("batch", fe.getMessage(), fe, fe.getLogProperties());
           throw new JobExecutionException(fe);
        } catch(Throwable t) {
            StackLogger.error("batch", t.getMessage(), t);
            throw new JobExecutionException(t);
        }
    }
}
