/*
 * Error record that keeps the error number, message and stack-trace text as strings in the
 * inherited parameter array, at the slots named by its index fields. The constructor sizes the
 * inherited name, value and type arrays from NUMPARAMETERS and records SQL types. A localized
 * message can be looked up in a resource bundle under ERROR.<number>. A throwable can be stored
 * alongside, and its stack text is copied only when it is an FCException.
 */
package wdf.dataobject;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

import wdf.util.FCException;
import wdf.util.FCUtilities;

public class BUError extends BUObject implements Serializable {
	/**
	 * Indexes into theParameters, paramNames and paramTypes; NUMPARAMETERS sizes those arrays. As
	 * instance initializers they already hold these values when the constructor body runs.
	 */
	public int ERRORNUMBER = 0;
    public int ERRORMESSAGE = 1;
    public int STACKTRACEMSG = 2;
    public int NUMPARAMETERS = 3;  
    private Throwable t;
    
    public BUError() {
        paramNames = new String[] {
            "ERRORNUMBER", 
            "ERRORMESSAGE", 
            "STACKTRACEMSG"
        };
        theParameters = new String[NUMPARAMETERS];
        paramTypes = new int[NUMPARAMETERS];
        setParameterTypes();
    }
    
    public void setThrowable(Throwable t) {
        this.t = t;
        this.setStackTraceMsg(t);
    }
    
    public Throwable getThrowable() {
        return this.t;
    }

	 public int getErrornumber() { 
		return FCUtilities.toInt(theParameters[ERRORNUMBER]); 
	} 
	public String getErrormessage() { 
		return theParameters[ERRORMESSAGE]; 
	} 
    
    /**
     * Builds the key from the stored number, e.g. 42 gives ERROR.42; a missing bundle or key is
     * caught and returns an empty string, not null.
     */
    public String getErrormessage(String bundlePath,Locale locale) { 
        try{
            ResourceBundle resource = ResourceBundle.getBundle(bundlePath,locale);
            logger.debug(resource.getString("ERROR."+theParameters[ERRORNUMBER]));
            return resource.getString("ERROR."+theParameters[ERRORNUMBER]);
        }catch (Exception e) { 
            return ""; 
        }
    } 
	 public String getStackTraceMsg() { 
		return theParameters[STACKTRACEMSG]; 
	} 
	 public void setErrornumber( String s ) { 
		theParameters[ERRORNUMBER] = s; 
	}   
	 public void setErrormessage( String s ) { 
		theParameters[ERRORMESSAGE] = s; 
	}   
     
    public void setStackTraceMsg ( Throwable t ) {
        // Any other throwable, or null, leaves the stored stack text unchanged.
        if(t != null && t instanceof FCException) {
		    theParameters[STACKTRACEMSG] = ((FCException)t).getStackTraceMsg();
        }
	} 
	 
	public void setParameterTypes() {
		paramTypes[ERRORNUMBER] = java.sql.Types.INTEGER;  
		paramTypes[ERRORMESSAGE] = java.sql.Types.VARCHAR;  
	}
}
