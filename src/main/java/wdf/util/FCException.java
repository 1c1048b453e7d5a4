/*
 * Exception that carries an integer error code beside its message, plus a free-text stack trace
 * string and a BUObjectCache of messages. The code starts as FCErrors.UNKNOWN_JAVA_EXCEPTION and
 * only changes through a constructor that takes one or through setErrorNumber.
 */
package wdf.util;

import wdf.dataobject.BUObjectCache;

/**
 * Exception with a return error number.  Extends Exception and is just
 * Exception with an integer number added that is returned with the toString and
 * the GetErrorNumber functions.
 */
public class FCException extends Exception
{

	//Private Fields ------------------------------------------------------------------------------

	private int errorNumber = FCErrors.UNKNOWN_JAVA_EXCEPTION;
    private String stackTraceMsg = "";
    private BUObjectCache messageCache = new BUObjectCache();

	//~ Constructors -------------------------------------------------------------------------------

	public FCException()
	{
	}

	public FCException(String s)
	{
		super( s );
	}

    public FCException(int err)
    {
        errorNumber = err;
    }

	public FCException(String s, int err)
	{
		super( s );
		errorNumber = err;
	}

    /**
     * Turns the given trace into text at once, so the stored text is not tied to this exception's
     * own trace.
     */
    public FCException(String s, int err, StackTraceElement[] st)
    {
        super( s );
        errorNumber = err;
        setStackTraceMsg(st);
    }

    public FCException(String s, int err, String stacktracemsg)
    {
        super( s );
        errorNumber = err;
        stackTraceMsg = stacktracemsg;
    }

    /**
     * Only the text of e becomes the message; the error code stays UNKNOWN_JAVA_EXCEPTION and e is
     * not kept as the cause.
     */
    public FCException(Exception e)
    {
        super( e.toString() );
    }

    public void setStackTraceMsg(StackTraceElement[] st)
    {
        String stackmsg = "";
        for(int i=0;i<st.length;i++)
        {
            // Each element ends with a newline, so three frames give three lines, each followed by
            // a newline.
            stackmsg += "" + st[i] + "\n";
        }
        stackTraceMsg = stackmsg;
    }

    public void setStackTraceMsg(String localizedMsg)
    {
        stackTraceMsg = localizedMsg;
    }

    public String getStackTraceMsg()
    {
        return stackTraceMsg;
    }

    public int getErrorNumber()
    {
        return errorNumber;
    }

    public void setErrorNumber(int err)
    {
        errorNumber = err;
    }

	/**
	 * For code -20009 and message "bad user" this gives "FCException err#: -20009\n  errmsg : bad
	 * user"; with a null message only the first part is returned.
	 */
	public String toString()
	{
		String msg = "";
		    msg =  "FCException err#: " + errorNumber + "\n  ";

            if ( getMessage() != null )
            {
                msg = msg + "errmsg : " + getMessage();
            }

		return ( msg );
	}

    public void setMessageCache(BUObjectCache msgCache)
    {
        messageCache = msgCache;
    }

    public BUObjectCache getMessageCache()
    {
        return messageCache;
    }

}
