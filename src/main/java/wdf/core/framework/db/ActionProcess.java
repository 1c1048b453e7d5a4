/*
 * Runs SQL over one JDBC connection taken from a ManagedConnection, holding at most one Statement
 * and one ResultSet at a time in shared fields. Each execute method first builds an
 * ActionProcessSpec from the query text, which picks query or update and a plain, prepared or
 * callable statement. setupStatement then creates that statement, or reuses the current one when
 * the query text is unchanged. Values are bound by their SQL type and the statement runs. A query
 * leaves its ResultSet in rs, which callers read through fetchRow until it returns null. Procedure
 * calls bind IN values, register OUT positions and copy OUT values back into a map or a parameter
 * list.
 */
package wdf.core.framework.db;

import java.io.InputStream;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

import wdf.dataobject.BUError;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.FCException;
import wdf.util.FCUtilities;

public class ActionProcess
{
    static Logger logger = Logger.getLogger(ActionProcess.class);

    /**
     * Kept for getManagedConnection and for building each ActionProcessSpec, which reads the
     * connection's active DBs.
     */
    private ManagedConnection mconn = null;
    private Connection conn = null;
    /**
     * Spec of the statement now held in stmt; setupStatement compares its query text with a new
     * spec to decide whether stmt can be reused.
     */
    private ActionProcessSpec thisAps = null;
    /**
     * Its runtime class follows thisAps (plain, prepared or callable), and the casts in the
     * execute methods depend on that match.
     */
    private Statement stmt = null;
    /**
     * Filled by a query execution or by a cursor OUT parameter; fetchRow reads from it.
     */
    private ResultSet rs = null;
    /**
     * No grouping, up to ten fraction digits, trailing zeros dropped: 12.5000 formats as "12.5"
     * and 3 as "3".
     */
    private DecimalFormat formatter = new DecimalFormat("0.##########");

    public ActionProcess(ManagedConnection mconn)
    {
        this.mconn = mconn;
        // The JDBC connection is read once here and used for every statement this object creates.
        this.conn = mconn.getConnection();
    }

    public ManagedConnection getManagedConnection()
    {
        return mconn;
    }
    public Statement getStatement()
    {
        return stmt;
    }
    public ResultSet getResultSet()
    {
        return rs;
    }
    
    /**
     * Binds every position of param onto stmt as a PreparedStatement, index i going to JDBC
     * position i + 1, so stmt must already be set up for the query.
     */
    private void setParameter(FCParameter param) throws FCException
    {
        byte[] ba = null;
        // One slot per position, filled only for non-empty binary values; the streams are handed
        // to the driver and not closed here.
        InputStream[] isa = new InputStream[param.getParameterCount()];

        try
        {
            logger.info("[EMRO] SQL PARAMETER VALUE ");
            logger.info(param);
            
            for (int i = 0; i < param.getParameterCount(); i++)
            {
                switch (param.getParameterType(i))
                {
                    // The literal text "null" binds SQL NULL; any other text is streamed as
                    // characters with its length.
                    case java.sql.Types.LONGVARCHAR :
                    case java.sql.Types.CLOB :
                        if (((String) param.get(i)).equals("null"))
                        {
                            ((PreparedStatement) stmt).setNull(i + 1, java.sql.Types.LONGVARCHAR);
                            break;
                        }
                        StringReader is =
                            new StringReader((String) param.get(i));
                        ((PreparedStatement) stmt).setCharacterStream(i + 1, is, ((String)param.get(i)).length());
                        break;
                    // All three numeric kinds bind as a double parsed from the string value.
                    case java.sql.Types.NUMERIC :
                    case java.sql.Types.DOUBLE :
                    case java.sql.Types.FLOAT :
                        ((PreparedStatement) stmt).setDouble(i + 1,
                            FCUtilities.toDouble((String) param.get(i)));
                        break;
                    // INTEGER binds as a long, so values beyond the int range still fit.
                    case java.sql.Types.INTEGER :
                        ((PreparedStatement) stmt).setLong(i + 1,
                        	FCUtilities.toLong((String) param.get(i)));
                        break;
                    case java.sql.Types.DATE :
                        try
                        {
                            // A null or empty string binds a null timestamp; otherwise the parsed
                            // date keeps its full millisecond time as a Timestamp.
                            if (((String) param.get(i)) != null && !((String) param.get(i)).equals(""))
                            {
                                ((PreparedStatement) stmt).setTimestamp(i + 1,
                                    new java.sql.Timestamp(FCUtilities.toDate((String) param.get(i)).getTime()));
                            }
                            else
                            {
                                ((PreparedStatement) stmt).setTimestamp(i + 1, null);
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed date conversion is printed and fails the binding.
                            e.printStackTrace();
                            System.out.println("Error thrown in ActionProcess = " + e);
                            throw new FCException(e);
                        }
                        break;
                    case java.sql.Types.BINARY :
                    case java.sql.Types.VARBINARY :
                    case java.sql.Types.BLOB :
                        // Binary values arrive as byte arrays, not strings.
                        ba = (byte[]) param.get(i);
                        // Non-empty arrays are streamed with their exact length; null or empty
                        // arrays go through setBytes unchanged.
                        if (ba != null && ba.length > 0)
                        {
                            isa[i] = new java.io.ByteArrayInputStream(ba);
                            ((PreparedStatement) stmt).setBinaryStream(i + 1,
                                isa[i],ba.length);
                        }
                        else
                        {	
                            ((PreparedStatement) stmt).setBytes(i + 1, ba);
                        }
                        break;
                    // Covers CHAR, VARCHAR and every type not listed above; both a Java null and
                    // the text "null" bind VARCHAR NULL.
                    default :
                        if (((String) param.get(i)) != null
                            && !((String) param.get(i)).equals("null"))
                        {
                            ((PreparedStatement) stmt).setString(
                                i + 1,
                                (String) param.get(i));
                        }
                        else
                        {
                            ((PreparedStatement) stmt).setNull(
                                i + 1,
                                java.sql.Types.VARCHAR);
                        }
                        break;
                }
            }
        }
        catch (SQLException se)
        {
            // The whole parameter set is logged so the failing values can be seen beside the
            // error.
            logger.error("[EMRO] SQL PARAMETER VALUE ");
            logger.error(param);
            throw new FCException(se);
        }
    }

    public int executePrepared(String query, FCParameter params)
        throws FCException
    {
    	// A timeout of 0 means no query timeout is set.
    	return executePrepared(query,params,0);
    }
    
    /**
     * Returns the update count for update statements and 0 for queries, whose rows are left in rs
     * for fetchRow.
     */
    public int executePrepared(String query, FCParameter params, int timeout)
        throws FCException
    {
        int tmp = 0;

        // Null or empty query text is rejected with FCException before anything is bound.
        if (query != null && !query.equals(""))
        {
        	String tmpQuery = query;
            try
            { 
                // Inline the parameter values into a copy of the query for logging
                for (int i = 0; i < params.getParameterCount(); i++)
                {
                    // Text types are shown in quotes; a value with "$" is shown as empty, because
                    // replaceFirst reads "$" in the replacement as a group reference and could
                    // throw, e.g. "a$1" appears as ''.
                    if (params.getParameterType(i) == java.sql.Types.CHAR
                    || params.getParameterType(i) == java.sql.Types.LONGVARCHAR
                    || params.getParameterType(i) == java.sql.Types.VARCHAR) {
                    	if(String.valueOf(params.get(i)).indexOf("$") >= 0){
                    		tmpQuery = tmpQuery.replaceFirst("\\?","''");
                    	}else{
                    		tmpQuery = tmpQuery.replaceFirst("\\?","'" + String.valueOf(params.get(i)) + "'");
                    	}
                    } else
                    {
                    	if (String.valueOf(params.get(i)).indexOf("$") >= 0){
                    		tmpQuery = tmpQuery.replaceFirst("\\?","");
                    	}else{
                    		tmpQuery = tmpQuery.replaceFirst("\\?",String.valueOf(params.get(i)));
                    	}
                    }
                }
                logger.info("[EMRO] SQL STATEMENT : \n\t\t" + tmpQuery);
                // false keeps setupStatement from logging the raw text again, since the inlined
                // copy was just logged.
                setupStatement(getupActionProcessSpec(query), false);
            	
                setParameter(params);
            	
	            // Only a positive timeout is applied; a reused statement keeps any timeout set on
	            // it earlier.
	            if(timeout > 0){
	            	stmt.setQueryTimeout(timeout);
	            }
				
	            // The spec marks text starting with SELECT, WITH or "{" as a query, so such text
	            // goes to executeQuery.
	            if (thisAps.getFunction() == ActionProcessSpec.EXECUTEQUERY)
                {
					rs = ((PreparedStatement) stmt).executeQuery();
                }
                else
                {
                    tmp = ((PreparedStatement) stmt).executeUpdate();
                }
            }
            catch (SQLException ex)
            {
            	ex.printStackTrace();
                logger.error("ActionProcess executePrepare error");
                logger.error("[EMRO] SQL STATEMENT : \n\t\t" + tmpQuery);
                // SQLExceptions keep the driver's error code; any other exception, including an
                // FCException from binding, is wrapped again below.
                throw new FCException(ex.toString(), ex.getErrorCode());
            } 
            catch (Exception ex)
            {
            	ex.printStackTrace();
                logger.error("ActionProcess executePrepare error");
                logger.error("[EMRO] SQL STATEMENT : \n\t\t" + tmpQuery);
                throw new FCException(ex);
            }
        }
        else
        {
            BUError error = new BUError();
            error.setErrornumber("-20001");
            throw new FCException();
        }
        return tmp;
    }

    public int[] executePreparedBatch(String query, BUObjectCache paramCache)
    	throws FCException
	{
    	return executePreparedBatch(query,paramCache,0);
    }
    /**
     * Uses one prepared statement for all entries: each cache entry, in cache order, is bound and
     * added as one batch row, and all rows run in a single executeBatch.
     */
    public int[] executePreparedBatch(String query, BUObjectCache paramCache, int timeout)
        throws FCException
    {
		int[] affected = null;

        try
        {
        	setupStatement(getupActionProcessSpec(query));
            
            for (int i = 0; i < paramCache.size(); i++)
            {
                // Every cache entry must be an FCParameter; a wrong type fails the cast and is
                // wrapped by the general catch.
                setParameter((FCParameter) paramCache.get(i));
                ((PreparedStatement) stmt).addBatch();
            }
            
            if (timeout > 0)
                stmt.setQueryTimeout(timeout);
			
            // affected[k] is the count the driver reports for cache entry k.
            affected = ((PreparedStatement) stmt).executeBatch();
        }
        catch (SQLException ex)
        {
        	ex.printStackTrace();
        	logger.error("[EMRO] SQL STATEMENT : \n\t\t" + query);
            logger.error("ActionProcess executePreparedBatch error");
            throw new FCException(ex.toString(), ex.getErrorCode());
        } 
        catch (Exception ex)
        {
        	ex.printStackTrace();
            logger.error("ActionProcess executePreparedBatch error");
            logger.error("[EMRO] SQL STATEMENT : \n\t\t" + query);
            throw new FCException(ex);
        }
        return affected;
    }

    public int execute(String query) throws FCException
    {
    	return execute(query,0);
    }
    /**
     * Passes the converted SQL text to the Statement method that takes SQL, so the text must not
     * classify as prepared; JDBC prepared statements reject that form.
     */
    public int execute(String query,int timeout) throws FCException
    {
		try
        {
        	setupStatement(getupActionProcessSpec(query));
            
            if (timeout > 0)
                stmt.setQueryTimeout(timeout);
			
	        if (thisAps.getFunction() == ActionProcessSpec.EXECUTEQUERY)
            {
				// Rows are left in rs and 0 is returned, so the return value cannot tell how many
				// rows matched.
				rs = stmt.executeQuery(thisAps.getQuery());
				return 0;
            }
            else
            {
            	return stmt.executeUpdate(thisAps.getQuery());
            }
        }
        catch (SQLException ex)
        {
        	ex.printStackTrace();
            logger.error("ActionProcess execute error");
            logger.error("[EMRO] SQL STATEMENT : \n\t\t" + query);
            throw new FCException(ex.toString(), ex.getErrorCode());
        } 
        catch (Exception ex)
        {
            logger.error("ActionProcess execute error");
            logger.error("[EMRO] SQL STATEMENT : \n\t\t" + query);
            throw new FCException(ex);
        }
    }

    /**
     * Returns true when the first result is a ResultSet; that result is not stored in rs, so
     * fetchRow does not see it and it must be read through getStatement().
     */
    public boolean executeOrigin(String query,int timeout) throws FCException
    {
    	try
        {
    		setupStatement(getupActionProcessSpec(query));
            
            if (timeout > 0)
                stmt.setQueryTimeout(timeout);
            return stmt.execute(thisAps.getQuery());
        }
        catch (SQLException ex)
        {
        	ex.printStackTrace();
            logger.error("ActionProcess execute error");
            logger.error("[EMRO] SQL STATEMENT : \n\t\t" + query);
            throw new FCException(ex.toString(), ex.getErrorCode());
        } 
        catch (Exception ex)
        {
            logger.error("ActionProcess execute error");
            logger.error("[EMRO] SQL STATEMENT : \n\t\t" + query);
            throw new FCException(ex);
        }
    }
    
    public boolean executeOrigin(String query) throws FCException
    {
    	return executeOrigin(query,0);
    }
    
    /**
     * Advances rs by one row and returns its values in column order, or null once the rows are
     * used up; rs must come from an earlier query or cursor.
     */
    public FCQueryResult fetchRow() throws FCException
    {
        FCQueryResult resultmap = null;
        try
        {
            // Metadata and column count are read once per call and attached to each returned row.
            ResultSetMetaData rsmd = rs.getMetaData();
            int cc = rsmd.getColumnCount();
            
            if (rs.next())
            {
                resultmap = new FCQueryResult();
                //Add ResultSetMetaData to Query ResutlMap
                resultmap.setResultSetMetaData(rsmd);
                    for (int i = 0; i < cc; i++)
                    {
                    	if (rsmd.getColumnType(i + 1) == java.sql.Types.LONGVARBINARY
                            || rsmd.getColumnType(i + 1) == java.sql.Types.VARBINARY || rsmd.getColumnType(i + 1) == java.sql.Types.BINARY)
                        {
                            // The three raw binary types come back as byte arrays.
                            resultmap.add(rs.getBytes(i + 1));
                        }
                    	//blob 처리
                    	else if (rsmd.getColumnType(i + 1) == java.sql.Types.BLOB){
                    		// BLOB columns come back as Blob objects, which JDBC only guarantees
                    		// while the result set is open.
                    		resultmap.add(rs.getBlob(i + 1));
                    	}
                    	else if (rsmd.getColumnType(i + 1) == java.sql.Types.NUMERIC)
                        {
                    		// getString is checked first because the formatter takes no null.
                    		// This keeps NULL as null instead of "0".
                    		if(rs.getString(i + 1) != null){
                    			// A stored 0.1000 returns "0.1", and a BigDecimal of 1E+3 returns
                    			// "1000" rather than a scientific form.
                    			resultmap.add(formatter.format(rs.getBigDecimal(i + 1)));
                    		}else{
                    			resultmap.add(rs.getString(i + 1));
                    		}
                        } else
                        {
                            // Every other type, dates included, is returned as the driver's string
                            // form.
                            resultmap.add(rs.getString(i + 1));
                        }
                    }
                }
        }
        catch (Exception ex)
        {
            logger.error("ActionProcess fetchRow error");
            // Any failure, including a call before rs is set, is wrapped as FCException.
            throw new FCException(ex);
        }
        return resultmap;
    }
    
    public ActionProcessSpec getupActionProcessSpec(String query) throws FCException
    {
        // A new spec is built per call; classification and token replacement both happen in
        // setQuery.
        ActionProcessSpec aps = new ActionProcessSpec(mconn);
        aps.setQuery(query);
        return aps;
    }
    
	public void setupStatement(ActionProcessSpec aps) throws FCException
	{
		setupStatement(aps,true);
	}
	/**
	 * printlog only controls the info log of a newly created statement; the reuse path never logs.
	 */
	public void setupStatement(ActionProcessSpec aps,boolean printlog) throws FCException
    {
		// thisAps is null before the first statement and after a failed creation, so those cases
		// always create a new statement.
		if (thisAps != null && aps.getQuery().equals(thisAps.getQuery()))
        {
            // Same converted text: only the result set is closed and stmt is kept, so its old
            // bindings stay until overwritten by the next bind.
            close(true);
            thisAps = aps;
            return;
        }
        
		// Different text: both the result set and the old statement are closed before a new one is
		// created.
		close(false);
        
		try
        {
            // PST is chosen when the text has "?" after its first character, CST when it starts
            // with "{", and a plain statement otherwise.
            if (aps.getStatementType() == ActionProcessSpec.PST)
            {
                stmt = conn.prepareStatement(aps.getQuery());
            } else if (aps.getStatementType() == ActionProcessSpec.CST)
            {
                stmt = conn.prepareCall(aps.getQuery());
            } else
            {
                stmt = conn.createStatement();
            }
		}
		catch (Exception ex)
        {
            logger.error(
                "ActionProcess createStatement or prepareStatement error");
            // Cleared so that the next call cannot take the reuse path for a statement that was
            // never created.
            thisAps = null;
            throw new FCException(ex);
        }
        thisAps = aps;
        if(printlog){
	        logger.info("[EMRO] SQL STATEMENT : \n\t\t" + aps.getQuery());
	        logger.info("[EMRO] =========================================================================");
        }
    }
    
	/**
	 * iscache true closes only the result set; false also closes the statement. Neither field is
	 * set to null, the connection stays open, and close errors are only logged, not thrown.
	 */
	public void close(boolean iscache) throws FCException
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (Exception ex)
            {
                logger.error("ActionProcess rs close error");
                new FCException(ex);
            }
        }
        
        if (stmt != null && !iscache)
        {
            try
            {
            	stmt.close();
            }
            catch (Exception ex)
            {
                logger.error("ActionProcess stmt close error");
                new FCException(ex);
            }
        }
    }

    /**
     * Binds IN and INOUT positions, registers OUT and INOUT positions with their SQL type, runs
     * the call, then puts each OUT or INOUT value into object under the lowercase parameter name;
     * an INOUT position is both bound and registered.
     */
    public void executeProcedure(String query, FCParameter param, BUMapObject object)
        throws FCException
    {
        try
        {
        	setupStatement(getupActionProcessSpec(query));
        	//IN Type Parameter SET
            for (int i = 0; i < param.getParameterCount(); i++)
            {
                if (param.getParameterInOutType(i).equals(FCParameter.IN)
                    || param.getParameterInOutType(i).equals(FCParameter.INOUT))
                {
                	
                    setParameterIn(param, i);
                }
                //OUT type Parameter SET
                if (param.getParameterInOutType(i).equals(FCParameter.OUT)
                    || param.getParameterInOutType(i).equals(FCParameter.INOUT))
                {
                    ((CallableStatement) stmt).registerOutParameter(
                        i + 1,
                        param.getParameterType(i));
                }
            }
            ((CallableStatement) stmt).execute();
            
            for (int i = 0; i < param.getParameterCount(); i++)
            {
                if (param
                    .getParameterInOutType(i)
                    .equals(FCParameter.OUT)
                    || param.getParameterInOutType(i).equals(FCParameter.INOUT))
                {
                    switch (param.getParameterType(i))
                    {
                    /*Case add  : ref cursor Out Params */
                        case oracle.jdbc.OracleTypes.CURSOR :
                        {
                            // The cursor is stored in the shared rs so that fetchRow can read it
                            // like a query result.
                            rs = (ResultSet)((CallableStatement) stmt).getObject(i + 1);

                            BUObjectCache objectCache = new BUObjectCache();
                            FCQueryResult fcrs = null;

                            try
                            {
                                // Each row becomes one BUMapObject; a cursor parameter P_LIST with
                                // three rows ends as key "p_list" holding a cache of three maps.
                                while ((fcrs = fetchRow()) != null)
                                {
                                    BUMapObject dataObject = new BUMapObject();
                                    dataObject.setParametersFromResult(fcrs);
                                    objectCache.add(dataObject);
                                }
                            }
                            catch (Exception ex)
                            {
                                throw new FCException(ex);
                            }
                            object.put(param.getParameterName(i).toLowerCase(), objectCache);
                        }
                        break;
                        default :
                            // Any non-cursor OUT value is read back as text with getString.
                            object.put(
                                param.getParameterName(i).toLowerCase(),
                                ((CallableStatement) stmt).getString(i + 1));
                            break;
                    }
                }
            }
        }
        catch (SQLException ex)
        {
        	ex.printStackTrace();
            logger.error("ActionProcess executeProcedure error");
            throw new FCException(ex.toString(), ex.getErrorCode());
        } 
        catch (Exception ex)
        {
        	ex.printStackTrace();
            logger.error("ActionProcess executeProcedure error");
            throw new FCException(ex);
        }
    }
    
    /**
     * Calls a stored procedure with the values of inparam bound first and the OUT positions of
     * outparam registered after them. The OUT values then replace those of outparam as text.
     */
    public void executeProcedure(String query, FCParameter inparam, FCParameter outparam) throws FCException
    {
        try
        {
            setupStatement(getupActionProcessSpec(query));
            // IN values take positions 1 to n, so the call text must list all IN markers before
            // the OUT markers.
            setParameterIn(inparam);
            // OUT positions follow the IN ones: with 2 IN and 1 OUT values the OUT value sits at
            // position 3.
            setParameterOut(inparam, outparam);
            ((CallableStatement) stmt).execute();
            // New values are gathered in a separate list first because the loop still reads names
            // and types from outparam, which is cleared afterwards.
            FCParameter values = new FCParameter();
            for (int i = 0; i < outparam.getParameterCount(); i++)
            {
                values.add(((CallableStatement) stmt).getString(inparam.getParameterCount() + i + 1),
                    outparam.getParameterType(i), false, outparam.getParameterName(i), FCParameter.OUT);
            }
            // The same outparam object is refilled, so the caller's reference sees the OUT values.
            outparam.clear();
            for (int i = 0; i < values.getParameterCount(); i++)
            {
                outparam.add((String) values.get(i), values.getParameterType(i), false, values.getParameterName(i), FCParameter.OUT);
            }
        }
        catch (SQLException ex)
        {
            // Only SQLException is caught here; an FCException from binding reaches the caller
            // unwrapped.
            logger.error("ActionProcess executeProcedure error");
            throw new FCException(ex);
        }
    }

    /**
     * Runs a procedure with IN values only; a null or empty inparam binds nothing, and no OUT
     * values are read.
     */
    public void executeProcedure(String query, FCParameter inparam) throws FCException
    {
      try
      {
        setupStatement(getupActionProcessSpec(query));
        //IN Type Parameter SET
        if (inparam != null && inparam.getParameterCount() > 0)
        {
          setParameterIn(inparam);
        }
        ((CallableStatement) stmt).execute();
      }
      catch (SQLException ex)
      {
      	ex.printStackTrace();
          logger.error("ActionProcess executeProcedure error");
          throw new FCException(ex.toString(), ex.getErrorCode());
      } 
      catch (Exception ex)
      {
      	ex.printStackTrace();
          logger.error("ActionProcess executeProcedure error");
          throw new FCException(ex);
      }
  }
    
    /**
     * Binds only position i on the CallableStatement, with the same type rules as setParameter. A
     * SQLException is logged with index, type and value and rethrown as FCException.
     */
    private void setParameterIn(FCParameter param, int i) throws FCException
    {
    	byte[] ba = null;
        // Sized for all positions though only slot i is ever used.
        InputStream[] isa = new InputStream[param.getParameterCount()];
        logger.info("SQL PARAMETER VALUE: ");
        logger.info(param);
        try
        {
        	logger.info("[Index=" + i + "]" + "[Type=" + param.getParameterType(i) + "]" +" [Value=" + param.get(i) + "]");
        	
        	switch (param.getParameterType(i))
            {
            	// Unlike setParameter, CLOB is not listed here, so a CLOB value is bound as a
            	// string by the default branch.
            	case java.sql.Types.LONGVARCHAR :
                    if (((String) param.get(i)).equals("null"))
                    {
                        ((CallableStatement) stmt).setNull(i + 1, java.sql.Types.LONGVARCHAR);
                        break;
					}
                    StringReader is = new StringReader((String) param.get(i));
                    ((CallableStatement) stmt).setCharacterStream(i + 1, is, ((String) param.get(i)).length());
		            break;
            	case java.sql.Types.NUMERIC :
            	case java.sql.Types.DOUBLE :
            	case java.sql.Types.FLOAT :
            		((CallableStatement) stmt).setDouble(i + 1, FCUtilities.toDouble((String) param.get(i)));
            		break;
            	case java.sql.Types.INTEGER :
            		((CallableStatement) stmt).setLong(i + 1, FCUtilities.toLong((String) param.get(i)));
            		break;
            	case java.sql.Types.DATE :
            		try
                    {
                        // Only the text "null" binds NULL here; unlike setParameter an empty
                        // string is passed on to toDate.
                        if (((String) param.get(i)).equals("null"))
                        {
                            ((CallableStatement) stmt).setNull(i + 1, java.sql.Types.VARCHAR);
                            // This break leaves the switch from inside the try, skipping the
                            // timestamp binding.
                            break;
                        }
                        ((CallableStatement) stmt).setTimestamp(i + 1, new java.sql.Timestamp(FCUtilities.toDate((String) param.get(i)).getTime()));
                    }
                    catch (Exception e)
                    {
                        System.out.println("Error thrown in ActionProcess = " + e);
                        throw new FCException(e);
                    }
            		break;
            	case java.sql.Types.BINARY :
            	case java.sql.Types.VARBINARY :
            	case java.sql.Types.BLOB :
            		ba = (byte[]) param.get(i);
                    if (ba != null && ba.length > 0)
                    {
                        isa[i] = new java.io.ByteArrayInputStream(ba);
                        ((CallableStatement) stmt).setBinaryStream(i + 1,isa[i],ba.length);

                    }
                    else
					{	
                    	((CallableStatement) stmt).setBytes(i + 1, ba);
					}
            		break;
        		default :
        			if (((String) param.get(i)) != null && !((String) param.get(i)).equals("null"))
                    {
                        ((CallableStatement) stmt).setString(i + 1,(String) param.get(i));
                        break;
					}
                    ((CallableStatement) stmt).setNull(i + 1,java.sql.Types.VARCHAR);
                    break;
            }
        }
        catch (SQLException se)
        {
        	logger.error("[Index=" + i + "]" + "[Type=" + param.getParameterType(i) + "]" +" [Value=" + param.get(i) + "]");
        	se.printStackTrace();
        	throw new FCException(se);
        }
    }
    
    /**
     * Binds every position of param on the CallableStatement, index i going to position i + 1,
     * with the same type rules as the single-index version.
     */
    private void setParameterIn(FCParameter param) throws FCException
    {
    	
    	byte[] ba = null;
        InputStream[] isa = new InputStream[param.getParameterCount()];
        
        logger.info("SQL PARAMETER VALUE: ");
        logger.info(param);
        
        try
        {
        	// The catch is outside the loop, so a SQLException on one index leaves all later
        	// indexes unbound.
        	for (int i = 0; i < param.getParameterCount(); i++)
            {
        		logger.info("[Index=" + i + "]" + "[Type=" + param.getParameterType(i) + "]" +" [Value=" + param.get(i) + "]");
        		switch (param.getParameterType(i))
                {
        			case java.sql.Types.LONGVARCHAR :
        				if (((String) param.get(i)).equals("null"))
                        {
                            ((CallableStatement) stmt).setNull(i + 1, java.sql.Types.LONGVARCHAR);
                            break;
						}
	                    StringReader is = new StringReader((String) param.get(i));
	                    ((CallableStatement) stmt).setCharacterStream(i + 1, is, ((String) param.get(i)).length());
			            break;
                	case java.sql.Types.NUMERIC :
                	case java.sql.Types.DOUBLE :
                	case java.sql.Types.FLOAT :
                		((CallableStatement) stmt).setDouble(i + 1, FCUtilities.toDouble((String) param.get(i)));
                		break;
                	case java.sql.Types.INTEGER :
                		((CallableStatement) stmt).setLong(i + 1, FCUtilities.toLong((String) param.get(i)));
                		break;
                	case java.sql.Types.DATE :
                		try
	                    {
	                        // The text "null" binds VARCHAR NULL and the break skips the timestamp
	                        // binding below.
	                        if (((String) param.get(i)).equals("null"))
	                        {
	                            ((CallableStatement) stmt).setNull(i + 1, java.sql.Types.VARCHAR);
	                            break;
	                        }
	                        ((CallableStatement) stmt).setTimestamp(i + 1, new java.sql.Timestamp(FCUtilities.toDate((String) param.get(i)).getTime()));
	                    }
	                    catch (Exception e)
	                    {
	                        System.out.println("Error thrown in ActionProcess = " + e);
	                        throw new FCException(e);
	                    }
                		break;
                	case java.sql.Types.BINARY :
                	case java.sql.Types.VARBINARY :
                	case java.sql.Types.BLOB :
                		ba = (byte[]) param.get(i);
                        if (ba != null && ba.length > 0)
                        {
                            isa[i] = new java.io.ByteArrayInputStream(ba);
                            ((CallableStatement) stmt).setBinaryStream(i + 1,isa[i],ba.length);

                        }
                        else
						{	
                        	((CallableStatement) stmt).setBytes(i + 1, ba);
						}
                		break;
            		default :
            			if (((String) param.get(i)) != null && !((String) param.get(i)).equals("null"))
                        {
                            ((CallableStatement) stmt).setString(i + 1,(String) param.get(i));
                            break;
    					}
                        ((CallableStatement) stmt).setNull(i + 1,java.sql.Types.VARCHAR);
                        break;
                }
            }
        }
        catch (SQLException se)
        {
        	se.printStackTrace();
        	throw new FCException(se);
        }
    }
    
    /**
     * Registers each OUT type at the positions after the IN values, in outparams order.
     */
    private void setParameterOut(FCParameter inparams, FCParameter outparams)
        throws FCException
    {
        try
        {
            int inCnt = inparams.getParameterCount();
            int outCnt = outparams.getParameterCount();
            
            // Pre-increment makes the first OUT position inCount + 1: with 2 IN and 2 OUT values,
            // positions 3 and 4 are registered.
            for (int i = 0; i < outCnt; i++)
            {
                ((CallableStatement) stmt).registerOutParameter(
                    ++inCnt,
                    outparams.getParameterType(i));
            }
        }
        catch (SQLException se)
        {
        	se.printStackTrace();
        	throw new FCException(se);
        }
    }
}
