/*
 * Message record that keeps the message number, message text and extended text in the inherited
 * parameter array, at slots set by its index fields, each with an SQL type. getMessage does not
 * read the stored message slot. It looks up MESSAGE.<number> through FCUtilities.getMessage and
 * returns an empty string when that lookup gives null or empty.
 */
package wdf.dataobject;

import java.io.Serializable;

import wdf.util.FCUtilities;

public class BUMessage extends BUObject implements Serializable {
	/**
	 * Indexes into theParameters, paramNames and paramTypes; NUMPARAMETERS sizes those arrays in
	 * the constructor.
	 */
	public int MESSAGENUMBER = 0;
    public int MESSAGE = 1;
    public int EXTMESSAGE = 2;
    public int NUMPARAMETERS = 3;  
    
    public BUMessage() {
        paramNames = new String[] {
            "MESSAGENUMBER", 
            "MESSAGE", 
            "EXTMESSAGE"
        };
        theParameters = new String[NUMPARAMETERS];
        paramTypes = new int[NUMPARAMETERS];
        setParameterTypes();
    }
    
	 public int getMessageNumber() { 
		return FCUtilities.toInt(theParameters[MESSAGENUMBER]); 
	} 
	 public String getMessage() { 
         // Example: message number 12 gives the key MESSAGE.12.
         String msg = FCUtilities.getMessage("MESSAGE."+theParameters[MESSAGENUMBER]);
		 if (msg  == null || msg.length() == 0) {
		 	msg ="";
		 }
		 return msg;
	} 
	 public String getExtMessage() { 
		return theParameters[EXTMESSAGE]; 
	} 
	 public void setMessageNumber( String s ) { 
		theParameters[MESSAGENUMBER] = s; 
	}   
	 public void setMessage( String s ) { 
		theParameters[MESSAGE] = s; 
	}   
	 public void setExtMessage( String s ) { 
		theParameters[EXTMESSAGE] = s;  
	}   
	 
	public void setParameterTypes ( ) { 		
		paramTypes[MESSAGENUMBER] = java.sql.Types.INTEGER;  
		paramTypes[MESSAGE] = java.sql.Types.VARCHAR;  
		paramTypes[EXTMESSAGE] = java.sql.Types.VARCHAR;  
	} 
}
