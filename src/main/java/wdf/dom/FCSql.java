/*
 * Loads SQL statements from an XML file. The first Query element of the file carries id and
 * dataSource attributes, and each of its child elements holds one statement keyed by its id
 * attribute. The constructors only parse the file; reload fills the id map, the data source and
 * the query id. Because of that, reload must run before getSql, hasEntry or toString. isModified
 * compares the file's current timestamp with the one stored at construction or at the last reload.
 */
package wdf.dom;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>FC SQL DOM<br>
 * SQL 파일의 Query 에 정의된 sql 들을 id 별로 담는 객체<br>
 */

public class FCSql { 
    private Document doc = null;
    private String    queryId = null;
    private String    dataSource = null;
    private String    sqlFileName;
    private File    sqlFile;
    private long    lastModified;
    /**
     * Maps sql id to TableEntry; stays null until reload runs.
     */
    private Map     sqlMap;
    
    /**
     * One statement together with its id and comment attributes.
     */
    public class TableEntry {
        String sqlId;
        String comment;
        String sql;
        
        public TableEntry(String _sqlid, String _comment, String _sql) {
            sqlId = _sqlid;
            comment = _comment;            
            sql = _sql;
        }
        
        public String getComment() {
            return comment;
        }
        
        public String getSql() {
            return sql;
        }
        
        public String toString() {
            return sqlId + "\n, " + sql;
        }
    }
    
    public FCSql(String queryId,String sqlFile) throws IOException {
        doc = FCDOMUtil.parse(sqlFile);
        this.queryId = queryId;
        sqlFileName = sqlFile;
        this.sqlFile = new File(sqlFile);
        lastModified =  this.sqlFile.lastModified();
    }
    
    public FCSql(String sqlFile) throws IOException {
        doc = FCDOMUtil.parse(sqlFile);
        sqlFileName = sqlFile;
        this.sqlFile = new File(sqlFile);
        lastModified =  this.sqlFile.lastModified();
    }
    
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }
    
    /**
     * Returns null for an unknown id.
     */
    public String getSql(String sqlid) {
        TableEntry entry =  (TableEntry)sqlMap.get(sqlid);
        if (entry != null) 
            return entry.getSql();
        return null;
    }
    
    
    public String getDataSource() {
        return dataSource;
    }
    
    
    public boolean hasEntry(String key) {
        return sqlMap.containsKey(key);
    }
    
    
    public boolean isModified(){
        return lastModified!=sqlFile.lastModified();
    }
    
    /**
     * Parses and loads a file from a fixed path, printing any failure.
     */
    public static void main(String[] args) {
        try {
            FCSql sql = new FCSql("e:\\user.xml");
            sql.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Rebuilds doc, queryId, dataSource and the map from the file. A missing Query element or a
     * missing id or dataSource attribute throws NullPointerException, and sqlMap then keeps its
     * earlier contents.
     */
    public String reload() throws Exception{  
        NamedNodeMap attributes = null;
        
        //1. get QueryDOM
        doc =  FCDOMUtil.parse(sqlFileName);
        NodeList list=doc.getElementsByTagName("Query");
        // Only the first Query element in the document is used.
        Node element = list.item(0);
        
        //3.Query명 추출
        attributes = element.getAttributes();
        queryId = attributes.getNamedItem("id").getNodeValue();
        dataSource = attributes.getNamedItem("dataSource").getNodeValue();
        
        sqlMap = parseSql(element);
        lastModified = sqlFile.lastModified();
        return queryId;
    }

    /**
     * Each element child of node must have id and comment attributes, or NullPointerException is
     * thrown.
     */
    public Map parseSql(Node node) { 
        String sqlId    = null;
        String comment = null;
        String sql = null;
        Map  map = new HashMap();
        
        NamedNodeMap attributes = null;
        NodeList sqllList = node.getChildNodes();
        for (int j=0;j<sqllList.getLength(); j++ )  {
            Node sqlElement = sqllList.item(j);
            if (sqlElement.getNodeType()!= Node.ELEMENT_NODE) continue;
            attributes = sqlElement.getAttributes();
            sqlId = attributes.getNamedItem("id").getNodeValue();
            comment = attributes.getNamedItem("comment").getNodeValue();
            NodeList query = sqlElement.getChildNodes();

            // Takes the first text or CDATA child that is not blank after trimming, e.g.
            // whitespace followed by a CDATA block yields the CDATA text. With only blank text,
            // sql ends as ""; with no text children at all, it keeps the previous element's value.
            for (int k=0;k<query.getLength();k++) {
                Node text = query.item(k);
                if (text.getNodeType() == Node.CDATA_SECTION_NODE  || 
                        text.getNodeType() == Node.TEXT_NODE ) {
                    sql =text.getNodeValue().trim();
                    if (!sql.equals("")) break;
                }
            }
            TableEntry entry = new TableEntry(sqlId, comment, sql);
            // With duplicate ids the later statement replaces the earlier one.
            map.put(sqlId, entry);
        }
        return map;
    }
    
    /**
     * Entries come out in HashMap iteration order, not file order, one "id = sql" per line.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator iter = sqlMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            TableEntry entry = (TableEntry) sqlMap.get(key);
            sb.append(key + " = " + entry.getSql() + '\n');
        }
        return sb.toString();
    }
}
