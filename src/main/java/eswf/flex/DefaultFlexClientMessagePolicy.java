/*
 * Builds the Flex MessageException sent to clients in three ways: a user message from a framework
 * MessageException, a full error with stack trace, or a generic alternate that hides the cause and
 * shows only a timestamp and a configured framework message.
 */
package eswf.flex;

import eswf.exception.FoundationException;
import eswf.managers.MessageManager;

import flex.messaging.MessageException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DefaultFlexClientMessagePolicy implements FlexClientMessagePolicy{
	
    /* (non-Javadoc)
     * @see eswf.flex.FlexClientMessagePolicy#alternate(java.lang.Throwable, java.lang.String)
     */
    public MessageException alternate(Throwable t, String id) {
    	

    	// The throwable is not exposed; the error id from StackLogger is sent as the code so the
    	// client report can be matched to the server log.
    	MessageException me = new flex.messaging.MessageException();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    	
    	me.setMessage("Error");
    	me.setCode(id);
    	try {
			me.setDetails(sdf.format(Calendar.getInstance().getTime())+"\n"+MessageManager.getInstance().getMessage("framework","SYSTEM.00002"));
		} catch (FoundationException e) {
			e.printStackTrace();
		}
    	
		return me;
	}

	/* (non-Javadoc)
     * @see eswf.flex.FlexClientMessagePolicy#error(java.lang.Throwable, java.lang.String)
     */
    public MessageException error(Throwable t, String id) {
    	
    	MessageException me = new flex.messaging.MessageException();
    	java.io.StringWriter sw = new StringWriter();
    	t.printStackTrace(new PrintWriter(sw));
    	
    	// Example: message "Timeout" with id "E1" becomes "Timeout[E1]".
    	me.setMessage(t.getMessage()+"["+id+"]");
    	me.setDetails(sw.toString());
    	
		return me;
	}
	
    
    /* (non-Javadoc)
     * @see eswf.flex.FlexClientMessagePolicy#message(eswf.exception.MessageException)
     */
    public MessageException message(eswf.exception.MessageException m) {
    	
    	MessageException me = new flex.messaging.MessageException();
    	me.setMessage(m.getSubject());
    	me.setDetails(m.getMessage()); 
    	me.setCode(m.getCode()+"");
    	
    	return me;
    }
    
}
