/*
 * Errors meant for the user as a subject plus message with an optional numeric code; FlexServlet
 * turns them into client messages through the message policy.
 */
package eswf.exception;

import eswf.dataobject.Map;

public class MessageException extends FoundationException {

    private static final long serialVersionUID = -2488801121334743344L;

    private String subject;

    public MessageException(String subject, String message) {
        super(message);
        this.subject = subject;
    }

    public MessageException(String subject, String message, int code) {
        this(subject, message);
        this.setCode(code);
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     * No extra log properties; FlexServlet substitutes an empty map for null before logging a
     * framework exception.
     */
    public Map getLogProperties() {
        return null;
    }

}
