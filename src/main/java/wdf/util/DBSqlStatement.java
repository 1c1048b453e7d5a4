/*
 * Builds SQL statement text one clause at a time and renders it with toString. Each clause has a
 * first-use flag. The first add call for a clause creates its buffer with the keyword; later calls
 * append a separator and the next item. toString joins the used clauses, each on its own line, in
 * a fixed order: select or count, update, insert, delete, from, where, group by, having, order by.
 * This order holds no matter what order the add calls came in.
 */
package wdf.util;

/**
 * SQL문를 Temp로 관리
 */
public class DBSqlStatement
{  
    public static final String SelectType = "Select";
    public static final String UpdateType = "Update";
    public static final String DeleteType = "Delete";
    public static final String InsertType = "Insert";

    /**
     * Returned by the clause getters for an unused clause; it is shared by all instances, so
     * callers must not append to it.
     */
    private static final FastStringBuffer emptyBuf = new FastStringBuffer();
    
    private String              sqlType;
   
    private FastStringBuffer    selectClause        = null;
    private FastStringBuffer    updateClause        = null;
    private FastStringBuffer    insertClause        = null;
    private FastStringBuffer    valuesClause        = null;
    private FastStringBuffer    deleteClause        = null;
    private FastStringBuffer    fromClause          = null;
    private FastStringBuffer    whereClause         = null;
    private FastStringBuffer    groupByClause       = null;
    private FastStringBuffer    orderByClause       = null;
    private String              countClause         = null;
    private FastStringBuffer    havingClause        = null;
    private boolean             distinctFlag        = false;
    private boolean             cubeFlag            = false;
    private String              hint                = null;

    /**
     * Each of these stays true until its clause gets its first item; the getters and toString test
     * these flags rather than the buffers.
     */
    private boolean             firstSelectFlag     = true;
    private boolean             firstUpdateFlag     = true;
    private boolean             firstInsertFlag     = true;
    private boolean             firstDeleteFlag     = true;
    private boolean             firstFromFlag       = true;
    private boolean             firstWhereFlag      = true;
    private boolean             firstGroupByFlag    = true;
    private boolean             firstOrderByFlag    = true;
    private boolean             produceCount        = false;
    private boolean             whereORFlag     = false;
    private boolean             havingORFlag        = false;
    private boolean             firstHavingFlag     = true;
    private boolean             havingOrFlag        = false;
    
    private boolean             descFlag;

    public void setDistinct(boolean distinct)
    {
        this.distinctFlag = distinct;
    }

    public boolean distinct()
    {
        return distinctFlag;
    }

    /**
     * Only the insert and update buffers are created here, and only when a table name is given.
     * Other clauses create their buffers on first use, and the no-argument constructor skips init
     * entirely.
     */
    private void init(String aSqlType, String tableName)
    {
        this.sqlType = aSqlType;
        if (sqlType.equals(InsertType))
        {
            if(tableName != null) 
            {
                this.insertClause = new FastStringBuffer("Insert into ");
                this.insertClause.append(tableName);
            }
        }
        else if(sqlType.equals(UpdateType))
        {
            if(tableName != null) 
            {
                this.updateClause = new FastStringBuffer("Update ");
                this.updateClause.append(tableName);
                this.updateClause.append(" SET\n");
            }
        }
    }
    
    /*
    Select Section
    */
    public void addToSelect(String aSelect)
    {
        if (aSelect != null) {
            if (firstSelectFlag)
            {
                this.selectClause = new FastStringBuffer();
                this.selectClause.append(aSelect);
                firstSelectFlag = false;
            } else {
                this.selectClause.append(", ");
                this.selectClause.append(aSelect);
            }
        }
    }
   
    /**
     * Returns the live buffer, not a copy, so appending to the result changes the statement; the
     * other public getters except insertClause behave the same way.
     */
    public FastStringBuffer selectClause()
    {
        return (firstSelectFlag) ? emptyBuf : selectClause;
    }
   
    /*
    Update Section
    */
    public void addToUpdate(String aUpdate)
    {
        // The update buffer already holds "Update T SET" and a newline from init, so this needs
        // the UpdateType constructor with a table name. Items are joined by commas: "a=1" then
        // "b=2" give "Update T SET", a newline, then "a=1, b=2".
        if (aUpdate != null) {
            if (firstUpdateFlag)
            {
                this.updateClause.append(aUpdate);
                firstUpdateFlag = false;
            } else {
                this.updateClause.append(", ");
                this.updateClause.append(aUpdate);
            }
        }
    }
    
    private FastStringBuffer updateClause()
    {
        return (firstUpdateFlag) ? emptyBuf : updateClause;
    }

    /*
    Insert Section
    */
    public void addToInsert(String aColumn, String aValue)
    {
        // Columns and values are listed in the same order. The insert buffer exists only when the
        // statement was built with InsertType and a table name.
        if (aColumn != null) {
            if (firstInsertFlag)
            {
                this.insertClause.append(" (");
                this.valuesClause = new FastStringBuffer("values (");
                firstInsertFlag = false;
            } else {
                this.insertClause.append(", ");
                this.valuesClause.append(", ");
            }
            this.insertClause.append(aColumn);
            this.valuesClause.append(aValue);
        }
    }

    /**
     * Builds a new buffer on each call, so the closing parentheses are never stored and repeated
     * toString calls give the same text. Example: addToInsert("a", "'1'") then addToInsert("b",
     * "'2'") on table T give "Insert into T (a, b) values ('1', '2')".
     */
    public FastStringBuffer insertClause()
    {
        if (firstInsertFlag)
            return emptyBuf;
        FastStringBuffer fsb = new FastStringBuffer(1024);
        fsb.append(this.insertClause);
        fsb.append(") ");
        fsb.append(valuesClause);
        fsb.append(")");
        
        return fsb;
    }
    
    /*
    Delete Section
    */
    public void addToDelete(String aDelete)
    {
        if (aDelete != null) {
            if (firstDeleteFlag)
            {
                this.deleteClause = new FastStringBuffer("Delete ");
                this.deleteClause.append(aDelete);
                firstDeleteFlag = false;
            } else {
                this.deleteClause.append(", ");
                this.deleteClause.append(aDelete);
            }
        }
    }
    
    public FastStringBuffer deleteClause()
    {
        return (firstDeleteFlag) ? emptyBuf : deleteClause;
    }

    /*
    From Section
    */
    public void addToFrom(String aFrom)
    {
        if (aFrom != null) {
            if (firstFromFlag)
            {
                this.fromClause = new FastStringBuffer(" From ");
                this.fromClause.append(aFrom);
                firstFromFlag = false;
            } else {
                this.fromClause.append(", ");
                this.fromClause.append(aFrom);
            }
        }
    }
    
    public FastStringBuffer fromClause()
    {
        return (firstFromFlag) ? emptyBuf : fromClause;
    }

    /*
    Where Section
    */
    public void setWhereORFlag(boolean whereOR){
        this.whereORFlag = whereOR;
    }
    
    public void addToWhere(String aWhere)
    {
        if (aWhere != null) {
            if (firstWhereFlag)
            {
                this.whereClause = new FastStringBuffer(" Where ");
                this.whereClause.append(aWhere);
                firstWhereFlag = false;
            } else {
                // The flag is read on each call, not once per statement, and no parentheses are
                // added. Example: addToWhere("x=1"), addToWhere("y=2"), setWhereORFlag(true),
                // addToWhere("z=3") give " Where x=1 AND y=2 OR z=3".
                if(whereORFlag){
                    this.whereClause.append(" OR ");
                }
                else{
                    this.whereClause.append(" AND ");
                }
                this.whereClause.append(aWhere);
            }
        }
    }
    
    public FastStringBuffer whereClause()
    {
        return (firstWhereFlag) ? emptyBuf : whereClause;
    }

    public void setHint(String aHint) {
        this.hint = aHint;
    }
    
    /*
    Cube Section
    */
    public void setCube(boolean cube) {
        this.cubeFlag  = cube;
    }
    
    /* 
     * 그룹 바이 섹션  
     *
     * @param aGroupBy -그룹바이 콜럼명
     */
    public void addToGroupBy(String aGroupBy)
    {
        if (aGroupBy != null) {
            if (firstGroupByFlag)
            {
                this.groupByClause = new FastStringBuffer(" Group By ");
                // Cube( is written only on the first call, so setCube must come before the first
                // addToGroupBy. With cube on, "a" then "b" give " Group By  Cube(a, b", and
                // toString adds the closing parenthesis.
                if(cubeFlag) this.groupByClause.append(" Cube(");
                firstGroupByFlag = false;
            } else {
                this.groupByClause.append(", ");
            }
            this.groupByClause.append(aGroupBy);
        }
    }

    /*
    OrderBy Section
    */
    public void addToOrderBy(String aOrderBy)
    {
        if (aOrderBy != null) {
            if (firstOrderByFlag)
            {
                this.orderByClause = new FastStringBuffer(" Order By ");
                firstOrderByFlag = false;
            } else {
                this.orderByClause.append(", ");
            }
            this.orderByClause.append(aOrderBy);
        }
    }
    
    public FastStringBuffer orderByClause()
    {
        return (firstOrderByFlag) ? emptyBuf : orderByClause;
    }

    /**
     * The direction applies once to the whole order by list, after its last column: "a" then "b"
     * with descending set give " Order By a, b desc"; otherwise asc is appended.
     */
    public void setDescending(boolean isDesc) {
        this.descFlag = isDesc;
    }

    public FastStringBuffer groupByClause()
    {
        return (firstGroupByFlag) ? emptyBuf : groupByClause;
    }
    
    /*
    Having Section
    */
    public void setHavingORFlag(boolean havingOR){
        this.havingORFlag = havingOR;
    }
    
    public void addToHaving(String aHaving)
    {
        if (aHaving != null) {
            if (firstHavingFlag)
            {
                this.havingClause = new FastStringBuffer(" having ");
                this.havingClause.append(aHaving);
                firstHavingFlag = false;
            } else {
                // Joins items the same way as the where clause, reading havingORFlag on each call.
                if(havingORFlag){
                    this.havingClause.append(" OR ");
                }
                else{
                    this.havingClause.append(" AND ");
                }
                this.havingClause.append(aHaving);
            }
        }
    }
    
    public FastStringBuffer havingClause()
    {
        return (firstHavingFlag) ? emptyBuf : havingClause;
    }

    public String countClause()
    {
        return countClause;
    }

    public void setForCount()
    {
        produceCount = true;
    }
    
    public void unSetForCount()
    {
        produceCount = false;
    }    

    /**
     * Builds fresh text on each call and changes no state. It can be called once with setForCount
     * and once without to get a count query and the full query from the same clauses.
     */
    public String toString()
    {
        FastStringBuffer dumpString = new FastStringBuffer();
        if(produceCount)
        {
            // Count mode replaces the select line entirely, so hint, distinct and the selected
            // columns are left out. With no count expression the line is "select count(*)".
            if(countClause() == null) 
                dumpString.append("select count(*) \n");
            else 
            {
                dumpString.append("select count(");
                dumpString.append(countClause());
                dumpString.append(") \n");
            }
        }
        else if(!firstSelectFlag) 
        {
            dumpString.append("Select ");
            // The hint goes in verbatim between Select and distinct, followed by a space.
            if(hint != null) 
            {
                dumpString.append(hint);
                dumpString.append(" ");
            }
            if(distinctFlag) 
                dumpString.append("distinct ");
            dumpString.append(selectClause());
            dumpString.append('\n');
        }

        if(!firstUpdateFlag) 
        {
            dumpString.append(updateClause());
            dumpString.append('\n');
        }
        
        if(!firstInsertFlag) 
        {
            dumpString.append(insertClause());
            dumpString.append('\n');
        }
        
        if(!firstDeleteFlag)
        {
            dumpString.append(deleteClause());
            dumpString.append('\n');
        }
        
        if(!firstFromFlag) 
        {
            dumpString.append(fromClause());
            dumpString.append('\n');
        }
        
        if(!firstWhereFlag) 
        {
            dumpString.append(whereClause());
            dumpString.append('\n');
        }
        
        if(!firstGroupByFlag) 
        {
            dumpString.append(groupByClause());
            // close the Cube( only in the output so repeated calls stay the same
            if(cubeFlag) dumpString.append(")");
            dumpString.append('\n');
        }

        if(!firstHavingFlag) 
        {
            dumpString.append(havingClause());
            dumpString.append('\n');
        }

        if(!firstOrderByFlag) 
        {
            dumpString.append(orderByClause());
            if(descFlag)
                dumpString.append(" desc");
            else
                dumpString.append(" asc");
            dumpString.append('\n');
        }
        
        return dumpString.toString();
    }

    /**
     * aSqlType must be non-null because init calls equals on it; only InsertType and UpdateType
     * change what init does.
     */
    public DBSqlStatement(String aSqlType)
    {
        init(aSqlType, null);
    }
   
    public DBSqlStatement(String aSqlType, String tableName)
    {
        init(aSqlType, tableName);
    }
    
    /**
     * Leaves sqlType unset and creates no insert or update buffer, so only the select, delete,
     * from, where, group by, having and order by clauses can be built.
     */
    public DBSqlStatement()
    {
        descFlag = false;
    }
}
