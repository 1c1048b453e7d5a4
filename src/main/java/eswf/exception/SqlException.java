/*
 * Wraps a database failure and, when given, the PreparedSQL involved, which is exposed under the
 * key "SQL" as log properties.
 */
package eswf.exception;

import eswf.dataobject.Map;
import eswf.jdbc.PreparedSQL;

public class SqlException extends FoundationException {

    
    private static final long serialVersionUID = -1622646627032800773L;

    private Map map;

    public SqlException(Throwable t) {
        super(t);
    }
    
    
    public SqlException(Throwable t, PreparedSQL preparedSQL) {
        this(t);
        if(preparedSQL==null){
            return;
        }
        map = new Map();
        map.put("SQL", preparedSQL);
    }

    public Map getLogProperties() {
        return map;
    }
    
    /**
     * 원인 체인을 여기서 끊어 이 예외 자체가 최초 원인으로 취급되도록 한다.
     */
    public Throwable getCause() {
        // Returning null makes getOriginalCause stop here, so FlexServlet logs this exception with
        // its SQL properties rather than the wrapped driver error.
        return null;
    }

}
