/*
 * Classifies SQL text when setQuery receives it. Trimmed text starting with SELECT or WITH in any
 * case, or with "{", or holding a carriage return then SELECT after its first character, is a
 * query; anything else is an update. "{" text gets a callable statement, text with "?" after its
 * first character a prepared one, and other text a plain statement. The stored query has its
 * tokens replaced from the connection's active DBs.
 */
package wdf.core.framework.db;

import wdf.util.FCStringUtilities;

/**
 * ActionProcessSpec.java
 * FCaction process의 종류를 명세해주는 클래스
 */
public class ActionProcessSpec {
	private String query = null;

    private int FUNCTIONTYPE = 0;
    private int statementtype = 0;
	private ManagedConnection mconn = null;
	
	public static int EXECUTEQUERY = 0;
	public static int UPDATEQUERY = 1;

	public static int SST = 0;
	public static int PST = 1;
	public static int CST = 2;					

	public ActionProcessSpec(ManagedConnection mconn){
		this.mconn = mconn;
	}

	public void setQuery(String s){
		String tmp = s.trim();
		defineFunction(tmp);
		defineStatement(tmp);
		// Classification runs on the text before token replacement, so replaced tokens cannot
		// change the chosen type.
		query = getConvertDBVendorQuery(tmp);
	}

	public String getQuery(){
		return query;
	}

	public void setFunction(int i){
		FUNCTIONTYPE = i;		
	}

	public int getFunction(){
		return FUNCTIONTYPE;		
	}

	public void setStatementType(int i){
		statementtype = i;		
	}

	public int getStatementType(){
		return statementtype;		
	}
	
	private void defineFunction(String s){
		if (((s.toUpperCase().startsWith("SELECT")) 
                || (s.toUpperCase().indexOf("\rSELECT") > 0)
                || (s.startsWith("{")))  || s.toUpperCase().startsWith("WITH"))
        {
			setFunction(EXECUTEQUERY);
        }
        else
        {
            setFunction(UPDATEQUERY);
	    }
	}

	private void defineStatement(String s){
		if (s.startsWith("{"))
        {
			setStatementType(CST);
        }
        else
        {
            if (s.indexOf("?") > 0)
            {
				setStatementType(PST);
            }
            else
			{
	  			setStatementType(SST);
            }
		}	
	}
	
	public String getConvertDBVendorQuery(String s)
	{
		return FCStringUtilities.replaceTokens(s, mconn.getActiveDBs());
	}
}
