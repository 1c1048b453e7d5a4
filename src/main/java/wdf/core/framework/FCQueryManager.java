/*
 * Supplies SQL text by query id and sql id from FCSql tables loaded from files, and expands it
 * against a condition map. loadQuery fills a static map keyed by the upper-cased id that each
 * table's reload returns. getSql and getDataSource reach tables through validatingQueryTable,
 * which reloads a table in place when it reports a change. With a condition, compose first
 * resolves bracketed optional blocks, then exchange fills the remaining @@name tokens through the
 * keyword filter that the constructor reads from sql-exchange.properties. The map, the filter
 * arrays and the singleton reference are static, so building a new instance resets them for every
 * caller.
 */
package wdf.core.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import wdf.dom.FCSql;
import wdf.util.FCStringUtilities;

public class FCQueryManager {

    static Logger logger = Logger.getLogger(FCQueryManager.class);

    /* FCQueryManager를 Singleton Pattern으로 사용하기 위하여 */
    protected static FCQueryManager queryManager = null;

    /* FCSql(Query Table들)을 등록하여 놓는다. */
    protected static Map queryTableMap = null;

    /**
     * When true, every lookup asks the table whether its source changed and reloads it; when
     * false, tables are served as first loaded.
     */
    protected boolean validateQueryTable = true;

    /* getQueryManager()함수 는 요청한 사용자에게 queryManager를 반환하는 역할을 한다. */ 
    public static FCQueryManager getQueryManager() {
        /* FCQueryManager를 요청한 사용자에게 반환한다. */
        return queryManager;
    }

    /* FCQueryManager를 초기화 한다. */
    public FCQueryManager() {
        // Both statics are replaced here, so tables loaded through an earlier instance are dropped
        // and getQueryManager returns this one.
        queryTableMap = new HashMap();
        queryManager = this;
        try
        {
            Properties p = new Properties();
            // If the filter file is absent from the context class loader, the stream is null, load
            // throws, and the catch below leaves the filter arrays untouched.
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("sql-exchange.properties");
            p.load(is);
            // Properties keeps no order, so the filter rules are applied in whatever order its key
            // set yields.
            Iterator<Object> it = p.keySet().iterator();
            ArrayList<String> keywords = new ArrayList<String>();
            ArrayList<String> values = new ArrayList<String>();
            while(it.hasNext()) {
                Object key = it.next();
                if(key==null) continue;
                keywords.add(key.toString());
                String value = p.getProperty(key.toString());
                System.out.println("SQL Filter[ "+key.toString()+" ] -> [ "+value+" ]");
                if(value==null) values.add("");
                else values.add(value);
            }
            // Both arrays are filled in the same loop, so index i of each holds one key and its
            // value; filterSQL depends on that pairing.
            exchangeKeywords = keywords.toArray(new String[0]);
            exchangeValues = values.toArray(new String[0]);
        }
        catch(Throwable e) {
            // Any failure is only printed, so construction still succeeds, and while the arrays
            // are null filterSQL returns values unchanged.
            e.printStackTrace(System.err);
        }
    }

    /* loadQuery(List)함수 는 넘겨받은 queryfile들을 Loading하여 QueryMap에 등록하였다가 
     * 추후에 접속하는 사용자들에게 반환(GetQueryManager)하는 역할을 한다. 
     */
    public void loadQuery(List queryfiles) {

        String queryid = null;
        String sqlFile = null;
        
        try {
            Iterator iter = queryfiles.iterator();
            while (iter.hasNext()) {
                sqlFile = (String) iter.next();
                FCSql sqlTable = new FCSql(sqlFile); 
                queryid = sqlTable.reload();
                // Keys are upper-cased here and validatingQueryTable upper-cases its argument, so
                // query ids match in any case; a later file returning the same id replaces the
                // earlier table.
                queryTableMap.put(queryid.toUpperCase(), sqlTable);
            }
        } 
        catch (IOException ioe) {
            // An exception ends the loop, so files after the failing one in the list are not
            // loaded.
            logger.error("error during accessing sqlfile : " + sqlFile);
        } 
        catch (Exception e) {
            logger.error("error during loading sqlfile : " + sqlFile);
        }
    }

    /* getSql(String, String)함수 는 queryid와 sqlid로 된 hashMap에서 sql프로퍼티 값을 추출하여 반환한다. */
    public String getSql(String queryid, String sqlid) {

        logger.info("[EMRO] queryid/sqlid             = " + queryid + "/" + sqlid);
        // A null condition skips compose and exchange, so brackets and @@ tokens come back exactly
        // as stored.
        String sql = getSql(queryid, sqlid, null);

        if(sql!=null && !sql.equals("")){
            return sql;
        }
        else{
            logger.info("[EMRO] SQL NOT FOUND ERROR...Check queryid/sqlid");
            return null;
        }
    }

    /* getSql(String, String, Map)함수 는 queryid와 sqlid와 Map(hashMap)으로 된 hashMap에서 sql프로퍼티 값을 추출하여 반환한다. */
    public String getSql(String queryid, String sqlid, Map condition) {

        logger.info("[EMRO] queryid/sqlid             = " + queryid + "/" + sqlid);
        FCSql sqlTable = validatingQueryTable(queryid);
  
        String sql = sqlTable.getSql(sqlid);
   
        if(sql!=null && !sql.equals("")){
            // compose runs before exchange so optional blocks are kept or dropped before the
            // remaining @@ tokens are substituted and filtered.
            if (condition != null) {
                sql = compose(sql, condition);
                sql = exchange(sql, condition);
            }
            return sql;
        }
        else{
            logger.info("[EMRO] SQL NOT FOUND ERROR...Check queryid/sqlid");
            return null;
        }   
    }

    /* getDataSource(String)함수 는 getDataSource로 된 queryid로 HashMap에서 datasource 프로퍼티 값을 추출하여 반환한다. */
    public String getDataSource(String queryid) {
        
        /* Query Table이 변경되었는지 Validation 체크 */
        FCSql sqlTable = validatingQueryTable(queryid);
        
        /* 새로 로딩된 queryid에서 datasource 추출 */
        String datasource = sqlTable.getDataSource();
          
        // An empty or missing datasource in the table falls back to the configured default name.
        if (datasource == null || datasource.equals("")) {
            datasource = FCConfiguration.getConfiguration().getConfig("jndi.datasource.default.name");
        }
        return datasource;
    }

    /* validateQueryTable값이 true일 경우, 
     * 수정된 화일이 있으면 자동으로 수정된 화일을 다시 읽어들이는 함수이다.
     */
    public FCSql validatingQueryTable(String queryid) {
        FCSql sqlTable = (FCSql) queryTableMap.get(queryid.toUpperCase());
        if (validateQueryTable && sqlTable.isModified()) {
            try {
                logger.info("Query Table is modified, reloading Query Table : " + queryid);
                // The table is reloaded in place, so the object already in the map keeps serving;
                // if reload fails, the error is logged and the table is returned as it was.
                sqlTable.reload();
            } 
            catch (Exception e) {
                logger.error("Error reloading query table: " + e);
            }
        }
        return sqlTable;
    }
    
    protected static String[] exchangeKeywords;
    protected static String[] exchangeValues;

    /**
     * Matches either @@ followed by word characters, or #name# whose inside has no '#', '^' or
     * whitespace; @@ tokens receive values, while #...# tokens are left as bind markers.
     */
    protected static Pattern replacePattern = Pattern.compile("\\@\\@[\\w]+|\\#[^\\#^\\s]+\\#");
    /**
     * Matches a [ ... ] block without nested '[', ']' or '^' whose content does not start with
     * '#', so [#x#] is not an optional block.
     */
    protected static Pattern optionalPattern = Pattern.compile("\\[(?!#)[^\\[^\\]]*\\]");

    private static String exchange(String sql, Map<String,Object> condition) {
        StringBuffer result = new StringBuffer();
        Matcher exchange = replacePattern.matcher(sql);
        while (exchange.find()) {
            String parameter = exchange.group();
            boolean isParameter = isParameter(parameter);
            if (isParameter) {
                parameter = parameter.substring(1, parameter.length() - 1);
                exchange.appendReplacement(result, exchange.group());
            }else {
                parameter = parameter.substring(2);
                Object value = get(condition, parameter);
                if (value != null) {
                    // quoteReplacement makes any '$' or backslash in the filtered value be
                    // inserted literally instead of read as a group reference.
                    exchange.appendReplacement(result, Matcher.quoteReplacement(filterSQL(value.toString())));
                }else {
                    // A missing key removes the token: 'ORDER BY @@sort' with no sort entry
                    // becomes 'ORDER BY '.
                    exchange.appendReplacement(result, "");
                }
            }
        }
        exchange.appendTail(result);
        return result.toString();
    }
    
    /**
     * Each keyword is a regular expression and each value a replaceAll replacement, applied in
     * turn, so a later rule also sees text produced by an earlier one.
     */
    private static String filterSQL(String value) {
        if(exchangeKeywords==null || exchangeValues==null) return value;
        int length = exchangeKeywords.length;
        for(int i=0;i<length;i++) value = value.replaceAll(exchangeKeywords[i],exchangeValues[i]);
        return value;
    }
    

    /**
     * When two keys differ only by case, the one the map iterates first wins.
     */
    private static Object get(Map<String, Object> map, String key) {
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String mapkey = it.next();
            if (mapkey.equalsIgnoreCase(key)) {
                return map.get(mapkey);
            }
        }
        return null;
    }

    /**
     * Keeps an optional block only when every placeholder inside has a non-null, non-empty value,
     * otherwise removes it with its brackets; a block with no placeholders is kept, minus its
     * brackets.
     */
    private static String compose(String sql, Map<String,Object> condition) {
        StringBuffer result = new StringBuffer();
        Matcher optional = optionalPattern.matcher(sql);
        while (optional.find()) {
            String area = optional.group();
            Matcher replace = replacePattern.matcher(area);
            boolean isFound = true;
            StringBuffer bracket = new StringBuffer();
            while (replace.find()) {
                String parameter = replace.group();
                boolean isParameter = isParameter(parameter);
                if (isParameter) {
                    parameter = parameter.substring(1, parameter.length() - 1);
                }else {
                    parameter = parameter.substring(2);
                }
                Object value = get(condition,parameter);
                // One absent or empty value marks the block as dropped, but the loop goes on so
                // the inner matcher is consumed to the end.
                if (value == null || value.equals("")) {
                    isFound = false;
                    replace.appendReplacement(bracket, "");
                } else if (isParameter) {
                    replace.appendReplacement(bracket, replace.group());
                } else {
                    replace.appendReplacement(bracket, Matcher.quoteReplacement(value.toString()));
                }
            }
            replace.appendTail(bracket);
            if (isFound) {
                // substring strips the outer brackets: with {ID=7}, 'WHERE 1=1 [AND ID = #id#]'
                // becomes 'WHERE 1=1 AND ID = #id#', and with no ID entry it becomes 'WHERE 1=1 '.
                optional.appendReplacement(result, Matcher.quoteReplacement(bracket.substring(1, bracket.length() - 1)));
            } else {
                optional.appendReplacement(result, "");
            }
        }
        optional.appendTail(result);
        return result.toString();
    }

    private static boolean isParameter(String code) {
        if(code.startsWith("#")&&code.endsWith("#")) return true;
        return false;
    }

    /**
     * Replaces oldstr only where it ends the string or the next character is not an ASCII letter,
     * digit or underscore: replace("a :id :id2", ":id", "5") gives "a 5 :id2".
     */
    public static String replace(String src, String oldstr, String newstr) {
        if (src == null)
            return null;

        StringBuffer dest = new StringBuffer("");
        int len = oldstr.length();
        int srclen = src.length();
        int pos = 0;
        int oldpos = 0;

        while ((pos = src.indexOf(oldstr, oldpos)) >= 0) {
            dest.append(src.substring(oldpos, pos));
            if (src.length() <= (pos + oldstr.length())
                || ((src.charAt(pos + oldstr.length()) < '0' || src.charAt(pos + oldstr.length()) > '9')
                   && (src.charAt(pos + oldstr.length()) < 'A' || src.charAt(pos + oldstr.length()) > 'Z')
                   && (src.charAt(pos + oldstr.length()) < 'a' || src.charAt(pos + oldstr.length()) > 'z')
                   && (src.charAt(pos + oldstr.length()) != '_'))) {
 
                dest.append(newstr);
            }
            else {
                dest.append(oldstr);
            }
            // Scanning resumes past the whole match in both branches, so text inserted as newstr
            // is never searched again.
            oldpos = pos + len;
        }
        
        if (oldpos < srclen) {
            dest.append(src.substring(oldpos, srclen));
        }
        return dest.toString();
    }

    /**
     * Replaces '||', then '--', then the double quote with a backtick via replaceText, in that
     * order.
     */
    public static String replaceSpecialStr(String s) {
        if (s == null) {
            return null;
        }
        String etcValue[] = {"||", "--", "\""};

        for (int i = 0; i < etcValue.length; i++) {
            s = FCStringUtilities.replaceText(s, etcValue[i], "`");
        }
        return s;
    }

    public static String replace(String s, String s1) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (s.substring(i, i + 1).equals(s1)) {
                stringbuffer.append("" + s.substring(i, i + 1));
            }
            else {
                stringbuffer.append(s.substring(i, i + 1));
            }
        }
        return stringbuffer.toString();
    }
}
