/*
 * Serializable holder that a JSP fills with status messages, an error text and an optional
 * exception for later display.
 */
package wdf.jsp;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class collects status and error information from JSPs.
 * 
 */
public class FCJspStatusBean implements Serializable {

    Vector status = new Vector();

    String errorMessage;

    Throwable e;

    public boolean hasStatus(String name) {
        // Compares with equals, so the exact message text must be given.
        return status.contains(name);
    }

    public void addStatus(String message) {
        status.add(message);
    }

    public boolean hasError() {
        // Only the error text decides this; an exception set without setError does not count.
        return (errorMessage != null);
    }

    public String getError() {
        return errorMessage;
    }

    public String getException() {
        // Returns the exception's message, which may itself be null, or fixed placeholder text
        // when none is set.
        if (e != null) {
            return e.getMessage();
        } else {
            return "No Stack Trace";
        }
    }

    public void setError(String message) {
        errorMessage = message;
    }

    public void setException(Throwable exception) {
        e = exception;
    }

}
