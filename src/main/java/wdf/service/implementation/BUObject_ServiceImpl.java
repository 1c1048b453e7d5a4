package wdf.service.implementation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.dom.FCLangDomField;
import wdf.service.BUObject_Service;
import wdf.util.FCDateUtilities;
import wdf.util.FCErrors;
import wdf.util.FCException;
import wdf.util.FCStringUtilities;
import wdf.util.FCUtilities;

/**
 * 설명 : Service 상위 구현 클래스
 */
public class BUObject_ServiceImpl implements BUObject_Service {

	private static final long serialVersionUID = 1002L;
	
	protected ActionProcess as = null;
	protected BUMapObject userInfo = null;

	protected String dataSource = null;
	protected boolean uniqueconn = false;
	protected boolean uniqueas = false;

	protected static Logger logger = null; // 로거 선언

	
	/**
	 * 생성자
	 */
	public BUObject_ServiceImpl(){
		this.userInfo = FCTransaction.getUser();
		logger = Logger.getLogger(this.getClass());
	}
	
	/**
	 * 권한 확인
	 * 
	 * @param num
	 * @throws FCException
	 */
	protected void checkPermission(int num) throws FCException {
		// 권한 확인
	}

	/**
	 * 개인번호 얻기
	 * 
	 * @return
	 * @throws FCException
	 */
	public String getAlogin() throws FCException {
		return "" + this.userInfo.getString("user_id");
	}

	/**
	 * ActionProcess 객체 얻기
	 * 
	 * @return
	 */
	public ActionProcess getActionProcess() {
		return as;
	}

	/**
	 * 다음 자리 번호 얻기(key 일경우)
	 * 
	 * @param queryid
	 * @param sql
	 * @return
	 * @throws FCException
	 */
	protected String getNextKey(String queryid, String sql) throws FCException {

		FCQueryResult rs = null;
		this.execute(queryid, sql);
		if ((rs = this.as.fetchRow()) == null) {
			throw new FCException(FCErrors.NO_PRIMARY_KEY);
		}
		return rs.getString(0);
	}

	/**
	 * 다음 자리 번호 얻기(key 일경우)
	 * 
	 * @param o
	 * @param f
	 * @param sql
	 * @throws FCException
	 */
	protected void getNextKeyValue(BUObject o, int f, String sql) throws FCException {
		o.setParameter(f, this.getNextKeyValue(sql));
	}

	/**
	 * 다음 자리 번호 얻기(key 일경우)
	 * 
	 * @param o
	 * @param f
	 * @param queryid
	 * @param sql
	 * @throws FCException
	 */
	protected void getNextKey(BUObject o, int f, String queryid, String sql) throws FCException {
		o.setParameter(f, this.getNextKey(queryid, sql));
	}

	/**
	 * 다음 자리 번호 얻기(key 일경우)
	 * 
	 * @param sql
	 * @return
	 * @throws FCException
	 */
	protected String getNextKeyValue(String sql) throws FCException {

		FCQueryResult rs = new FCQueryResult();
		as.execute(sql);
		if ((rs = as.fetchRow()) == null)
			throw new FCException(FCErrors.NO_PRIMARY_KEY);
		return rs.getString(0);
	}

	/**
	 * 다음 자리 번호 얻기(key 일경우)
	 * 
	 * @param o
	 * @param f
	 * @param sql
	 * @throws FCException
	 */
	protected void getNextKeyValue(BUObject o, String f, String sql) throws FCException {
		this.getNextKeyValue(o, o.getNamedParameter(f), sql);
	}

	/**
	 * 다음 자리 번호 얻기(key 일경우)
	 * 
	 * @param o
	 * @param f
	 * @param queryid
	 * @param sql
	 * @throws FCException
	 */
	protected void getNextKey(BUObject o, String f, String queryid, String sql) throws FCException {
		this.getNextKey(o, o.getNamedParameter(f), queryid, sql);
	}

	/**
	 * Cursor 번호 얻기
	 * 
	 * @return
	 * @throws FCException
	 */
	public long getUrefitem() throws FCException {
		return -1;
	}

	/**
	 * 권한 확인 여부
	 * 
	 * @param pnumber
	 * @return
	 * @throws FCException
	 */
	protected boolean hasPermission(String pnumber) throws FCException {
		if (this.userInfo.getObjectStore("user_permissions").contains(pnumber))
			return true;
		else
			return false;
	}

	/**
	 * 권한 확인 여부
	 * 
	 * @param roleid
	 * @return
	 * @throws FCException
	 */
	protected boolean hasRole(String roleid) throws FCException {
		if (this.userInfo.getObjectStore("user_roles") == null) {
			return false;
		}
		if (this.userInfo.getObjectStore("user_roles").contains(roleid))
			return true;
		else
			return false;
	}

	/**
	 * 사용자 확인
	 * 
	 * @param user
	 * @throws FCException
	 */
	protected void validateUserReference(BUMapObject user) throws FCException {
		if ((user.getString("user_id") != null) && !user.getString("user_id").equals(""))
			return;
		throw new FCException(FCErrors.INVALID_USER_REF);
	}

	/**
	 * SQL 구문 얻기
	 * 
	 * @param queryid
	 * @param sql
	 * @return
	 */
	protected String getSql(String queryid, String sql) {
		return getSql(queryid, sql, null);
	}

	/**
	 * SQL 구문 얻기
	 * 
	 * @param queryid
	 * @param sql
	 * @param condition
	 * @return
	 */
	protected String getSql(String queryid, String sql, HashMap condition) {
		return FCQueryManager.getQueryManager().getSql(queryid, sql, condition);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @return
	 * @throws FCException
	 */
	protected int execute(String sql) throws FCException {
		return this.execute(null, sql, null, false, false);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @return
	 * @throws FCException
	 */
	protected int execute(String queryid, String sql) throws FCException {
		return this.execute(queryid, sql, null, false, false);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @return
	 * @throws FCException
	 */
	protected int execute(String sql, int timeout) throws FCException {
		return this.execute(null, sql, null, false, false, timeout);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @return
	 * @throws FCException
	 */
	protected int execute(String queryid, String sql, int timeout) throws FCException {
		return this.execute(queryid, sql, null, false, false, timeout);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @return
	 * @throws FCException
	 */
	protected int execute(String sql, FCParameter param) throws FCException {
		return this.execute(null, sql, param, this.uniqueconn, this.uniqueas);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @return
	 * @throws FCException
	 */
	protected int execute(String queryid, String sql, FCParameter param) throws FCException {
		return this.execute(queryid, sql, param, this.uniqueconn, this.uniqueas);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @return
	 * @throws FCException
	 */
	protected int execute(String sql, FCParameter param, int timeout) throws FCException {
		return this.execute(null, sql, param, this.uniqueconn, this.uniqueas, timeout);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @return
	 * @throws FCException
	 */
	protected int execute(String queryid, String sql, FCParameter param, int timeout) throws FCException {
		return this.execute(queryid, sql, param, this.uniqueconn, this.uniqueas, timeout);
	}

	/**
	 * SQL Batch Execute
	 * 
	 * @param sql
	 * @param paramCache
	 * @return
	 * @throws FCException
	 */
	protected int[] executeBatch(String sql, BUObjectCache paramCache) throws FCException {
		return this.executeBatch(null, sql, paramCache, this.uniqueconn, this.uniqueas);
	}

	/**
	 * SQL Batch Execute
	 * 
	 * @param sql
	 * @param paramCache
	 * @return
	 * @throws FCException
	 */
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache) throws FCException {
		return this.executeBatch(queryid, sql, paramCache, this.uniqueconn, this.uniqueas);
	}

	/**
	 * SQL Batch Execute
	 * 
	 * @param sql
	 * @param paramCache
	 * @return
	 * @throws FCException
	 */
	protected int[] executeBatch(String sql, BUObjectCache paramCache, int timeout) throws FCException {
		return this.executeBatch(null, sql, paramCache, this.uniqueconn, this.uniqueas, timeout);
	}

	/**
	 * SQL Batch Execute
	 * 
	 * @param sql
	 * @param paramCache
	 * @return
	 * @throws FCException
	 */
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache, int timeout) throws FCException {
		return this.executeBatch(queryid, sql, paramCache, this.uniqueconn, this.uniqueas, timeout);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @param uniqueconn
	 * @param uniqueas
	 * @return
	 * @throws FCException
	 */
	protected int execute(String queryid, String sql, FCParameter param, boolean uniqueconn, boolean uniqueas) throws FCException {
		String datasource = this.getDataSource(queryid);
		this.as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
		if ((param != null) && (param.getParameterCount() > 0)) {
			return this.as.executePrepared(getSqlXmlLangTag(sql), param);
		} else {
			return this.as.execute(getSqlXmlLangTag(sql));
		}
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @param uniqueconn
	 * @param uniqueas
	 * @return
	 * @throws FCException
	 */
	protected int execute(String queryid, String sql, FCParameter param, boolean uniqueconn, boolean uniqueas,
			int timeout) throws FCException {
		String datasource = this.getDataSource(queryid);
		this.as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
		if ((param != null) && (param.getParameterCount() > 0)) {
			return this.as.executePrepared(getSqlXmlLangTag(sql), param, timeout);
		} else {
			return this.as.execute(getSqlXmlLangTag(sql), timeout);
		}
	}

	/**
	 * SQL Batch Execute
	 * 
	 * @param sql
	 * @param paramCache
	 * @param uniqueconn
	 * @param uniqueas
	 * @return
	 * @throws FCException
	 */
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache, boolean uniqueconn,
			boolean uniqueas) throws FCException {
		String datasource = this.getDataSource(queryid);
		this.as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
		int[] affected = this.as.executePreparedBatch(getSqlXmlLangTag(sql), paramCache);
		return affected;
	}

	/**
	 * SQL Batch Execute
	 * 
	 * @param sql
	 * @param paramCache
	 * @param uniqueconn
	 * @param uniqueas
	 * @return
	 * @throws FCException
	 */
	protected int[] executeBatch(String queryid, String sql, BUObjectCache paramCache, boolean uniqueconn,
			boolean uniqueas, int timeout) throws FCException {
		String datasource = this.getDataSource(queryid);
		this.as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
		int[] affected = this.as.executePreparedBatch(getSqlXmlLangTag(sql), paramCache, timeout);
		return affected;
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param inparam
	 * @param outparam
	 * @throws FCException
	 */
	protected void execute(String sql, FCParameter inparam, FCParameter outparam) throws FCException {
		this.execute(null, sql, null, inparam, outparam, this.uniqueconn, this.uniqueas);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param inparam
	 * @param outparam
	 * @throws FCException
	 */
	protected void execute(String queryid, String sql, FCParameter inparam, FCParameter outparam) throws FCException {
		this.execute(queryid, sql, null, inparam, outparam, this.uniqueconn, this.uniqueas);
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param param
	 * @param inparam
	 * @param outparam
	 * @param uniqueconn
	 * @param uniqueas
	 * @throws FCException
	 */
	protected void execute(String queryid, String sql, FCParameter param, FCParameter inparam, FCParameter outparam,
			boolean uniqueconn, boolean uniqueas) throws FCException {

		String datasource = this.getDataSource(queryid);
		this.as = ConnectionManager.getConnection(datasource, uniqueconn).getActionProcess(uniqueas);
		if ((inparam != null) && (inparam.getParameterCount() > 0) && (outparam != null) && (outparam.getParameterCount() > 0)) {
			this.as.executeProcedure(getSqlXmlLangTag(sql), inparam, outparam);
		} else if ((inparam != null) && (inparam.getParameterCount() > 0)) {
			this.as.executeProcedure(getSqlXmlLangTag(sql), inparam);
		} else if ((param != null) && (param.getParameterCount() > 0)) {
			this.as.executePrepared(getSqlXmlLangTag(sql), param);
		} else {
			this.as.execute(getSqlXmlLangTag(sql));
		}
	}

	/**
	 * DataSource 이름 추출
	 * 
	 * @param queryid
	 * @return
	 */
	protected String getDataSource(String queryid) {
		String datasource = "";
		if ((queryid != null) && (!queryid.equals(""))) {
			datasource = FCQueryManager.getQueryManager().getDataSource(queryid);
		} else {
			datasource = FCConfiguration.getConfiguration().getConfig("jndi.datasource.default.name");
		}
		return datasource;
	}

	/**
	 * 단건 작업을 스케줄에 추가
	 * @param map
	 * @param paramList
	 */
	public void addToScheduler(Map map, Map paramList) throws FCException {
		logger.debug("## addToScheduler start");

        String instanceName = (String) map.get("instanceName");
        String jobName = (String) map.get("jobName");
        String groupName = (String) map.get("groupName");
        Class executeClass = (Class) map.get("executeClass");
        String triggerName = (String) map.get("triggerName");
        
        logger.debug("## map startDate:"+map.get("startDate"));
        Date startDate = FCUtilities.toDate((String)map.get("startDate"));
        logger.debug("## startDate:"+startDate);
		
		SchedulerFactory factory = new StdSchedulerFactory();
		Scheduler sched;

		try {
			sched = factory.getScheduler(instanceName);
			logger.debug("Scheduler : " + sched);
			
			JobDetail jobDetail = new JobDetail(jobName, groupName, executeClass);
			jobDetail.setDurability(false);
			jobDetail.setRequestsRecovery(true);
			
			// 파라메터 추가
			String paramKey = "";
			Set paramName = paramList.keySet();
			Iterator iter = paramName.iterator();
			while(iter.hasNext()) {
				paramKey = ""+iter.next();
				jobDetail.getJobDataMap().put(paramKey, paramList.get(paramKey)); // 실제 Job 인스턴스가 실행될 때 이 값들을 꺼내서 사용 가능
			}
			
			SimpleTrigger trigger = new SimpleTrigger(triggerName, groupName, startDate, null, 0, 0L);
			sched.scheduleJob(jobDetail, trigger);
			
			String[] jobnames = sched.getJobNames(groupName);
			for(int i=0; i<jobnames.length; i++) {
				logger.debug("job ["+i+"] : "+jobnames[i]);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug("error : " + e);
			throw new FCException(e);
		}
	}
	
	public String getCurrentDate() {
        return FCDateUtilities.getDateString(new Date(), "yyyyMMdd");
	}

	public String getCurrentTime() {
        return FCDateUtilities.getDateString(new Date(), "HHmmss");
	}

	public String getCurrentDateTime() {
        return FCDateUtilities.getDateString(new Date(), "yyyyMMddHHmmss");
	}

	/**
	 * SQL Execute
	 * 
	 * @param sql
	 * @param dataObject
	 * @return
	 * @throws FCException
	 */
	protected int executeShap(String sql, BUObject dataObject) throws FCException {
		return this.executeShap(sql, dataObject, this.uniqueconn, this.uniqueas);
	}
	
	/**
	 * SQL Execute(SHAP BUOBJECT Type)
	 * 
	 * @param sql
	 * @param dataObject
	 * @param uniqueconn
	 * @param uniqueas
	 * @return
	 * @throws FCException
	 */
	protected int executeShap(String sql, BUObject dataObject, boolean uniqueconn, boolean uniqueas) throws FCException {
		
		FCParameter param = new FCParameter();
		String sSql = this.setupShapSqlToPreparedSql(sql, dataObject, param);
		
		return this.execute(sSql, param);
	}

	/**
	 * SQL Batch Execute(SHAP BUOBJECTCACHE Type)
	 * 
	 * @param sql
	 * @param dataObjectCache
	 * @return
	 * @throws FCException
	 */
	protected int[] executeShapBatch(String sql, BUObjectCache dataObjectCache) throws FCException {
		return this.executeShapBatch(sql, dataObjectCache, this.uniqueconn, this.uniqueas);
	}
	
	/**
	 * SQL Batch Execute(SHAP BUOBJECTCACHE Type)
	 * 
	 * @param sql
	 * @param dataObjectCache
	 * @param uniqueconn
	 * @param uniqueas
	 * @return
	 * @throws FCException
	 */
	protected int[] executeShapBatch(String sql, BUObjectCache dataObjectCache, boolean uniqueconn,
			boolean uniqueas) throws FCException {
		
		if (dataObjectCache.size() <= 0) return null;
		
		BUObjectCache paramCache = new BUObjectCache();
		String sSql = this.setupShapSqlToPreparedSqlBatch(sql, dataObjectCache, paramCache);
		
		return this.executeBatch(sSql, paramCache);
	}
	
	/**
	 * SHAP(BUOBJECT)형식의 SQL을 PreparedStatement형식의 SQL로 변환 및 Execute Parameter 설정
	 * 
	 * @param sql
	 * @param dataObject
	 * @param param
	 * @return
	 */
	private String setupShapSqlToPreparedSql(String sql, BUObject dataObject, FCParameter param) {
		
		String sSql = sql;
		String colName = "";
		String splitKey = "#";
		int fromIdx = sql.indexOf(splitKey);
		int toIdx = -1;
		
		// SQL문과 Execute Parameter설정
		while (fromIdx != -1) {
			toIdx = sql.indexOf(splitKey, fromIdx+1);
			colName = sql.substring(fromIdx+1, toIdx);
			sSql = FCStringUtilities.replaceText(sSql, splitKey+colName+splitKey, "?");
			setParamFromDataObject(colName, param, dataObject);
			fromIdx = toIdx+1;
			fromIdx = sql.indexOf(splitKey, fromIdx);
		}

		return sSql;
	}
	
	/**
	 * SHAP(BUOBJECT)형식의 SQL을 PreparedStatement형식의 SQL로 변환 및 Execute Parameter 설정(Batch)
	 * 
	 * @param sql
	 * @param objectCache
	 * @param paramCache
	 * @return
	 */
	private String setupShapSqlToPreparedSqlBatch(String sql, BUObjectCache objectCache, BUObjectCache paramCache) {
		
		BUObject dataObject = null;
		FCParameter param = null;
		List colNameList = new ArrayList();
		String sSql = sql;
		String colName = "";
		String splitKey = "#";
		int fromIdx = sql.indexOf(splitKey);
		int toIdx = -1;

		// SQL문과 Execute Parameter설정
		while (fromIdx != -1) {
			toIdx = sql.indexOf(splitKey, fromIdx+1);
			colName = sql.substring(fromIdx+1, toIdx);
			colNameList.add(colName);
			sSql = FCStringUtilities.replaceText(sSql, splitKey+colName+splitKey, "?");
			fromIdx = toIdx+1;
			fromIdx = sql.indexOf(splitKey, fromIdx);
		}
		
		// Batch Parameter설정
		for (int i = 0; i < objectCache.size(); i++) {
			dataObject = (BUObject) objectCache.get(i);
			param = new FCParameter();
			for (int j = 0; j < colNameList.size(); j++) {
				colName = (String) colNameList.get(j);
				setParamFromDataObject(colName, param, dataObject);
			}
			paramCache.add(param);
		}

		return sSql;
	}

	private void setParamFromDataObject_1(String colName, FCParameter param, BUObject dataObject) {
		int parameterIndex = 0;
		int iXmlIdx = colName.indexOf("_$XML");

		if (iXmlIdx < 0) { // Normal Column
			if (colName.equals("REG_ID") || colName.equals("MOD_ID")) { // 사용자(등록자ID/수정자ID)
				param.add(this.userInfo.getString("user_id"), Types.VARCHAR);
			} else if (colName.equals("SYSTEM_ID")) { // 시스템분류코드
				param.add(this.userInfo.getString("system_id"), Types.VARCHAR);
			} else { // 기타 Column
				parameterIndex = dataObject.getNamedParameter(colName);
				param.add(dataObject.getParameter(parameterIndex), dataObject.getParameterType(parameterIndex));
			}
		} else { // XML Column
			String sXmlColName = colName.substring(0, iXmlIdx);
			if (colName.indexOf("_$XML_VALUE") >= 0) { // XML FULL
				parameterIndex = dataObject.getNamedObjectParameter(sXmlColName + "_$XML");
				Object obj = dataObject.getObject(parameterIndex);
				if (obj != null && obj instanceof FCLangDomField) {
					FCLangDomField oDomField = (FCLangDomField) obj;
					param.add(oDomField.getXml(), Types.VARCHAR, false);
				} else {
					FCLangDomField oDomField = new FCLangDomField();
					oDomField.setLangValue(this.userInfo.getString("lang_cd"), dataObject.getParameter(sXmlColName));
					param.add(oDomField.getXml(), Types.VARCHAR, false);
				}
			} else if (colName.indexOf("_$XML_LANG_TAG_VALUE") >= 0) { // 사용자 언어 XML TAG
				param.add(getXmlLangTagValue(this.userInfo.getString("lang_cd"), dataObject.getParameter(sXmlColName)), Types.VARCHAR, false);
			} else if (colName.indexOf("_$XML_LANG_TAG") >= 0) { // 사용자 언어 XML TAG문자열
				param.add(getXmlLangTag(dataObject.getParameter(sXmlColName + "_$XML_LANG_CD")), Types.VARCHAR);
			} else if (colName.indexOf("_$XML_LANG_VALUE") >= 0) { // 사용자 언어 항목값
				param.add(dataObject.getParameter(sXmlColName), Types.VARCHAR);
			}
		}
	}
	
	private void setParamFromDataObject(String colName, FCParameter param, BUObject dataObject) {
		int parameterIndex = 0;
		String parameterValue = null;
		int iXmlIdx = colName.indexOf("_$XML");
		
		if (iXmlIdx < 0) { // Normal Column
			parameterIndex = dataObject.getNamedParameter(colName);
			parameterValue = dataObject.getParameter(parameterIndex);
			if (parameterValue != null && parameterValue.length() > 0) { // TARGET OBJECT의 FIELD값이 설정되었을경우
				param.add(parameterValue, dataObject.getParameterType(parameterIndex));
			} else { // TARGET OBJECT의 FIELD값이 설정되지 않았을경우
				if (colName.equals("REG_ID") || colName.equals("MOD_ID")) { // 사용자(등록자ID/수정자ID)
					param.add(this.userInfo.getString("user_id"), Types.VARCHAR);
				} else if (colName.equals("SYSTEM_ID")) { // 시스템분류코드
					param.add(this.userInfo.getString("system_id"), Types.VARCHAR);
				} else { // 기타 Column
					param.add(parameterValue, dataObject.getParameterType(parameterIndex));
				}
			}
		} else { // XML Column
			String sXmlColName = colName.substring(0, iXmlIdx);
			parameterIndex = dataObject.getNamedParameter(sXmlColName);
			parameterValue = dataObject.getParameter(parameterIndex);
			param.add(parameterValue, Types.VARCHAR, false);
		}
		
	}

	/**
	 * 조회(Cache)
	 * 
	 * @param dataObjectClass
	 * @param queryId
	 * @param sqlId
	 * @return
	 * @throws FCException
	 */
	public BUObjectCache doSelectDataCache(Class dataObjectClass, String queryId, String sqlId) throws FCException {
		return doSelectDataCache(dataObjectClass, queryId, sqlId, null);
	}

	/**
	 * 조회(Cache)
	 * 
	 * @param dataObjectClass
	 * @param queryId
	 * @param sqlId
	 * @param obj
	 * @return
	 * @throws FCException
	 */
	public BUObjectCache doSelectDataCache(Class dataObjectClass, String queryId, String sqlId, Object obj) throws FCException {

		BUObjectCache cache = new BUObjectCache();

		if (obj == null) {
			cache = this.doSelectDataCache(dataObjectClass, getSql(queryId, sqlId));
		}
		if (obj instanceof HashMap) {
			cache = this.doSelectDataCache(dataObjectClass, getSql(queryId, sqlId, (HashMap) obj), (FCParameter) null);
		} else if ((obj instanceof BUObject) || (obj instanceof FCParameter)) {
			cache = this.doSelectDataCache(dataObjectClass, getSql(queryId, sqlId), obj);
		}
		return cache;
	}

	/**
	 * 조회(Cache)
	 * 
	 * @param dataObjectClass
	 * @param queryId
	 * @param sqlId
	 * @param condition1
	 * @param condition2
	 * @return
	 * @throws FCException
	 */
	public BUObjectCache doSelectDataCache(Class dataObjectClass, String queryId, String sqlId, Object condition1,
			Object condition2) throws FCException {

		BUObjectCache objectCache = new BUObjectCache();

		if ((condition1 != null) && (condition1 instanceof HashMap)) {
			objectCache = this.doSelectDataCache(dataObjectClass, getSql(queryId, sqlId, (HashMap) condition1), condition2);
		} else if ((condition2 != null) && (condition2 instanceof HashMap)) {
			objectCache = this.doSelectDataCache(dataObjectClass, getSql(queryId, sqlId, (HashMap) condition2), condition1);
		}

		return objectCache;
	}

	/**
	 * 조회
	 * 
	 * @param dataObjectClass
	 * @param queryId
	 * @param sqlId
	 * @return
	 * @throws FCException
	 */
	public BUObject doSelectData(Class dataObjectClass, String queryId, String sqlId) throws FCException {
		return this.doSelectData(dataObjectClass, getSql(queryId, sqlId));
	}

	/**
	 * 조회
	 * 
	 * @param dataObjectClass
	 * @param queryId
	 * @param sqlId
	 * @param obj
	 * @return
	 * @throws FCException
	 */
	public BUObject doSelectData(Class dataObjectClass, String queryId, String sqlId, Object obj) throws FCException {
		BUObject object = new BUObject();
		if (obj == null) {
			object = doSelectData(dataObjectClass, getSql(queryId, sqlId));
		}

		if (obj instanceof HashMap) {
			object = doSelectData(dataObjectClass, getSql(queryId, sqlId, (HashMap) obj), (HashMap) null);
		} else if ((obj instanceof BUObject) || (obj instanceof FCParameter)) {
			object = doSelectData(dataObjectClass, getSql(queryId, sqlId), obj);
		}

		return object;

	}

	/**
	 * 조회
	 * 
	 * @param dataObjectClass
	 * @param queryId
	 * @param sqlId
	 * @param condition1
	 * @param condition2
	 * @return
	 * @throws FCException
	 */
	public BUObject doSelectData(Class dataObjectClass, String queryId, String sqlId, Object condition1,
			Object condition2) throws Exception {

		BUObject object = new BUObject();

		if ((condition1 != null) && (condition1 instanceof HashMap)) {
			object = doSelectData(dataObjectClass, getSql(queryId, sqlId, (HashMap) condition1), condition2);
		} else if ((condition2 != null) && (condition2 instanceof HashMap)) {
			object = doSelectData(dataObjectClass, getSql(queryId, sqlId, (HashMap) condition2), condition1);
		}

		return object;
	}

	/**
	 * 조회(Cache)
	 * 
	 * @param dataObjectClass -
	 *            BUObject인스턴스
	 * @param sql -
	 *            SQL구문(SetupShapSqlToPreparedSql에 지정된 SQL구문)
	 * @return
	 * @throws FCException
	 */
	protected BUObjectCache doSelectDataCache(Class dataObjectClass, String sql) throws FCException {

		return this.doSelectDataCache(dataObjectClass, sql, (Object) null);
	}

	/**
	 * 조회(Cache)
	 * 
	 * @param dataObjectClass -
	 *            BUObject인스턴스
	 * @param sql -
	 *            SQL구문(SetupShapSqlToPreparedSql에 지정된 SQL구문)
	 * @param obj -
	 *            Parameter
	 * @return
	 * @throws FCException
	 */
	protected BUObjectCache doSelectDataCache(Class dataObjectClass, String sql, Object obj) throws FCException {

		BUObjectCache objectCache = new BUObjectCache();
		BUObject dataObject = null;

		if (obj != null) {
			if (obj instanceof FCParameter) {
				this.execute(sql, (FCParameter) obj);
			}
			if (obj instanceof BUObject) {
				this.executeShap(sql, (BUObject) obj);
			}
		} else {
			this.execute(sql);
		}

		FCQueryResult rs = null;

		try {
			while ((rs = this.as.fetchRow()) != null) {
				dataObject = (BUObject) dataObjectClass.newInstance();
				dataObject.setParametersFromResult(rs);
				objectCache.add(dataObject);
			}
			return objectCache;
		} catch (Exception ex) {
			throw new FCException(ex);
		}
	}

	/**
	 * 조회
	 * 
	 * @param dataObjectClass -
	 *            BUObject인스턴스
	 * @param sql -
	 *            SQL구문(SetupShapSqlToPreparedSql에 지정된 SQL구문)
	 * @return
	 * @throws FCException
	 */
	protected BUObject doSelectData(Class dataObjectClass, String sql) throws FCException {
		return this.doSelectData(dataObjectClass, sql, (HashMap) null);
	}

	/**
	 * 조회
	 * 
	 * @param dataObjectClass -
	 *            BUObject인스턴스
	 * @param sql -
	 *            SQL구문(SetupShapSqlToPreparedSql에 지정된 SQL구문)
	 * @param obj -
	 *            Parameter
	 * @return
	 * @throws FCException
	 */
	protected BUObject doSelectData(Class dataObjectClass, String sql, Object obj) throws FCException {

		BUObject dataObject = null;
		if (obj != null) {
			if (obj instanceof FCParameter) {
				this.execute(sql, (FCParameter) obj);
			}
			if (obj instanceof BUObject) {
				this.executeShap(sql, (BUObject) obj);
			}
		} else {
			this.execute(sql);
		}

		FCQueryResult rs = null;

		try {
			if ((rs = this.as.fetchRow()) != null) {
				dataObject = (BUObject) dataObjectClass.newInstance();
				dataObject.setParametersFromResult(rs);
			}
			return dataObject;
		} catch (Exception ex) {
			throw new FCException(ex);
		}
	}

	/**
	 * 등록
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object
	 * @return
	 * @throws FCException
	 */
	public int doInsertData(String queryId, String sqlId, Object object) throws FCException {

		int retVal = 0;

		if (object instanceof HashMap) {
			retVal = this.execute(getSql(queryId, sqlId, (HashMap) object));
		} else {
			retVal = doInsertData(getSql(queryId, sqlId), object);
		}
		return retVal;
	}

	/**
	 * 등록
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object1
	 * @param object2
	 * @return
	 * @throws FCException
	 */
	public int doInsertData(String queryId, String sqlId, Object object1, Object object2) throws FCException {

		int retVal = 0;

		if (object1 != null && object1 instanceof HashMap) {
			retVal = doInsertData(getSql(queryId, sqlId, (HashMap) object1), object2);
		} else if (object2 != null && object2 instanceof HashMap) {
			retVal = doInsertData(getSql(queryId, sqlId, (HashMap) object2), object1);
		}
		return retVal;
	}

	/**
	 * 등록
	 * 
	 * @param sql
	 * @param object
	 * @return
	 * @throws FCException
	 */
	protected int doInsertData(String sql, Object object) throws FCException {

		int retVal = 0;

		if (object instanceof BUObject) {
			retVal = this.executeShap(sql, (BUObject) object);
		} else if (object instanceof FCParameter) {
			retVal = this.execute(sql, (FCParameter) object);
		}
		return retVal;
	}

	/**
	 * 수정
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object
	 * @return
	 * @throws FCException
	 */
	public int doUpdateData(String queryId, String sqlId, Object object) throws FCException {

		int retVal = 0;

		if (object instanceof HashMap) {
			retVal = this.execute(getSql(queryId, sqlId, (HashMap) object));
		} else {
			retVal = doUpdateData(getSql(queryId, sqlId), object);
		}
		return retVal;
	}

	/**
	 * 수정
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object1
	 * @param object2
	 * @return
	 * @throws FCException
	 */
	public int doUpdateData(String queryId, String sqlId, Object object1, Object object2) throws FCException {

		int retVal = 0;

		if (object1 instanceof HashMap) {
			retVal = doUpdateData(getSql(queryId, sqlId, (HashMap) object1), object2);
		} else if (object2 instanceof HashMap) {
			retVal = doUpdateData(getSql(queryId, sqlId, (HashMap) object2), object1);
		}
		return retVal;
	}

	/**
	 * 수정
	 * 
	 * @param sql
	 * @param object
	 * @return
	 * @throws FCException
	 */
	protected int doUpdateData(String sql, Object object) throws FCException {

		int retVal = 0;

		if (object instanceof BUObject) {
			retVal = this.executeShap(sql, (BUObject) object);
		} else if (object instanceof FCParameter) {
			retVal = this.execute(sql, (FCParameter) object);
		}
		return retVal;
	}

	/**
	 * 삭제
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object
	 * @return
	 * @throws FCException
	 */
	public int doDeleteData(String queryId, String sqlId, Object object) throws FCException {

		 int retVal = 0;

		if (object instanceof HashMap) {
			retVal = this.execute(getSql(queryId, sqlId, (HashMap) object));
		} else {
			retVal = doDeleteData(getSql(queryId, sqlId), object);
		}
		return retVal;
	}

	/**
	 * 삭제
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object1
	 * @param object2
	 * @return
	 * @throws FCException
	 */
	public int doDeleteData(String queryId, String sqlId, Object object1, Object object2) throws FCException {

		int retVal = 0;

		if (object1 instanceof HashMap) {
			retVal = doDeleteData(getSql(queryId, sqlId, (HashMap) object1), object2);
		} else if (object2 instanceof HashMap) {
			retVal = doDeleteData(getSql(queryId, sqlId, (HashMap) object2), object1);
		}
		return retVal;
	}

	/**
	 * 삭제
	 * 
	 * @param sql
	 * @param object
	 * @return
	 * @throws FCException
	 */
	protected int doDeleteData(String sql, Object object) throws FCException {

		int retVal = 0;

		if (object instanceof BUObject) {
			retVal = this.executeShap(sql, (BUObject) object);
		} else if (object instanceof FCParameter) {
			retVal = this.execute(sql, (FCParameter) object);
		}
		return retVal;
	}

	/**
	 * 등록(Batch)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param objectCache
	 * @return
	 * @throws FCException
	 */
	public int[] doInsertDataBatch(String queryId, String sqlId, BUObjectCache objectCache) throws FCException {
		return this.doInsertDataBatch(getSql(queryId, sqlId), objectCache);
	}

	/**
	 * 등록(Batch)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object1
	 * @param object2
	 * @return
	 * @throws FCException
	 */
	public int[] doInsertDataBatch(String queryId, String sqlId, Object object1, Object object2) throws FCException {
		int[] retVal = new int[] {};

		if ((object1 instanceof BUObjectCache) && (object2 instanceof HashMap)) {
			retVal = doInsertDataBatch(getSql(queryId, sqlId, (HashMap) object2), (BUObjectCache) object1);
		} else if ((object1 instanceof HashMap) && (object2 instanceof BUObjectCache)) {
			retVal = doInsertDataBatch(getSql(queryId, sqlId, (HashMap) object1), (BUObjectCache) object2);
		}
		return retVal;
	}

	/**
	 * 등록(Batch)
	 * 
	 * @param sql
	 * @param objectCache
	 * @return
	 * @throws FCException
	 */
	protected int[] doInsertDataBatch(String sql, BUObjectCache objectCache) throws FCException {

		int[] retVal = new int[] {};

		if (objectCache.size() > 0) {
			Object object = objectCache.get(0);
			if (object instanceof BUObject) {
				retVal = this.executeShapBatch(sql, objectCache);
			} else if (object instanceof FCParameter) {
				retVal = this.executeBatch(sql, objectCache);
			}
		}
		return retVal;
	}

	/**
	 * 수정(Batch)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param objectCache
	 * @return
	 * @throws FCException
	 */
	public int[] doUpdateDataBatch(String queryId, String sqlId, BUObjectCache objectCache) throws FCException {
		return this.doUpdateDataBatch(getSql(queryId, sqlId), objectCache);
	}

	/**
	 * 수정(Batch)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object1
	 * @param object2
	 * @return
	 * @throws FCException
	 */
	public int[] doUpdateDataBatch(String queryId, String sqlId, Object object1, Object object2) throws FCException {

		int[] retVal = new int[] {};

		if ((object1 instanceof BUObjectCache) && (object2 instanceof HashMap)) {
			retVal = doUpdateDataBatch(getSql(queryId, sqlId, (HashMap) object2), (BUObjectCache) object1);
		} else if ((object1 instanceof HashMap) && (object2 instanceof BUObjectCache)) {
			retVal = doUpdateDataBatch(getSql(queryId, sqlId, (HashMap) object1), (BUObjectCache) object2);
		}
		return retVal;
	}

	/**
	 * 수정(Batch)
	 * 
	 * @param sql
	 * @param objectCache
	 * @return
	 * @throws FCException
	 */
	protected int[] doUpdateDataBatch(String sql, BUObjectCache objectCache) throws FCException {

		int[] retVal = new int[] {};

		if (objectCache.size() > 0) {
			Object object = objectCache.get(0);
			if (object instanceof BUObject) {
				retVal = this.executeShapBatch(sql, objectCache);
			} else if (object instanceof FCParameter) {
				retVal = this.executeBatch(sql, objectCache);
			}
		}
		return retVal;
	}

	/**
	 * 삭제(Batch)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param objectCache
	 * @return
	 * @throws FCException
	 */
	public int[] doDeleteDataBatch(String queryId, String sqlId, BUObjectCache objectCache) throws FCException {
		return this.doDeleteDataBatch(getSql(queryId, sqlId), objectCache);
	}

	/**
	 * 삭제(Batch)
	 * 
	 * @param queryId
	 * @param sqlId
	 * @param object1
	 * @param object2
	 * @return
	 * @throws FCException
	 */
	public int[] doDeleteDataBatch(String queryId, String sqlId, Object object1, Object object2) throws FCException {

		int[] retVal = new int[] {};

		if ((object1 instanceof HashMap) && (object2 instanceof BUObjectCache)) {
			retVal = doDeleteDataBatch(getSql(queryId, sqlId, (HashMap) object1), (BUObjectCache) object2);
		} else if ((object1 instanceof BUObjectCache) && (object2 instanceof HashMap)) {
			retVal = doDeleteDataBatch(getSql(queryId, sqlId, (HashMap) object2), (BUObjectCache) object1);
		}
		return retVal;
	}

	/**
	 * 삭제(Batch)
	 * 
	 * @param sql
	 * @param objectCache
	 * @return
	 * @throws FCException
	 */
	protected int[] doDeleteDataBatch(String sql, BUObjectCache objectCache) throws FCException {

		int[] retVal = new int[] {};

		if (objectCache.size() > 0) {
			Object object = objectCache.get(0);
			if (object instanceof BUObject) {
				retVal = this.executeShapBatch(sql, objectCache);
			} else if (object instanceof FCParameter) {
				retVal = this.executeBatch(sql, objectCache);
			}
		}
		return retVal;
	}

	/**
	 * 저장(Batch : Insert/Update/Delete)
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
	public void doSaveDataBatch(String insertQueryId, String updateQueryId, String deleteQueryId, String insertSqlId,
			String updateSqlId, String deleteSqlId, BUObjectCache objectCache) throws FCException {

		BUObjectCache[] saveObjectCache = objectCache.splitSaveObjectCache();

		if ((insertSqlId != null) && (insertQueryId != null)) {
			doInsertDataBatch(insertQueryId, insertSqlId, saveObjectCache[0]);
		}
		if ((updateSqlId != null) && (updateQueryId != null)) {
			doUpdateDataBatch(updateQueryId, updateSqlId, saveObjectCache[1]);
		}
		if ((deleteSqlId != null) && (deleteQueryId != null)) {
			doDeleteDataBatch(deleteQueryId, deleteSqlId, saveObjectCache[2]);
		}
	}

	/**
	 * 저장(Batch : Insert/Update/Delete)
	 * 
	 * @param queryId
	 * @param insertSqlId
	 * @param updateSqlId
	 * @param deleteSqlId
	 * @param objectCache
	 * @throws FCException
	 */
	public void doSaveDataBatch(String queryId, String insertSqlId, String updateSqlId, String deleteSqlId,
			BUObjectCache objectCache) throws FCException {

		BUObjectCache[] saveObjectCache = objectCache.splitSaveObjectCache();

		if (insertSqlId != null)
			doInsertDataBatch(queryId, insertSqlId, saveObjectCache[0]);
		if (updateSqlId != null)
			doUpdateDataBatch(queryId, updateSqlId, saveObjectCache[1]);
		if (deleteSqlId != null)
			doDeleteDataBatch(queryId, deleteSqlId, saveObjectCache[2]);
	}

	/**
	 * 저장(Batch : Insert/Update/Delete)
	 * 
	 * @param insertSql
	 * @param updateSql
	 * @param deleteSql
	 * @param objectCache
	 * @throws FCException
	 */
	protected void doSaveDataBatch(String insertSql, String updateSql, String deleteSql, BUObjectCache objectCache)
			throws FCException {

		BUObjectCache[] saveObjectCache = objectCache.splitSaveObjectCache();

		if (insertSql != null)
			doInsertDataBatch(insertSql, saveObjectCache[0]);
		if (updateSql != null)
			doUpdateDataBatch(updateSql, saveObjectCache[1]);
		if (deleteSql != null)
			doDeleteDataBatch(deleteSql, saveObjectCache[2]);
	}

	
	/**
	 * XML TAG VALUE 생성
	 * @param sLangCd
	 * @param sLangValue
	 * @return
	 */
	protected static String getXmlLangTagValue(String sLangCd, String sLangValue) {
		return "<" + sLangCd + ">" + sLangValue + "</" + sLangCd + ">";
	}

	/**
	 * XML TAG 문자열 생성
	 * @param sLangCd
	 * @return
	 */
	protected static String getXmlLangTag(String sLangCd) {
		return "/LANG/" + sLangCd;
	}
	
	protected String getSqlXmlLangTag(String sSql) {
		return FCStringUtilities.replaceText(sSql, "$XML_LANG_TAG$", getXmlLangTag(this.userInfo.getString("lang_cd")));
	}
}
