/*
 * Access-denial error for a CSRF token that fails checking; it keeps the parent's fixed subject
 * and may carry a numeric code.
 */
package eswf.exception;

public class InvalidCSRFTokenException extends AccessDeniedException {
    private static final long serialVersionUID = 3883893349261550944L;

    public InvalidCSRFTokenException(String message){
        super(message);
    }
    
    public InvalidCSRFTokenException(String message, int code){
        this(message);
        this.setCode(code);
    }
    
}
