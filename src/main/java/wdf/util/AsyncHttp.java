/*
 * Performs a blocking HTTP GET or POST with a time limit by running the request on a separate
 * worker thread. Each public static method builds a fresh AsyncHttp that holds the URL and any
 * body, then hands it to connect. connect starts the thread, waits up to the timeout, stops the
 * thread if it is still running, takes the response text and releases every stream and the
 * connection. run does the network work and stores the UTF-8 decoded body in response; a null
 * response is reported to the caller as a ConnectException.
 */
package wdf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.mail.internet.MimeMultipart;

public class AsyncHttp extends Thread 
{
    /**
     * In milliseconds, as passed to Thread.join: 120000 ms is two minutes.
     */
    private static final long   DEFAULT_TIMEOUT = 120000;
    private static final String CONTENT_TYPE    = "Content-type";
    private static final String POST            = "POST";
    
    private URL                     url;
    /**
     * Set only by run after the whole body has been read, so it stays null until the request fully
     * succeeds.
     */
    private String                  response;
    private String                  contentType;
    private HttpURLConnection       connection;
    private BufferedInputStream     in;
    private ByteArrayOutputStream   bufferOut;
    private BufferedOutputStream    httpOut;
    /**
     * postData and mimeData are the two possible body sources; when both are set, run sends
     * mimeData.
     */
    private byte[]                  postData;
    private MimeMultipart           mimeData;
    
    private AsyncHttp(URL url)
    {
        super();
        this.url = url;
    }
 
    private String getResponse()
    {
        return this.response;
    }
    
    private void setResponse(String response)
    {
        this.response = response;
    }
    
    public static String doGet(String url)
    throws MalformedURLException, ConnectException
    {
        return doGet(url, DEFAULT_TIMEOUT);
    }
    
    public static String doGet(String url, long timeout)
    throws MalformedURLException, ConnectException
    {
        // The URL is parsed here on the calling thread, so a malformed address fails with
        // MalformedURLException before any thread starts.
        AsyncHttp worker = new AsyncHttp(new URL(url));
        
        return connect(worker, timeout);
    }
    
    public static String doPost(String url, byte[] data, String contentType, long timeout)
    throws MalformedURLException, ConnectException
    {
        AsyncHttp worker = new AsyncHttp(new URL(url));
        worker.postData = data;
        worker.contentType = contentType;
        
        return connect(worker, timeout);
    }

    public static String doPostXML(String url, String xmlData, long timeout)
    throws MalformedURLException, ConnectException
    {
        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run in practice.
            return doPost(url, xmlData.getBytes("UTF-8"), "text/xml", timeout);
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    public static String doPostMime(String url, MimeMultipart mimePart, long timeout)
    	throws MalformedURLException, ConnectException
	{
    	AsyncHttp worker = new AsyncHttp(new URL(url));
    	worker.mimeData = mimePart;
    	// The multipart's own content type, which carries its boundary parameter, is sent as the
    	// header so it matches the body that writeTo produces.
    	worker.contentType = mimePart.getContentType();
    	return connect(worker,timeout);
	}
    
    public static String doPostMimeToACSN(String url, MimeMultipart mimePart, long timeout)
	throws MalformedURLException, ConnectException
	{
		AsyncHttp worker = new AsyncHttp(new URL(url));
		worker.mimeData = mimePart;
		String cont = mimePart.getContentType();
		System.err.println("In doPostMime mimePart.getContentType()=" + cont);
		System.err.println("In doPostMime mimePart.getContentType()=" + cont);
		// Same as doPostMime, except that a semicolon is added to the end of the header value.
		worker.contentType = mimePart.getContentType() + ";";
		return connect(worker,timeout);
	}
    
    private static String connect(AsyncHttp worker, long timeout)
    throws ConnectException
    {
        worker.start();
        
        try
        {
            // A timeout of 0 makes join wait with no limit; an interrupt ends the wait early and
            // falls through to the checks below.
            worker.join(timeout);
        }
        catch ( InterruptedException ex ){}

        if ( worker.isAlive() )
        {
            worker.stop();
        }
        // The response must be read before cleanup, because cleanup sets it back to null.
        String response = worker.getResponse();
        
        worker.cleanup();
        
        // Null covers both a worker that timed out and one whose run caught an exception, so the
        // caller gets the same ConnectException in both cases.
        if (response == null)
        {
            throw new ConnectException("HttpURLConnection timed out");
        }
        return response;

    }
    
    
    public void run() 
    {
        try
        {
            connection = (HttpURLConnection) this.url.openConnection();

            // A body of either kind turns the request into a POST with the stored content type;
            // otherwise the connection keeps its default GET.
            if (mimeData != null || postData != null)
            {
                connection.setDoOutput(true);
                connection.setRequestMethod(POST);
                connection.setRequestProperty(CONTENT_TYPE, this.contentType);
                
                httpOut = new BufferedOutputStream(connection.getOutputStream(), 1024);
                if (mimeData != null)
                {
                    mimeData.writeTo(httpOut);   
                }
                else
                {
                    httpOut.write(postData);                    
                }
                httpOut.flush();
            }
            
            in = new BufferedInputStream(connection.getInputStream(), 1024);
            
            bufferOut = new ByteArrayOutputStream(1024);
           int val=0;
           
            // Copies the reply one byte at a time until end of stream; the BufferedInputStream
            // keeps this from becoming one network read per byte.
            while ((val = in.read()) != -1)
            {
                bufferOut.write(val);
            }
            bufferOut.flush();
            
            setResponse(bufferOut.toString("UTF-8"));
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
        }
    }
    
    /**
     * Closes whichever streams run managed to open, disconnects, and clears every field so the
     * worker holds nothing after connect returns; a failed close is swallowed and the fields are
     * still cleared.
     */
    private void cleanup()
    {
        try
        {
            if (in != null)
            {
                in.close();
            }
            if (httpOut != null)
            {
                httpOut.flush();
                httpOut.close();
            }
            if (bufferOut != null)
            {
                bufferOut.flush();
                bufferOut.close();
            }
            if ( connection != null )
            {
                connection.disconnect();
            }
        }
        catch(IOException ex){}

        in = null;
        url = null;
        httpOut = null;
        
        response = null;
        postData = null;
        mimeData        = null;
        bufferOut       = null;
        connection      = null;
        contentType     = null;
        
    }
}
