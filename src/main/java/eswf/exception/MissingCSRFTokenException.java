/*
 * Access-denial error for an absent CSRF token; the three-argument form keeps the fixed parent
 * subject and applies only the code.
 */
package eswf.exception;

public class MissingCSRFTokenException extends AccessDeniedException {
    private static final long serialVersionUID = 6657739799858341822L;

    public MissingCSRFTokenException(String message){
        super(message);
    }
    public MissingCSRFTokenException(String subject, String message, int code) {
        this(message);
        this.setCode(code);
    }

}
