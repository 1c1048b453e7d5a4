package wdf.service.interior;

import wdf.dataobject.BUObjectCache;
import wdf.dataobject.List;
import wdf.dataobject.Map;
import wdf.service.implementation.BUMapObject_ServiceImpl;
import wdf.util.FCException;

/**
 * Each method delegates to the BUMapObject_ServiceImpl this instance creates, so all calls on one
 * JDBC object share that instance.
 */
public class JDBC
{
	BUMapObject_ServiceImpl map;
	public JDBC() {
		map = new BUMapObject_ServiceImpl();
	}

	/**
	 * sql을 실행합니다
	 * @param queryId 사용될 queryId
	 * @param sqlId 실행할 sqlId
	 * @return sql 실행 결과
	 * @throws wdf.util.FCException
	 */
    public boolean execute(String queryId, String sqlId) throws FCException {
    	// This delegates to executeOrigin, not to a method named execute.
    	return map.executeOrigin(queryId,sqlId);
    }
    
    /**
     * 결과가 1개인 쿼리를 실행합니다.
     * @param queryId 사용될 queryId
     * @param sqlId 실행할 sqlId
     * @param parameter 쿼리에 사용될 조건(들)
     * @return sql실행결과 한개의 row results
     * @throws wdf.util.FCException
     */
    public Map query(String queryId, String sqlId, java.util.Map<String,?> parameter) throws FCException {
        // Returns a single-row Map, while queryList returns many rows.
        return map.query(queryId,sqlId,parameter);
    }
    
    /**
     * 결과가 N개인 쿼리를 실행합니다.
     * @param queryId 사용될 queryId
     * @param sqlId 실행할 sqlId
     * @param parameter 쿼리에 사용될 조건(들)
     * @return sql실행결과 N개의 row results
     * @throws wdf.util.FCException
     */
    public List queryList(String queryId, String sqlId, java.util.Map<String,?> parameter) throws FCException {
        return map.queryList(queryId,sqlId,parameter);
    }
    
    /**
     * list의 Map들을 cache로 감싸 batch 방식으로 DB에 update/delete/insert 합니다
     * @param queryId 사용될 queryId
     * @param sqlId 실행할 sqlId
     * @param list batch방식으로 처리할 데이터 목록
     * @return 각각의 업데이트 실행결과를 돌려줌
     * @throws wdf.util.FCException
     */
    public int[] batch(String queryId, String sqlId, java.util.List list) throws FCException {
    	// The plain list is wrapped in a BUObjectCache because doUpdateDataBatch takes a cache
    	// rather than a list.
    	BUObjectCache c = new BUObjectCache(list);
        return map.doUpdateDataBatch(queryId,sqlId,c);
    }
    
    /**
     * 지정된 테이블/쿼리를 update/delete/insert 합니다
     * @param queryId 사용될 queryId
     * @param sqlId 실행할 sqlId
     * @param parameter 쿼리에 사용될 조건(들)
     * @return 업데이트 된 row의 수를 돌려줌
     * @throws wdf.util.FCException
     */
    public int update(String queryId, String sqlId, Object parameter) throws FCException {
        // The parameter here is any Object, not a Map as in query and queryList.
        return map.doUpdateData(queryId,sqlId ,parameter);
    }
}
