/*
 * Base data-access service: it looks up SQL by query id, turns #name# tokens into JDBC
 * prepared-statement markers bound from map values or from the session user, runs the statements
 * on the data source tied to each query, and reads rows back into map objects, caches or lists.
 * Every execute path replaces the shared field as with a fresh action process, and the select,
 * query and key methods then fetch rows from it, so each fetch must follow its own execute with no
 * other execute in between. The session user, read once at construction, also fills reserved
 * columns and the $XML_LANG_TAG$ text. A separate path registers one-shot Quartz jobs that hand a
 * method name and arguments to a controller class.
 */
package wdf.service.implementation;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCQueryManager;
import wdf.core.framework.FCTransaction;
import wdf.core.framework.db.ActionProcess;
import wdf.core.framework.db.ConnectionManager;
import wdf.core.framework.db.FCParameter;
import wdf.core.framework.db.FCQueryResult;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;
import wdf.dom.FCLangDomField;
import wdf.service.BUObject_Service;
import wdf.util.FCDateUtilities;
import wdf.util.FCErrors;
import wdf.util.FCException;
import wdf.util.FCStringUtilities;

/**
 * Implements BUObject_Service; the do*Data, query and scheduling methods are public, while the
 * execute, executeShap and SQL-text variants are protected building blocks for subclasses.
 */
public class BUMapObject_ServiceImpl implements BUObject_Service {
	private static final long serialVersionUID = 1002L;
	/**
	 * Public and not final, so other code can change these; addSchedule reads them at call time
	 * when it builds the job maps.
	 */
	public static String SCHEDULE_INSTANCENAME     = "ssuite";
	public static String SCHEDULE_EXEC_CONTROLLER  = "wdf.control.ScheduleExecController";
	public static String SCHEDULE_EXEC_SERVICEIMPL = "com.emro.service.schedule.impl.BUScheduleExec_ServiceImpl";	
	
	/**
	 * Action process of the most recent execute call. Each execute path overwrites it, and
	 * fetchRow, getNextKeyValue and the select methods read from it, so the rows of one statement
	 * must be consumed before the next execute on the same instance.
	 */
	protected ActionProcess as = null;

	/**
	 * Session user whose user_id, system_id, comp_cd and lang_cd feed reserved bound columns,
	 * permission and role checks, job names and the $XML_LANG_TAG$ substitution.
	 */
	protected BUMapObject userInfo = null;
	
	protected String                    dataSource   = null;
    /**
     * Passed to ConnectionManager.getConnection and getActionProcess by every overload that takes
     * parameters but no explicit flags; both start false.
     */
    protected boolean                   uniqueconn   = false;
	protected  boolean                   uniqueas     = false;
	
	/**
	 * Static, so it is shared by every instance and reassigned by each constructor to the logger
	 * of the class being built.
	 */
	protected static Logger logger;
	/**
	 * The user reference is taken here once and is not reread by later calls.
	 */
	public BUMapObject_ServiceImpl() {
		userInfo = FCTransaction.getUser();
		logger = Logger.getLogger(this.getClass());
	}

    protected void checkPermission(int num) throws FCException {

    }

    /**
     * String concatenation turns a null user_id into the text "null" rather than returning null.
     */
    public String getAlogin() throws FCException {
        return userInfo.getString("user_id") + "";
    }

    public ActionProcess getActionProcess() {
        return as;
    }

    /**
     * sqlId names the statement inside queryid; it runs without parameters on that query's data
     * source, and the first column of its first row is the key.
     */
    protected String getNextKey(String queryid, String sqlId) throws FCException {
        FCQueryResult rs = null;
        execute(queryid, getSql(queryid, sqlId));

        // Throws FCException(NO_PRIMARY_KEY) when the key query returns no row. Only column 0 of the
        // first row is used.
        if ((rs = as.fetchRow()) == null) { throw new FCException(FCErrors.NO_PRIMARY_KEY); }

        return rs.getString(0);
    }

    /**
     * Runs sql on the action process left by the most recent execute call, without choosing a data
     * source; as is null until some execute has run on this instance.
     */
    protected String getNextKeyValue(String sql) throws FCException {
        FCQueryResult rs = new FCQueryResult();

        as.execute(sql);

        if ((rs = as.fetchRow()) == null) { throw new FCException(FCErrors.NO_PRIMARY_KEY); }
        
        return rs.getString(0);
    }

    /**
     * Stores the key under fieldName so a later token can bind it; a lower-case fieldName such as
     * "seq_no" is found by a "#SEQ_NO#" token, since setParamFromDataObject looks up the
     * lower-cased name first.
     */
    protected void getNextKeyValue(BUMapObject dataObject, String fieldName, String sql) throws FCException {
        dataObject.put(fieldName, getNextKeyValue(sql));
    }

    /**
     * Same as above, but the key statement comes from queryid and runs on that query's data
     * source.
     */
    protected void getNextKey(BUMapObject dataObject, String fieldName, String queryid, String sql) throws FCException {
        dataObject.put(fieldName, getNextKey(queryid, sql));
    }

    /**
     * Exact membership test against the user's user_permissions store.
     */
    protected boolean hasPermission(String pnumber) throws FCException {
        if (userInfo.getObjectStore("user_permissions").contains(pnumber)) { return true; }

        return false;
    }

    /**
     * A user with no user_roles store has no role, so the call returns false instead of failing.
     */
    protected boolean hasRole(String roleid) throws FCException {
    	if(userInfo.getObjectStore("user_roles") == null)
    		return false;
    	
        if (userInfo.getObjectStore("user_roles").contains(roleid)) { return true; }

        return false;
    }
    
    
	protected String getSql(String queryid, String sql) {
		return getSql(queryid, sql, null);
	}

	/**
	 * The condition map travels with the lookup to the query manager; the map-based select and
	 * update paths pass the same map here and again to the binder.
	 */
	protected String getSql(String queryid, String sql, Map condition) {
		return FCQueryManager.getQueryManager().getSql(queryid, sql, condition);
	}
	
	
    
    ///////////////////////////////////////////////////////////////////////////
	//////////////////////////  [ execute 실행 ]  ////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	
    protected int execute(String sql) throws FCException {
        // A null queryid makes getDataSource fall back to the configured default data source.
        return execute(null, sql, null, false, false);
    }

    protected int execute(String queryid, String sql) throws FCException {
        return execute(queryid, sql, null, false, false);
    }
    
    
    /**
     * Uses both connection flags false rather than the instance fields, like the other overloads
     * without a parameter set.
     */
    public boolean executeOrigin(String queryid, String sql) throws FCException {
    	return executeOrigin(queryid, sql,false ,false);
    }	
	
    protected int execute(String sql, int timeout) throws FCException {
        return execute(null, sql, null, false, false, timeout);
    }

    protected int execute(String queryid, String sql, int timeout) throws FCException {
        return execute(queryid, sql, null, false, false, timeout);
    }
    
	
	/**
	 * Overloads with a parameter set use the instance's uniqueconn and uniqueas fields instead of
	 * fixed false values.
	 */
	protected int execute(String sql, FCParameter param) throws FCException {
		return execute(null, sql, param, uniqueconn, uniqueas);
	}
	
	protected int execute(String queryid, String sql, FCParameter param) throws FCException {
		return execute(queryid, sql, param, uniqueconn, uniqueas);
	}

	protected int execute(String sql, FCParameter param, int timeout) throws FCException {
		return execute(null, sql, param, uniqueconn, uniqueas, timeout);
	}

	protected int execute(String queryid, String sql, FCParameter param, int timeout) throws FCException {
		return execute(queryid, sql, param, uniqueconn, uniqueas, timeout);
	}
	
	
	/**
	 * paramCache holds one FCParameter per row; the whole cache runs as one prepared batch and the
	 * int[] from executePreparedBatch is returned unchanged.
	 */
	protected int[] executeBatch(String sql, BUObjectCache paramCache) throws FCException {
		return executeBatch(null, sql, paramCache, uniqueconn, uniqueas);
	}
	
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache) throws FCException {
		return executeBatch(queryid, sql, paramCache, uniqueconn, uniqueas);
	}
	
	protected int[] executeBatch(String sql, BUObjectCache paramCache, int timeout) throws FCException {
		return executeBatch(null, sql, paramCache, uniqueconn, uniqueas, timeout);
	}
	
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache, int timeout) throws FCException {
		return executeBatch(queryid, sql, paramCache, uniqueconn, uniqueas, timeout);
	}

	
	/**
	 * Every execute path takes the same three steps: choose the data source from queryid, store a
	 * fresh action process in as, then run the SQL after $XML_LANG_TAG$ substitution.
	 */
	protected int execute(String queryid, String sql, FCParameter param, boolean uniqueconn, boolean uniqueas)
                                                                                        throws FCException {
        String datasource = getDataSource(queryid);
        as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);

        // A parameter set with no entries counts as none, so the text then runs as a plain
        // statement.
        if (param != null && param.getParameterCount() > 0) { 
        	return as.executePrepared(getSqlXmlLangTag(sql), param); 
        } else { 
        	return as.execute(getSqlXmlLangTag(sql));
        }
    }
	
	/**
	 * Returns the boolean from the action process's executeOrigin; no parameters are bound.
	 */
	protected boolean executeOrigin(String queryid, String sql, boolean uniqueconn, boolean uniqueas)
        throws FCException {
		String datasource = getDataSource(queryid);
		as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
		return as.executeOrigin(getSqlXmlLangTag(sql));
	}	

	protected int execute(String queryid, String sql, FCParameter param, boolean uniqueconn, boolean uniqueas, int timeout)
                                                                    throws FCException {
        String datasource = getDataSource(queryid);
        as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
        if (param != null && param.getParameterCount() > 0) { 
        	return as.executePrepared(getSqlXmlLangTag(sql), param, timeout); 
        } else { 
        	return as.execute(getSqlXmlLangTag(sql), timeout);
        }
    }
	
	
	/**
	 * Same data-source and substitution steps as execute, but the statement is sent once with
	 * every parameter set in paramCache.
	 */
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache, boolean uniqueconn, boolean uniqueas)
                                                         throws FCException {
		String datasource = getDataSource(queryid);
		as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);		
		int[] affected = as.executePreparedBatch(getSqlXmlLangTag(sql), paramCache);

	    return affected;
	}
	
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache, boolean uniqueconn, boolean uniqueas, int timeout)
	                                                         throws FCException {
		String datasource = getDataSource(queryid);
		as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);		
		int[] affected = as.executePreparedBatch(getSqlXmlLangTag(sql), paramCache, timeout);
	
	    return affected;
	}


    protected void execute(String sql, FCParameter inparam, FCParameter outparam) throws FCException {
        execute(null, sql, null, inparam, outparam, uniqueconn, uniqueas);
    }

    protected void execute(String queryid, String sql, FCParameter inparam, FCParameter outparam) throws FCException {
        execute(queryid, sql, null, inparam, outparam, uniqueconn, uniqueas);
    }
    
	
	/**
	 * Branch order sets precedence: a non-empty inparam alone makes a procedure call, otherwise a
	 * non-empty param makes a prepared statement, otherwise the text runs plain. The four-argument
	 * overloads pass null for param, so with an empty inparam they run the text plain and outparam
	 * is never bound.
	 */
	protected void execute(String queryid, String sql, FCParameter param, FCParameter inparam, FCParameter outparam, boolean uniqueconn, boolean uniqueas)
                                                                throws FCException {
        String datasource = getDataSource(queryid);
        as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);

        // IN과 OUT Parameter가 모두 있으면 아무것도 실행하지 않는다.
        if (inparam != null && inparam.getParameterCount() > 0 && outparam != null && outparam.getParameterCount() > 0) {
            return;
        } else if (inparam != null && inparam.getParameterCount() > 0) {
        	as.executeProcedure(getSqlXmlLangTag(sql), inparam);
        } else if (param != null && param.getParameterCount() > 0) { 
        	as.executePrepared(getSqlXmlLangTag(sql), param);
        } else { 
        	as.execute(getSqlXmlLangTag(sql));
        }
    }

    /**
     * A null or empty queryid gives the name configured under jndi.datasource.default.name; any
     * other id gives the data source the query manager records for that query.
     */
    protected String getDataSource(String queryid) {
        String datasource = "";

        if (queryid != null && !queryid.equals("")) {
            datasource = FCQueryManager.getQueryManager().getDataSource(queryid);
        } else {
            datasource = FCConfiguration.getConfiguration().getConfig("jndi.datasource.default.name");
        }

        return datasource;
    }
    
    /**
     * map supplies jobName, groupName, executeClass, triggerName and startDate; every entry of
     * paramList is copied into the job's data map, which Quartz makes available to the job when it
     * runs.
     */
    public void addToScheduler(Map map, Map paramList) throws FCException {
        logger.debug("## addToScheduler start" );
            // Every failure, including an unknown executeClass, a bad startDate or a job name
            // already in use, is logged and passed to the caller as FCException.
            try {
                String instanceName = (String) map.get("instanceName");
                String jobName      = (String) map.get("jobName");
                String groupName    = (String) map.get("groupName");
                Class  executeClass = Class.forName((String) map.get("executeClass")); 
                String triggerName  = (String) map.get("triggerName");
                // startDate must match yyyyMMddHHmm, twelve digits from year down to minute; the
                // trigger fires at that moment.
                Date   startDate    = FCDateUtilities.getDateParse((String) map.get("startDate"), "yyyyMMddHHmm");

                
                // The factory is built without properties, so the scheduler comes from Quartz's
                // default configuration.
                SchedulerFactory factory = new StdSchedulerFactory();
                Scheduler sched = factory.getScheduler();

                // jobDetail
                JobDetail jobDetail = new JobDetail(
                        jobName,
                        groupName,
                        executeClass
                );
                
                // Non-durable, so Quartz removes the job once no trigger refers to it, which here
                // is after its single firing.
                jobDetail.setDurability(false);
                // Asks Quartz to run the job again after restart if the scheduler went down while
                // it was executing.
                jobDetail.setRequestsRecovery(true);

                
                Set paramName = paramList.keySet();
                String paramKey = "";
                
                Iterator iter = paramName.iterator();
                
                // Keys are stored under their string form, and each value is read back with that
                // string key.
                while(iter.hasNext()){
                    paramKey = iter.next()+"";
                    jobDetail.getJobDataMap().put( paramKey, paramList.get(paramKey)) ; 
                }
                

                // 한 번만 실행되는 Trigger
                SimpleTrigger trigger = new SimpleTrigger(
                        triggerName,
                        groupName,
                        startDate,
                        null,
                        0,
                        0L
                );

                // The trigger above has no end time, repeat count 0 and interval 0L, which is how
                // it fires exactly once at startDate; scheduleJob registers it together with the
                // job in groupName.
                sched.scheduleJob(jobDetail, trigger);
                
                // Logs every job name now in the group, which shows in debug output whether the
                // new job was stored.
                String[] jobnames = sched.getJobNames( groupName );
                
                for (int i=0; i<jobnames.length; i++){
                    logger.debug("job ["+i+"] : " + jobnames[i]);
                }
        
            } catch (Exception e1) {
                e1.printStackTrace();
                logger.debug("error : "+ e1);
                throw new FCException(e1);
            }
    }

    

    
    
    /**
     * Uses SCHEDULE_EXEC_SERVICEIMPL as the serviceImpl job parameter.
     */
    public void addSchedule(String groupName, String startDate, String uniqueVal, String method, List arguments  ) throws FCException, RemoteException {
        addSchedule(groupName, startDate, uniqueVal, method, arguments, SCHEDULE_EXEC_SERVICEIMPL);
    }

        
    /**
     * The job class is always SCHEDULE_EXEC_CONTROLLER; serviceImpl, the method name, the session
     * user_id and the argument list reach it only through the job data map built below.
     */
    public void addSchedule(String groupName, String startDate, String uniqueVal, String method, List arguments, String serviceImpl  ) throws FCException, RemoteException {
        
        HashMap scheduleInfomap = new HashMap();
        scheduleInfomap.put( "instanceName", SCHEDULE_INSTANCENAME        );
        scheduleInfomap.put( "groupName"   , groupName                    );
        // Example: system_id "S1", uniqueVal "42" and method "run" give job "S1_42_JOB__run" and
        // trigger "S1_42_TRG__run". The same three values in one group always produce the same
        // names, so a repeat request collides and is refused.
        scheduleInfomap.put( "jobName"     , userInfo.getString("system_id") +"_"+uniqueVal+"_JOB_" +"_" + method );
        scheduleInfomap.put( "triggerName" , userInfo.getString("system_id") +"_"+uniqueVal+"_TRG_" +"_" + method );
        scheduleInfomap.put( "startDate"   , startDate                    );
        scheduleInfomap.put( "executeClass", SCHEDULE_EXEC_CONTROLLER     );
        
        // The arguments list is put into the data map as the same object the caller passed.
        HashMap paramList = new HashMap();
        paramList.put( "serviceImpl"  ,serviceImpl                        );
        paramList.put( "executeMethod",method                             );
        paramList.put( "user_id"      ,userInfo.getString("user_id")      );
        paramList.put( "arguments"    ,arguments                          );        
        
        addToScheduler(scheduleInfomap, paramList);
    }
    
    
    /**
     * Eight digits, year month day, taken from the current time.
     */
    public String getCurrentDate(){
        return FCDateUtilities.getDateString(new Date(), "yyyyMMdd");
    }
    
    /**
     * Six digits, hours minutes seconds, taken from the current time.
     */
    public String getCurrentTime(){
        return FCDateUtilities.getDateString(new Date(), "HHmmss"  );
    }
    
    /**
     * Fourteen digits, the date followed by the time.
     */
    public String getCurrentDateTime(){
        return FCDateUtilities.getDateString(new Date(), "yyyyMMddHHmmss"  );
    }
	
	
    
	////////////////////////////////////////////////////////////////////////////////    
	//////////////////////////  [ Database 제어 부분 ]  ////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	protected int executeShap(String queryId, String sql, Map dataObject) throws FCException {
		// Token binding on queryId's data source with the instance's connection flags.
		return executeShap(queryId, sql, dataObject, uniqueconn, uniqueas);
	}
	
	protected int executeShap(String sql, Map dataObject) throws FCException {
	    return executeShap(sql, dataObject, uniqueconn, uniqueas);
	}
	
	/**
	 * Converts the tokens in sql to ? markers while filling param in the same order, then runs the
	 * prepared text. Example: "UPDATE t SET nm=#nm# WHERE id=#id:NUMBER#" becomes "UPDATE t SET
	 * nm=? WHERE id=?" with nm bound as VARCHAR and id as NUMERIC.
	 */
	protected int executeShap(String queryId, String sql, Map dataObject, boolean uniqueconn, boolean uniqueas) throws FCException {
	    FCParameter param = new FCParameter();	    
	    String sSql = setupShapSqlToPreparedSql(sql, dataObject, param);
	    return execute(queryId, sSql, param);
	}
	
	/**
	 * Same conversion, run on the default data source because no query id is given.
	 */
	protected int executeShap(String sql, Map dataObject, boolean uniqueconn, boolean uniqueas) throws FCException {
	    FCParameter param = new FCParameter();
	    String sSql = setupShapSqlToPreparedSql(sql, dataObject, param);
	    return execute(sSql, param);
	}
	
    /**
     * Shap SQL(#컬럼#)을 Cache의 각 객체에 대해 배치로 실행한다.
     * @param queryId
     * @param sql
     * @param dataObjectCache
     * @return
     * @throws FCException
     */
    protected int[] executeShapBatch(String queryId, String sql, BUObjectCache dataObjectCache) throws FCException {
		return executeShapBatch(queryId, sql, dataObjectCache, uniqueconn, uniqueas);
	}
	
	protected int[] executeShapBatch(String sql, BUObjectCache dataObjectCache) throws FCException {
	    return executeShapBatch(sql, dataObjectCache, uniqueconn, uniqueas);
	}
	
	/**
	 * An empty cache returns null without touching the database; otherwise the SQL is parsed once
	 * and paired with one parameter set per cached object.
	 */
	protected int[] executeShapBatch(String sql, BUObjectCache dataObjectCache, boolean uniqueconn, boolean uniqueas) throws FCException {
		if (dataObjectCache.size() <= 0) return null;
		BUObjectCache paramCache=new BUObjectCache();
		String sSql = setupShapSqlToPreparedSqlBatch(sql, dataObjectCache, paramCache);
		return executeBatch(sSql, paramCache);
	}
	
	/**
	 * Same as above, on queryId's data source.
	 */
	protected int[] executeShapBatch(String queryId, String sql, BUObjectCache dataObjectCache, boolean uniqueconn, boolean uniqueas) throws FCException {
        if (dataObjectCache.size() <= 0) return null;
        BUObjectCache paramCache=new BUObjectCache();
        String sSql = setupShapSqlToPreparedSqlBatch(sql, dataObjectCache, paramCache);
        return executeBatch(queryId, sSql, paramCache);
    }	
	
	/**
	 * dataObject에 만들어진 변수를 집어넣는다. 
	 * @param queryid -- dataSource를 구할 begin tag와 end tag가 있는 queryId
	 * @param sql -- Procedure 호출 SQL
	 * @param dataObject -- Parameter 처리를 위한 값
	 * @throws FCException
	 */
	protected void executeProcedure(String queryid, String sql, BUMapObject dataObject, boolean uniqueconn, boolean uniqueas) throws FCException {
	    // The data source is resolved before the token conversion, and the action process is
	    // fetched after it.
	    String datasource = getDataSource(queryid);
    
	    // CST marks the set as procedure parameters, so a three-part token such as
	    // #p_out:VARCHAR:OUT# reads its third part as the in/out type rather than a joiner word.
	    FCParameter param = new FCParameter(FCParameter.CST);
	    String sSql = setupShapSqlToPreparedSql(sql, dataObject, param);
	    
	    as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
	    // dataObject goes to the call together with the parameters, and doCallProcedure returns
	    // that same object afterwards, so any values the call places in it reach the caller.
	    as.executeProcedure(getSqlXmlLangTag(sSql), param, dataObject);
	}
	
	/**
	 * call a procedure service
	 */
	protected BUMapObject doCallProcedure(String queryId, String sqlId, Object obj ) throws FCException {
	    return doCallProcedure(queryId, sqlId, obj, uniqueconn, uniqueas);
	}
	
	/**
	 * obj is cast to Map and wrapped in a new BUMapObject; any non-Map argument fails with
	 * ClassCastException before the database is reached.
	 */
	protected BUMapObject doCallProcedure(String queryId, String sqlId, Object obj, boolean uniqueconn, boolean uniqueas) throws FCException {
	    BUMapObject dataObject = new BUMapObject( (Map) obj);
	    
	    BUObjectCache objectCache = new BUObjectCache();
	                
	    executeProcedure(queryId, getSql(queryId, sqlId), dataObject, uniqueconn, uniqueas);
        
	    return dataObject;
	}

    /**
     * Shap Sql을 JDBC PREPARED STATEMENT로 변형하는 Method
     * 
     * @param sql - SHAP SQL
     * @param param
     * @param dataObject -- BOM
     * @return
     * @throws FCException 
     */
    public String setupShapSqlToPreparedSql(String sql, Map dataObject, FCParameter param) throws FCException {
        // Null or empty SQL is refused before any parsing or connection work.
        if (sql == null || sql.equals("")) {
        	throw new FCException("[NORTHWIND] SQL NOT FOUND ERROR...");
        }
        
        String sSql = sql;
        
        // colType and colIn keep their values from one token to the next except where reset below:
        // colType for tokens without a colon, colIn after each joiner token, colInOutType for
        // every token.
        String colName = "";//bomName
        String colType = "VARCHAR";
        String splitKey = "#";
        String colIn = "";
        String colInOutType = "IN";
        
        StringBuffer result = new StringBuffer();
        
        // A token is '#', then one or more characters that are none of '#', '^' or whitespace,
        // then '#'; so "#a b#" and "##" stay in the text unchanged.
        Matcher matcher = rebuildPattern.matcher(sql);            
        while(matcher.find()) {
            colName = matcher.group();
            // Strips the two '#' signs: "#cust_no:NUMBER#" gives "cust_no:NUMBER".
            colName = colName.substring(1 , colName.length()-1);
            colInOutType = "IN";
            
            if(colName.indexOf(":") != -1){
                String[] tmpStr = colName.split(":");
                
                // Two parts are name and type. Three parts add an in/out type for procedure sets
                // or a joiner word otherwise. Any other count leaves the whole token text as the
                // name.
                if(tmpStr.length == 2){
                    colName = tmpStr[0];
                    colType = tmpStr[1];
                }else if(tmpStr.length == 3){
                    if(param.paramCls == FCParameter.CST){
                        colName = tmpStr[0];
                        colType = tmpStr[1];
                        colInOutType = tmpStr[2];
                    }else{
                        colName = tmpStr[0];
                        colType = tmpStr[1];
                        colIn = tmpStr[2];
                    }
                }
            }else{
                colType = "VARCHAR";
            }
            
            // A joiner token expands into column conditions instead of a bare marker. Example:
            // #item_cd:VARCHAR:OR# with item_cd holding two maps whose item_cd values are "A" and
            // "B" becomes "item_cd=? OR item_cd=? " and binds "A" then "B".
            if(!colIn.equals("")){
                Object inObj = dataObject.get(colName);
                
                if(inObj instanceof List){
                    List inList = (List) inObj;
                    String colText="";
                    String colQ="";
                    
                    // An empty list replaces the token with an empty string and binds nothing.
                    for(int i=0; i<inList.size(); i++){
                        // Each element must be a Map holding its value under exactly the token's
                        // name; no lower-case lookup is tried here.
                        Map inMap = (Map) inList.get(i);
                        
                        String inColValue = (String)inMap.get(colName);
                        
                        if(i==0){
                            colText = colName + "=? ";
                        }else{
                            colText = colText + colIn + " " + colName + "=? ";
                        }
                                                
                        param.add(inColValue, getSqlType(colType));                        
                    }               
                    matcher.appendReplacement(result, colText );
                }else{
                    // A single value, or none, is one condition.
                    matcher.appendReplacement(result, colName + "=? " );
                    param.add(inObj == null ? null : inObj.toString(), getSqlType(colType));
                }
                colIn="";
            }else{
                // Plain tokens become one marker; setParamFromDataObject supplies the value with
                // the token's in/out type.
                matcher.appendReplacement(result, "?");
                setParamFromDataObject(colName, colType, param, dataObject, colInOutType);
            }
        }
        
        // Copies the text after the last token, so SQL without tokens comes back unchanged and
        // param stays empty.
        matcher.appendTail(result);            
            
        return result.toString();
    }
	
	
	/**
	 * Shared by both converters; as an instance field it is set up before any method runs, even
	 * though it is declared below its first use.
	 */
	private Pattern rebuildPattern = Pattern.compile("\\#[^\\#^\\s]+\\#");	
	/**
	 * Shap SQL을 PREPARED STATEMENT로 변형하고 Cache의 각 객체마다 Parameter를 만든다.
	 * @param sql
	 * @param objectCache
	 * @param paramCache
	 * @return
	 */
	private String setupShapSqlToPreparedSqlBatch(String sql, BUObjectCache objectCache, BUObjectCache paramCache) {
		Map dataObject    = null;
		FCParameter  param = null;
		
		// Names and types are recorded in text order so every object's parameters line up with the
		// ? markers.
		List colNameList = new ArrayList();
		List colTypeList = new ArrayList();		
		
	    String sSql = sql;
	    String colName = null;
	    String colType = "VARCHAR";
	    StringBuffer result = new StringBuffer();
		
	    Matcher matcher = rebuildPattern.matcher(sql);	   
		while(matcher.find()) {
		     colName = matcher.group();
				
			 colName = colName.substring(1 , colName.length()-1);
			 
             // Only name and type are read; a third part is ignored, so in batches a joiner token
             // becomes a single marker.
             if(colName.indexOf(":") != -1){
                 String[] tmpStr = colName.split(":");
                 
                 colName = tmpStr[0];
                 colType = tmpStr[1];
             }else{
                 colType = "VARCHAR";
             }
				
			 colNameList.add(colName);
			 colTypeList.add(colType);
				
			 matcher.appendReplacement(result, "?");
		}			
		matcher.appendTail(result);  
		          
		
	    // Example: two tokens and three cached objects give one SQL text and three FCParameter
	    // sets of two values each.
	    for (int i=0; i<objectCache.size(); i++) {
	        dataObject = (Map) objectCache.get(i);
	        param = new FCParameter();
                        
    	    for (int j=0; j<colNameList.size(); j++) {
    	        colName = (String)colNameList.get(j);
    	        colType = (String)colTypeList.get(j);
    	        
	            // Binds through the four-argument overload, which always marks values as IN.
	            setParamFromDataObject(colName, colType, param, dataObject);
    	    }
    	    
    	    paramCache.add(param);
    	}			
    
	    return result.toString();
	}
	
	/**
	 * Matching is case-sensitive, so a token typed "number" binds as VARCHAR; CURSOR maps to the
	 * Oracle JDBC cursor type code.
	 */
	private int getSqlType(String colType) {
		if("VARCHAR".equals(colType)){
			return java.sql.Types.VARCHAR;
		}
		if("NUMBER".equals(colType)){
			return java.sql.Types.NUMERIC;
		}
		if("DOUBLE".equals(colType)){
			return java.sql.Types.DOUBLE;
		}
		if("LONGVARCHAR".equals(colType)){
			return java.sql.Types.LONGVARCHAR;
		}
		if("LONGVARCHAR".equals(colType)){
			return java.sql.Types.LONGVARCHAR;
		}
		if("CLOB".equals(colType)){
			return java.sql.Types.CLOB;
		}
		if("BLOB".equals(colType)){
			return java.sql.Types.BLOB;
		}
		if("CURSOR".equals(colType)){
			return oracle.jdbc.OracleTypes.CURSOR;
		}
		
		// Unknown or null type names bind as VARCHAR. NUMBER binds as NUMERIC.
		return java.sql.Types.VARCHAR;
	}

	
	private void setParamFromDataObject(String colName, String colType, FCParameter param, Map dataObject) {
		// Batch rows and plain tokens without an in/out part bind as FCParameter.IN.
		setParamFromDataObject(colName, colType, param, dataObject, FCParameter.IN);
	}

	private void setParamFromDataObject(String colName, String colType, FCParameter param,
			Map dataObject, String colInOutType) {
		// Names containing "_$XML" take the multilingual branch, where the text before "_$XML" is
		// the base column name.
		int iXmlIdx = colName.indexOf("_$XML");
		
		if (iXmlIdx < 0) {
			// These reserved names, in any case, bind values from the session user and ignore the
			// data object, so a caller cannot supply REG_ID, MOD_ID, SYSTEM_ID, COMP_CD or
			// LANG_CD.
			if(colName.equalsIgnoreCase("REG_ID") || colName.equalsIgnoreCase("MOD_ID")){
				param.add(userInfo.getString("user_id"), java.sql.Types.VARCHAR);
			}else if(colName.equalsIgnoreCase("SYSTEM_ID")){
				param.add(userInfo.getString("system_id"), java.sql.Types.VARCHAR);
			}else if(colName.equalsIgnoreCase("COMP_CD")){
				param.add(userInfo.getString("comp_cd"), java.sql.Types.VARCHAR);
			}else if(colName.equalsIgnoreCase("LANG_CD")){
				param.add(userInfo.getString("lang_cd"), java.sql.Types.VARCHAR);
			}else{
				// Plain columns are looked up by the lower-cased token name, so "#CUST_NO#" reads
				// the key "cust_no", and then by the name in any case. A missing or null value is
				// passed as an empty string.
				Object obj = dataObject.get(colName.toLowerCase());
				for (Iterator it = dataObject.keySet().iterator(); obj == null && it.hasNext();) {
					Object key = it.next();
					if (colName.equalsIgnoreCase(String.valueOf(key))) obj = dataObject.get(key);
				}
				
				// BLOB values must already be byte arrays; unlike the other types, a missing value
				// binds null here instead of an empty string.
				if(colType != null && colType.equals("BLOB")){
					param.add((byte[])obj , getSqlType(colType));
				}else{
					param.add(((obj!=null) ? obj.toString():""), getSqlType(colType), true, colName, colInOutType);
				}
			}
			
		}else {
		    // Only the four suffixes tested below bind anything; any other text after "_$XML" adds
		    // no parameter.
		    String sXmlColName = colName.substring(0, iXmlIdx);
		    // The order matters: "_$XML_LANG_TAG_VALUE" also contains "_$XML_LANG_TAG", so testing
		    // the shorter suffix first would catch both.
		    if (colName.indexOf("_$XML_VALUE") >= 0) {
		    	// Example: #title_$XML_VALUE# binds the XML of an FCLangDomField stored under
		    	// "title_$XML"; when that key holds no such field, the plain value of "title" is
		    	// wrapped in a new field under the user's lang_cd.
		    	Object obj = dataObject.get(sXmlColName+"_$XML");
		    	
		    	if(obj != null && obj instanceof FCLangDomField){
		    	  FCLangDomField oDomField = (FCLangDomField) obj;
		    	  param.add(oDomField.getXml(), java.sql.Types.VARCHAR, false);
		    	}else{
		    		FCLangDomField oDomField = new FCLangDomField();
		    		oDomField.setLangValue(userInfo.getString("lang_cd"), (String)dataObject.get(sXmlColName.toLowerCase()));
		    		param.add(oDomField.getXml(), java.sql.Types.VARCHAR, false);
		    	}
		        
		    } else if (colName.indexOf("_$XML_LANG_TAG_VALUE") >= 0) {
		    	// Example: lang_cd "en" and a title value of "Hi" bind "<en>Hi</en>".
		    	param.add(getXmlLangTagValue(userInfo.getString("lang_cd"),(String)dataObject.get(sXmlColName.toLowerCase()) ),java.sql.Types.VARCHAR, false);
            } else if (colName.indexOf("_$XML_LANG_TAG") >= 0) {
            	// Binds "/LANG/" plus the code stored under the base name with "_$XML_LANG_CD"
            	// appended, such as "/LANG/en".
            	param.add(getXmlLangTag((String)dataObject.get(sXmlColName+"_$XML_LANG_CD")) ,java.sql.Types.VARCHAR);
            } else if (colName.indexOf("_$XML_LANG_VALUE") >= 0) {
                // Binds the plain lower-case-keyed value with no XML wrapping.
                param.add((String)dataObject.get(sXmlColName.toLowerCase()), java.sql.Types.VARCHAR);
            }
		}
	}
	
    /**
     * SQL로 조회된 내용을 Cache형태로 Return
     * @param dataObjectClass
     * @param queryId
     * @param sqlId
     * @return BUObjectCache
     * @throws FCException
     */
    public BUObjectCache doSelectDataCache(Class dataObjectClass, String queryId, String sqlId ) throws FCException {
    	// A null argument runs the statement without parameters.
    	return doSelectDataCache(dataObjectClass  , queryId, sqlId , null); 
    }
    
    /**
     * An FCParameter binds positionally; a Map binds through tokens and is also the condition
     * passed to getSql.
     */
    public  BUObjectCache doSelectDataCache(Class dataObjectClass, String queryId, String sqlId, Object obj ) throws FCException {
    	
    	BUObjectCache objectCache = new BUObjectCache();
        BUMapObject dataObject = null;
        
        if (obj != null) {
        	if (obj instanceof FCParameter) {
        		execute(queryId, getSql(queryId, sqlId), (FCParameter) obj);
        	}
		
			if (obj instanceof Map) {
				executeShap(queryId, getSql(queryId, sqlId, (Map)obj), (Map) obj);
			}
        } else {
        	execute(queryId, getSql(queryId, sqlId, (Map)obj));
        }

        FCQueryResult rs = null;

    	try {
	        // Each row fills a new instance of dataObjectClass made with its no-argument
	        // constructor; the class must be a BUMapObject type, and any reflection or cast
	        // failure is rethrown as FCException. No rows give an empty cache.
	        while((rs = as.fetchRow()) != null) {
	            dataObject = (BUMapObject) dataObjectClass.newInstance();
	            dataObject.setParametersFromResult(rs);
	            objectCache.add(dataObject);
	        }
    	} catch(Exception ex) {
    	    throw new FCException(ex);
    	}
    	
    	return objectCache;
    }

    /**
     * SQL로 조회된 내용을 MapObject형태로 Return
     * 
     * @param dataObjectClass
     * @param queryId
     * @param sqlId
     * @return BUMapObject
     * @throws FCException
     */
    
    public BUMapObject doSelectData(Class dataObjectClass, String queryId, String sqlId ) throws FCException {
        // Runs on the query's data source.
        return doSelectData(dataObjectClass, queryId, sqlId, null);
    }    
    
    /**
     * Reads only the first row, leaving any further rows unread, and returns null when the
     * statement yields none.
     */
    public  BUMapObject doSelectData(Class dataObjectClass, String queryId, String sqlId, Object obj ) throws FCException {
    	BUMapObject dataObject = null;
	
    	if (obj != null) { 
    		if (obj instanceof FCParameter) {
    			execute(queryId, getSql(queryId, sqlId), (FCParameter) obj);
    		} else if (obj instanceof Map) {
        	    // Binding reads from a BUMapObject filled with the map's entries, while getSql
        	    // receives the original map.
        	    BUMapObject mo = new BUMapObject();
        	    mo.putAll((Map)obj);
    			executeShap(queryId, getSql(queryId, sqlId, (Map)obj), mo);
    		} 
    	} else {
    		execute(queryId, getSql(queryId, sqlId, (Map)obj));
    	}
	
    	FCQueryResult rs = null;

    	try {
	        if((rs = as.fetchRow()) != null) {
	            dataObject = new BUMapObject();
	            dataObject.setParametersFromResult(rs);
	        }
     	} catch(Exception ex) {
    	    throw new FCException(ex);
    	}
    	
    	return dataObject;
    }
  
    /**
     * The Object cast selects the raw-SQL overload; a bare null would match
     * doSelectDataCache(Class, String, String) and treat sql as a query id.
     */
    protected BUObjectCache doSelectDataCache(Class dataObjectClass, String sql) throws FCException {
    	return doSelectDataCache(dataObjectClass, sql, (Object) null);
    }  
  
    /**
     * SQL로 조회된 내용을 Cache형태로 Return
     * @param dataObjectClass
     * @param sql
     * @param obj
     * @return BUObjectCache
     * @throws FCException
     */
    protected BUObjectCache doSelectDataCache(Class dataObjectClass, String sql, Object obj) throws FCException {
        // Runs on the default data source because only SQL text is given.
        BUObjectCache objectCache = new BUObjectCache();
        BUMapObject dataObject = null;
        
        if(obj != null){
            if ( obj instanceof FCParameter) {
                execute(sql, (FCParameter)obj);
            }
            
            if ( obj instanceof Map) {
                executeShap(sql, (Map)obj );
            }            
        }else{
            execute(sql);
        }
        
        FCQueryResult rs = null;

    	try {
	        while((rs = as.fetchRow()) != null) {
	            dataObject = (BUMapObject) dataObjectClass.newInstance();
	            dataObject.setParametersFromResult(rs);
	            objectCache.add(dataObject);
	        }
    	} catch(Exception ex) {
    	    throw new FCException(ex);
    	}
    	
    	return objectCache;
    }

    /**
     * SQL로 조회된 내용을 MapObject형태로 Return
     * 
     * @param dataObjectClass
     * @param sql
     * @return BUMapObject
     * @throws FCException
     */
    
    protected BUMapObject doSelectData(Class dataObjectClass, String sql) throws FCException {
        // The HashMap cast selects the raw-SQL overload; doSelectData(Class, String, String) would
        // treat sql as a query id.
        return doSelectData(dataObjectClass, sql, (HashMap) null);
    }
    
    /**
     * Only the first row is read; null means no row.
     */
    protected BUMapObject doSelectData(Class dataObjectClass, String sql, Object obj) throws FCException {
        BUMapObject dataObject = null;
        
        
        if(obj != null){
            if (obj instanceof FCParameter) {
                execute(sql, (FCParameter)obj);
            }else if(obj instanceof Map){
        	    BUMapObject mo = new BUMapObject();
        	    mo.putAll((Map)obj);
        	    executeShap(sql, mo );
            }
        }else{
            execute(sql);
        }
        
        FCQueryResult rs = null;

    	try {
	        if((rs = as.fetchRow()) != null) {
	            dataObject = new BUMapObject();
	            dataObject.setParametersFromResult(rs);
	        }
     	} catch(Exception ex) {
    	    throw new FCException(ex);
    	}    	
    	
    	return dataObject;
    }

    
    /**
     * SQL을 실행하여 단일 자료를 저장한다.
     * 
     * @param queryId
     * @param sqlId
     * @param object
     * @return int
     * @throws FCException
     */
    
    public int doInsertData(String queryId, String sqlId, Object object) throws FCException {
    	// A map or a parameter set is bound on the query's data source, as for an update.
        return doUpdateData(queryId, sqlId, object);
    }

    /**
     * SQL을 실행하여 단일 자료를 저장한다.
     * 
     * @param queryId
     * @param sqlId
     * @param object1 - 조건(HashMap) 또는 Parameter
     * @param object2 - 조건(HashMap) 또는 Parameter
     * @return int
     * @throws FCException
     */
    
    public int doInsertData(String queryId, String sqlId, Object object1, Object object2) throws FCException {
    	// Whichever argument is a HashMap shapes the SQL through getSql, and the other is bound by
    	// doInsertData(sql, object) on the default data source. If neither is a HashMap, nothing
    	// runs and 0 is returned.
    	int retVal = 0;
    	
    	if(object1 != null && object1 instanceof HashMap) {
    		retVal =  doInsertData(getSql(queryId, sqlId, (HashMap)object1), object2); 
    	} else if(object2 != null && object2 instanceof HashMap) {
    		retVal =  doInsertData(getSql(queryId, sqlId, (HashMap)object2), object1); 
    	} 
    	
    	return retVal;
    }    
    
    /**
     * SQL을 실행하여 단일 자료를 저장한다.
     * 
     * @param sql
     * @param object
     * @return int
     * @throws FCException
     */
    
    protected int doInsertData(String sql, Object object) throws FCException {
    	// Binds a BUMapObject through tokens or an FCParameter positionally; any other object,
    	// null included, returns 0 without executing.
    	int retVal = 0;
    	
    	if(object instanceof BUMapObject) {
	        retVal = executeShap(sql, (BUMapObject)object);
	    } else if(object instanceof FCParameter) {
	        retVal = execute(sql, (FCParameter)object);
	    }
    	
        return retVal;
    }

    /**
     * SQL을 실행하여 단일 자료를 변경한다.
     * 
     * @param queryId
     * @param sqlId
     * @param object
     * @return int
     * @throws FCException
     */
    
    public int doUpdateData(String queryId, String sqlId, Object object) throws FCException {
    	// A null argument or any type other than Map or FCParameter returns 0 without executing.
    	int retVal = 0;
        
        // Returns the affected row count.
        if(object instanceof Map) {
            
            // Binding reads from this copy of the entries, while getSql receives the original map.
            BUMapObject mo = new BUMapObject();
            mo.putAll( (Map) object);
            
            retVal = executeShap(queryId, getSql(queryId, sqlId, (Map)object), mo);
        } else if(object instanceof FCParameter) {
            retVal = execute(queryId, getSql(queryId, sqlId), (FCParameter)object);
        }
        
        return retVal;
    }
    
    /**
     * SQL을 실행하여 단일 자료를 변경한다.
     * 
     * @param sql
     * @param object
     * @return int
     * @throws FCException
     */
    
    protected int doUpdateData(String sql, Object object) throws FCException {
    	int retVal = 0;
    	
    	// Any Map binds through tokens here; a null or other object returns 0.
    	if(object instanceof Map) {
    		retVal = executeShap(sql, (Map)object);
	    } else if(object instanceof FCParameter) {
	        retVal = execute(sql, (FCParameter)object);
	    }
        
        return retVal;
    }
    
    /**
     * SQL을 실행하여 단일 자료를 삭제한다.
     * 
     * @param queryId
     * @param sqlId
     * @param object
     * @return int
     * @throws FCException
     */
    
    public int doDeleteData(String queryId, String sqlId, Object object) throws FCException {
    	// A map or a parameter set is bound on the query's data source, as for an update.
        return doUpdateData(queryId, sqlId, object);
    }

    /**
     * SQL을 실행하여 단일 자료를 삭제한다.
     * 
     * @param queryId
     * @param sqlId
     * @param object1
     * @param object2
     * @return int
     * @throws FCException
     */
    
    public int doDeleteData(String queryId, String sqlId, Object object1, Object object2) throws FCException {
    	// Same split as doInsertData: the HashMap argument shapes the SQL and the other is bound
    	// on the default data source; with no HashMap, 0 is returned.
    	int retVal = 0;
    	
    	if(object1 instanceof HashMap) {
    		retVal =  doDeleteData(getSql(queryId, sqlId, (HashMap)object1), object2); 
    	} else if(object2 instanceof HashMap) {
    		retVal =  doDeleteData(getSql(queryId, sqlId, (HashMap)object2), object1); 
    	}
    	
    	return retVal;
    }    
    
    
    /**
     * SQL을 실행하여 단일 자료를 삭제한다.
     * 
     * @param sql
     * @param object
     * @return int
     * @throws FCException
     */
    protected int doDeleteData(String sql, Object object) throws FCException {
    	// Only a BUMapObject or an FCParameter leads to execution; anything else returns 0.
    	int retVal = 0;
    	
    	if(object instanceof BUMapObject) {
    		retVal = executeShap(sql, (BUMapObject)object);
	    } else if(object instanceof FCParameter) {
	        retVal = execute(sql, (FCParameter)object);
	    }
    	
        return retVal;
    }

    /**
     * SQL을 실행하여 복수의 자료를 저장한다.
     * 
     * @param queryId
     * @param sqlId
     * @param objectCache
     * @return int[]
     * @throws FCException
     */
    
    public int[] doInsertDataBatch(String queryId, String sqlId, BUObjectCache objectCache) throws FCException {
    	// The first element decides the path for the whole cache: Maps go through token
    	// conversion, FCParameter sets are batched directly. An empty cache returns an empty array
    	// without touching the database.
    	int[] retVal = new int[0];
    	
    	if(objectCache.size() > 0) {
    		Object object = objectCache.get(0);
    		
    		if(object instanceof Map) {
	        	retVal = executeShapBatch(queryId, getSql(queryId, sqlId), objectCache);
	        } else if(object instanceof FCParameter) {
	        	retVal = executeBatch(queryId, getSql(queryId, sqlId), objectCache);
	        }    		
    	}

        return retVal;
    }

    /**
     * SQL을 실행하여 복수의 자료를 저장한다.
     * 
     * @param sql
     * @param objectCache
     * @return int[]
     * @throws FCException
     */
    
    protected int[] doInsertDataBatch(String sql, BUObjectCache objectCache) throws FCException {
    	int[] retVal = new int[0];
    	
    	if(objectCache.size() > 0) {
    		Object object = objectCache.get(0);
    		
    		if(object instanceof Map) {
	        	retVal = executeShapBatch(sql, objectCache);
	        } else if(object instanceof FCParameter) {
	        	retVal = executeBatch(sql, objectCache);
	        }    		
    	}

        return retVal;
    }

    /**
     * SQL을 실행하여 복수의 자료를 변경한다.
     * 
     * @param queryId
     * @param sqlId
     * @param objectCache
     * @return int[]
     * @throws FCException
     */
    
    public int[] doUpdateDataBatch(String queryId, String sqlId, BUObjectCache objectCache) throws FCException {
    	// A null cache is handled like an empty one and returns an empty array.
    	int[] retVal = new int[0];
    	
    	if(objectCache != null && objectCache.size() > 0 ) {
    		Object object = objectCache.get(0);
    		
    		if(object instanceof Map) {
	        	retVal = executeShapBatch(queryId, getSql(queryId, sqlId), objectCache);
	        } else if(object instanceof FCParameter) {
	        	retVal = executeBatch(queryId, getSql(queryId, sqlId), objectCache);
	        } 
    	}
    	
        return retVal;
    }
    
    /**
     * SQL을 실행하여 복수의 자료를 변경한다.
     * 
     * @param sql
     * @param objectCache
     * @return int[]
     * @throws FCException
     */
    
    protected int[] doUpdateDataBatch(String sql, BUObjectCache objectCache) throws FCException {
    	// Same path choice as above, on the default data source; a null cache also returns an
    	// empty array.
    	int[] retVal = new int[0];
    	
    	if(objectCache != null && objectCache.size() > 0 ) {
    		Object object = objectCache.get(0);
    		
    		if(object instanceof Map) {
	        	retVal = executeShapBatch(sql, objectCache);
	        } else if(object instanceof FCParameter) {
	        	retVal = executeBatch(sql, objectCache);
	        } 
    	}
    	
        return retVal;
    }

    /**
     * SQL을 실행하여 복수의 자료를 삭제한다.
     * 
     * @param queryId
     * @param sqlId
     * @param objectCache
     * @return int[]
     * @throws FCException
     */
    
    public int[] doDeleteDataBatch(String queryId, String sqlId, BUObjectCache objectCache) throws FCException {
    	int[] retVal = new int[0];
    	
    	if(objectCache.size() > 0) {
    		Object object = objectCache.get(0);
    		
    		if(object instanceof Map) {
	        	retVal = executeShapBatch(queryId, getSql(queryId, sqlId), objectCache);
	        } else if(object instanceof FCParameter) {
	        	retVal = executeBatch(queryId, getSql(queryId, sqlId), objectCache);
	        } 
    	}
        return retVal;
    }

    /**
     * SQL을 실행하여 복수의 자료를 삭제한다.
     * 
     * @param sql
     * @param objectCache
     * @return int[]
     * @throws FCException
     */
    
    protected int[] doDeleteDataBatch(String sql, BUObjectCache objectCache) throws FCException {
    	int[] retVal = new int[0];
    	
    	if(objectCache.size() > 0) {
    		Object object = objectCache.get(0);
    		
    		if(object instanceof Map) {
	        	retVal = executeShapBatch(sql, objectCache);
	        } else if(object instanceof FCParameter) {
	        	retVal = executeBatch(sql, objectCache);
	        } 
    	}
        return retVal;
    }

    /**
     * 보존데이터를 실행 유형별로 분류하여 SQL을 실행한다.
     * 
     * @param insertQueryId
     * @param updateQueryId
     * @param deleteQueryId
     * @param insertSqlId
     * @param updateSqlId
     * @param deleteSqlId
     * @param objectCache
     * @throws FCException
     */
    public void  doSaveDataBatch(String insertQueryId, String updateQueryId, String deleteQueryId, String insertSqlId, String updateSqlId, String deleteSqlId, BUObjectCache objectCache) throws FCException {
    	
    	// The three slots of splitSaveObjectCache are used as insert, update and delete rows and
    	// run in that order; a step is skipped when its SQL id or its query id is null.
    	BUObjectCache[] saveObjectCache = objectCache.splitSaveObjectCache();
    	
    	if(insertSqlId!=null && insertQueryId != null)  doInsertDataBatch(insertQueryId, insertSqlId, saveObjectCache[0]);
    	if(updateSqlId!=null && updateQueryId != null) doUpdateDataBatch(updateQueryId, updateSqlId, saveObjectCache[1]);
    	if(deleteSqlId!=null && deleteQueryId != null) doDeleteDataBatch(deleteQueryId, deleteSqlId, saveObjectCache[2]);
    }
    
    
    /**
     * 보존데이터를 실행 유형별로 분류하여 SQL을 실행한다.
     * 
     * @param queryId
     * @param insertSqlId
     * @param updateSqlId
     * @param deleteSqlId
     * @param objectCache
     * @throws FCException
     */
    public void  doSaveDataBatch(String queryId,
    						String insertSqlId, String updateSqlId, String deleteSqlId, BUObjectCache objectCache) throws FCException {
    	
    	// One query id serves all three statements; a step is skipped when its SQL id is null.
    	BUObjectCache[] saveObjectCache = objectCache.splitSaveObjectCache();
    	
    	if(insertSqlId!=null) doInsertDataBatch(queryId, insertSqlId, saveObjectCache[0]);
    	if(updateSqlId!=null) doUpdateDataBatch(queryId, updateSqlId, saveObjectCache[1]);
    	if(deleteSqlId!=null) doDeleteDataBatch(queryId, deleteSqlId, saveObjectCache[2]);
    }

    /**
     * 보존데이터를 실행 유형별로 분류하여 SQL을 실행한다.
     * 
     * @param insertSql
     * @param updateSql
     * @param deleteSql
     * @param objectCache
     * @throws FCException
     */
    protected void  doSaveDataBatch(String insertSql, String updateSql, String deleteSql, BUObjectCache objectCache) throws FCException {
    	// Raw SQL texts on the default data source, in insert, update, delete order; a null text
    	// skips its step.
    	BUObjectCache[] saveObjectCache = objectCache.splitSaveObjectCache();
    	
    	if(insertSql!=null) doInsertDataBatch(insertSql, saveObjectCache[0]);
    	if(updateSql!=null) doUpdateDataBatch(updateSql, saveObjectCache[1]);
    	if(deleteSql!=null) doDeleteDataBatch(deleteSql, saveObjectCache[2]);
    }	
    
    
    
	protected static String getXmlLangTagValue(String sLangCd, String sLangValue) {
        // Example: "en" and "Hi" give "<en>Hi</en>".
        return "<" + sLangCd + ">" + sLangValue + "</" + sLangCd + ">";
    }
    
    /**
     * Example: "en" gives "/LANG/en".
     */
    protected static String getXmlLangTag(String sLangCd) {
        return "/LANG/" + sLangCd;
    }
	
	/**
	 * Applied to every statement just before it runs, after token conversion; with lang_cd "en"
	 * each "$XML_LANG_TAG$" becomes "/LANG/en".
	 */
	protected String getSqlXmlLangTag(String sSql) {
		return FCStringUtilities.replaceText(sSql, "$XML_LANG_TAG$", getXmlLangTag(userInfo.getString("lang_cd")));
	}
	
	/**
	 * Unlike doSelectData, the caller's map is passed to binding directly, without a BUMapObject
	 * copy. The first row comes back as a wdf.dataobject.Map, or null when there is none.
	 */
	public wdf.dataobject.Map query(String queryId, String sqlId, Map map) throws FCException {
		if(map != null) {
			executeShap(queryId, getSql(queryId, sqlId, map), map);
		} else {
			execute(queryId, getSql(queryId, sqlId));
		}

		FCQueryResult rs = null;
		wdf.dataobject.Map dataObject = null;
	
		try {
			if((rs = as.fetchRow()) != null) {
				dataObject = new wdf.dataobject.Map();
				dataObject.setParametersFromResult(rs);
			}
		} catch(Exception ex) {
			throw new FCException(ex);
		}
	
		return dataObject;
	}
	
	/**
	 * Reads every row, each into a new wdf.dataobject.Map; no rows give an empty list.
	 */
	public wdf.dataobject.List queryList(String queryId, String sqlId, Map map) throws FCException {
		wdf.dataobject.List		results		= new wdf.dataobject.List();

		if(map != null) {
			executeShap(queryId, getSql(queryId, sqlId, map), map);
		} else {
			execute(queryId, getSql(queryId, sqlId));
		}

		FCQueryResult rs = null;
		wdf.dataobject.Map dataObject = null;

		try {
			// Rows are fetched from as, so nothing else may execute on this instance until the
			// loop ends.
			while((rs = as.fetchRow()) != null) {
				dataObject = new wdf.dataobject.Map();
				dataObject.setParametersFromResult(rs);
				results.add(dataObject);
			}
		} catch(Exception ex) {
			throw new FCException(ex);
		}

		return results;
	}
}
