/*
 * A list of BUObject elements that also carries a property map holding an Integer total count, an
 * Integer result code and caller-chosen strings. The bulk methods read request-style maps in which
 * each key holds a String array with one slot per row, and they either create new elements or
 * update existing ones. splitSaveObjectCache sorts the elements into insert, update and delete
 * groups by their $EditStatus parameter.
 */
package wdf.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import wdf.util.FCUtilities;

public class BUObjectCache extends java.util.ArrayList implements Serializable
{
    private static final long serialVersionUID = 11L;

    /**
     * TOTALCOUNT and RESULTCODE share this map with the string properties and hold Integer values,
     * so getProperty cannot read them.
     */
    private HashMap oProperties = null;

    public BUObjectCache()
    {
    	oProperties = new HashMap();
    	// Both constructors start the result code at 0; the total count stays unset, which
    	// getTotalCount reports as -1.
    	this.setResultCode(0);
    }

    public BUObjectCache(java.util.List list)
    {
    	oProperties = new HashMap();
    	this.setResultCode(0);
        if(list != null) super.addAll(list);
    }

    public void setTotalCount(int totalCount)
    {
    	oProperties.put("TOTALCOUNT", new Integer(totalCount));
    }

    public int getTotalCount()
    {
        Integer totCount = null;
        
        if(oProperties.containsKey("TOTALCOUNT"))
        	totCount = (Integer) oProperties.get("TOTALCOUNT");

        return( totCount == null ? -1 : totCount.intValue() );
    }

    public void setResultCode(int rc)
    {
    	oProperties.put("RESULTCODE", new Integer(rc));
    }
    
    public int getResultCode()
    {
    	Integer rc = (Integer) oProperties.get("RESULTCODE");
    	
        return( rc );        
    }
    
    public void setProperty(String propName, String propObject)
    {
    	oProperties.put(propName, propObject);
    }

    public String getProperty(String propName)
    {
    	return((String) oProperties.get(propName));
    }
    
    public void copy(java.util.List list)
    {
        // Replaces the contents rather than appending; a null list throws only after the clear has
        // already emptied this cache.
        this.clear();
        
        for(int i=0; i<list.size(); i++)
            this.add(list.get(i));
    }
    
    /* 
     * Array or Collection type data process
     */
    public void setParametersArrayFromHash(Class clsName, HashMap hmParam, int iLoopCnt) throws Exception
    {
    	
		Iterator iter =null;
    	String sKeyName=null;
    	String[] arrValue=null;
    	BUObject bObj=null;
    	int iParamType = 0;
    	System.err.println("20041119 setParametersArrayFromHash arrSize : " +iLoopCnt);
    	// Row i takes element i of every value array. With a class given, a new instance per row
    	// is filled and appended; with null, the existing element i is updated in place, so
    	// iLoopCnt must not exceed size().
    	for(int i=0; i<iLoopCnt; i++)
    	{
    		if(clsName !=null){
    			bObj = (BUObject)clsName.newInstance(); 
    		}else{
    			bObj = (BUObject)this.get(i);
    		}
    		
        	iter = hmParam.keySet().iterator();
        	while(iter.hasNext())
        	{
        		sKeyName = (String)iter.next();
        		
        		arrValue = (String[])hmParam.get(sKeyName); 
        		
        		// A key whose array is shorter than the row count is ignored for every row: with
        		// iLoopCnt 3, a key holding two values sets nothing.
        		if(arrValue.length<iLoopCnt) {continue;}
        		
        		iParamType = bObj.getParameterType(bObj.getNamedParameter(sKeyName));
        		
        		if(arrValue[i]!=null && !(arrValue[i]).equals(""))
        		{
        			System.err.println("20041119 setParametersArrayFromHash paramName : " +sKeyName);        			
        			
        			System.err.println("20041119 setParametersArrayFromHash arrParamValue[i] : " +arrValue[i]);
        		    // DATE-typed values are rewritten through the FCUtilities conversions and
        		    // written back into the caller's array; null or empty values skip the
        		    // conversion but are still passed to setParameter.
        		    if( iParamType == java.sql.Types.DATE)
						arrValue[i] = "" + FCUtilities.toDateLongFormat(FCUtilities.toSetDateFormat(arrValue[i])+"");        
        		}
        		bObj.setParameter(sKeyName,arrValue[i]);
        	}
        	if(clsName !=null){
	        	this.add(bObj);
        	}
    	}
    }
    
    public void setParametersArrayFromHash(HashMap hmParam) throws Exception
    {
    	this.setParametersArrayFromHash(null, hmParam, this.size());
    }
    
    public ArrayList getArrayList(String sKey)
    {
    	ArrayList arrStr=new ArrayList();
    	BUObject bobj;
    	for(int i=0;i<this.size();i++){
    		bobj=(BUObject)this.get(i);
    		arrStr.add(bobj.getParameter(sKey));
    	}
    	return arrStr;
    }
    
    
    //행 추가, 변경, 삭제 로직 처리를 위한 메소드
    //CRUD 처리 개체를 분리하여 리턴한다.
    //저장 순서 : 0=Insert, 1=Update, 2=Delete
    public BUObjectCache[] splitSaveObjectCache() {
    	BUObjectCache[] boaObjectCache = new BUObjectCache[3];
    	boaObjectCache[0] = new BUObjectCache();
    	boaObjectCache[1] = new BUObjectCache();
    	boaObjectCache[2] = new BUObjectCache();
    	BUObject boTmp = null;
    	String sEditStastus = null;
    	for(int i=0; i<this.size(); i++ ) {
        	boTmp = (BUObject) this.get(i);
        	// Every element needs a non-null $EditStatus; any value other than I, U or D leaves
        	// the element out of all three caches, which start with result code 0 and none of this
        	// cache's properties.
        	sEditStastus = boTmp.getParameter("$EditStatus");
        	if( sEditStastus.equals("I") ) {
        		boaObjectCache[0].add(boTmp);
        	} else if( sEditStastus.equals("U") ) {
        		boaObjectCache[1].add(boTmp);
        	} else if( sEditStastus.equals("D") ) {
        		boaObjectCache[2].add(boTmp);
        	}
    	}
    	return boaObjectCache;
    }
    
    /*
     * arrSize 만큼 큰 HashMap을 paramHash로부터 읽어들여 index번째 레코드만 수정
     */
    public void updateCacheFromParamHash(HashMap paramHash, int arrSize) throws Exception {
		BUObject bObj=null;
    	String paramName=null;
    	String[] arrParamValue=null;
    	int paramType = 0;
    	int index = -1;
    	final String INDEX_NAME = "ROW_INDEX";
    	for(int i=0; i<arrSize; i++) 
    	{
    		// 인덱스 구하기
    		arrParamValue = (String[])paramHash.get(INDEX_NAME);
    		// ROW_INDEX[i] picks the element to change, so rows can be updated out of order. With
    		// arrSize 2 and ROW_INDEX {"4","1"}, element 4 takes slot 0 of each array and element
    		// 1 takes slot 1. ROW_INDEX must be present, and each entry must be a valid index.
    		index = Integer.parseInt(arrParamValue[i]);
    		// 인덱스 행의 BUObject 구하기
    		bObj = (BUObject)this.get(index);

    		Iterator iter = paramHash.keySet().iterator();
        	while(iter.hasNext())
        	{
        		// ROW_INDEX is one of the keys too, so its value is also passed to setParameter on
        		// the row.
        		paramName = (String)iter.next();
        		arrParamValue = (String[])paramHash.get(paramName); 
        		
        		if(arrParamValue.length<arrSize) {continue;}
        		
        		paramType = bObj.getParameterType(bObj.getNamedParameter(paramName));
        		
        		if(arrParamValue[i]!=null && !(arrParamValue[i]).equals(""))
        		{
        		    if( paramType == java.sql.Types.DATE)
						arrParamValue[i] = FCUtilities.toDateLongFormat(FCUtilities.toSetDateFormat(arrParamValue[i])+"");        
        		}
        		bObj.setParameter(paramName,arrParamValue[i]);
        	}
    	}
    	
    }
    
}
