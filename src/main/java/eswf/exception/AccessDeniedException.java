/*
 * Access-denial errors always carry the fixed subject "Access Denied", together with the caller's
 * message and an optional numeric code.
 */
package eswf.exception;

public class AccessDeniedException extends MessageException {
    private static final long serialVersionUID = -8479630594122692267L;

    
    private static final String DEFAULT_ACCESS_DENINED_SUBJECT = "Access Denied";
    
    public AccessDeniedException(String message){
        super(DEFAULT_ACCESS_DENINED_SUBJECT, message);
    }
    
    public AccessDeniedException(String message, int code){
        this(message);  
        this.setCode(code);
    }
}
