package wdf.util;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;

import wdf.core.framework.FCConfiguration;

/**
*
* Holds a URL to be opened and provides helpers for sending
* requests to a URL and reading the response.
*
*/
public class FCURL implements Serializable
{
	/**
	 * True only while showProductURL is running. Every exit path of that method sets it back to
	 * false.
	 */
	private boolean productUrl=false;
	protected String url=null;
	protected String frame=null;

	private Component parentComponent=null;
	

	/**
	 * In milliseconds. Used by postXML when the "PostXML" setting is absent or cannot be parsed.
	 */
	protected static final int POSTXML_TIMEOUT_DFLT = 30000;    // thirty seconds

	protected static boolean DEBUG = false;        

	/**
	* Contructor for URL.
	*
	*/ 
	public FCURL()
	{
    }

	/**
	*
	* Flag that the url is not valid
	*/
	public void doInvalidURL()
	{
		productUrl=false;
	}    

	public String getFrame()
	{
    	return frame;
    }
    
	public Component getParentComponent()
	{
    	return parentComponent;
    }
    
	public String getURL()
	{
    	return url;
    }
    
	public void setFrame(String s)
	{
    	frame=s;
    }
    
	public void setParentComponent(Component c)
	{
    	parentComponent=c;
    }
    
	public void setURL(String s)
	{
    	url=s;
    }
    
	public void showURL()
	{
    	this.showURL(url);
	}
	
	public void showProductURL()
	{
    	this.showProductURL(url);
	}
	
    /**
	*
	* Prepends the server base to the given url if it has no protocol
	* and passes it to openDocument.
	* 
	*/
	public void showURL(String s)
	{
		java.net.URL myURL=null;

		// Check for null url
		if (s == null) return;

		try
        {
			// Check for blank but non-null url url
			if (s == null) { s = ""; }
			if (s.equals("http://")) return;
		
			// Check for empty url
			if (s.length() < 1)
			{
				return;
			}                                                        

			// Prepend server base if not already a complete url with a protocol
	    	if (s.indexOf("://") < 0)
	    	{
	    		// A url without "://" is treated as server-relative; for example, "/a.jsp" becomes
	    		// SERVER_BASE + "/a.jsp".
	    		s = FCUtilities.getGlobal("SERVER_BASE") + s;
	    	}
                        
			// Get valid URL
			myURL=new java.net.URL(s);

			// Check for null url
			if (myURL == null) { return; }
                        
			openDocument(myURL,frame);
		}
		catch(Exception e)
		{
		}
	}    
    
    /**
	*
	* Prepends "http://" to the given url if it has no protocol
	* and passes it to openDocument; invalid urls are flagged.
	* 
	*/
	public void showProductURL(String s)
	{
		productUrl=true;
		java.net.URL myURL=null;

		// Check for null url
		if (s == null) { this.doInvalidURL();return; }
		try
        {                
        	// Check for blank url url
			if (s.equals("http://")) { this.doInvalidURL();return; }             
				 					
			// Check for empty url
			if (s.length() < 1)
			{
				this.doInvalidURL();
				return;
			}

			// Prepend protocol if not already a complete url with a protocol
	    	if (s.indexOf("://") < 0)
	    	{
	    			s = "http://" + s;
	    	}
                        
			// Get valid URL
			myURL=new java.net.URL(s);

			openDocument(myURL,frame);
		}
		catch(Exception e)
		{
			this.doInvalidURL();
		}
		productUrl=false;
	}    
    

	/**
	*
	* Opens the URL in the given frame. Does nothing by default.
	*
	* @param murl URL
	* @param mframe String name of the target frame
	*/
	public void openDocument(URL murl, String mframe)
	{

		// Do nothing
	}
	/**
	 *
	 * This method is responsible for using an httpURLConnection
	 * to send a get request to the url and return the response from
	 * the url.
	 *
	 * @param url String url to send the get to
	 *
	 * @return String response from the url
	 */
	 public static String doPostURL(String url) throws MalformedURLException, IOException {
	 // Check for null url
             if (url != null ) {
                 HttpURLConnection connection = null;
		 BufferedReader br = null;

               	try {
                   String s1 = new String();
                   // openConnection defaults to GET and nothing is written, so no request body is
                   // sent. The response is decoded as UTF-8 one char at a time.
                   connection = (HttpURLConnection) (new URL(url)).openConnection();
		   br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                   int val=0;

                   while ((val=br.read())!=-1)
                   {
                        s1=s1 + (char)val;
                   }
                   br.close();
                   connection.disconnect();
		   return s1;
                   
               	} catch (MalformedURLException mfe) { 
		   throw mfe;
		} catch (IOException ioe) {
		    throw ioe;
      	        } catch (Exception e) {
                   e.printStackTrace();
                } finally {
		   try {
		    if(br != null) br.close();
		   } catch(IOException ioe) {}

		   if (connection != null) connection.disconnect();
		}
	     }
           return null;
        }

	 public static String doPostURL(StringBuffer url) throws MalformedURLException, IOException {
           // Check for null url
           if (url != null ) {
               
           java.net.HttpURLConnection connection = null;
		 BufferedReader br = null;     	

           	try {
               String s1 = new String();
			// Same behaviour as doPostURL(String), with the url taken from the buffer's current
			// text.
			connection = (java.net.HttpURLConnection)(new java.net.URL(url.toString())).openConnection();
		
			br = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream(),"UTF-8"));
               
			int val=0;

			while ((val=br.read())!=-1)
			{
				s1=s1 + (char)val;
			}
			br.close();
			return s1;
                   
           	} catch (MalformedURLException mfe) { 
				throw mfe;
			} catch (java.io.IOException ioee) {
		    	throw ioee;
			} catch(Exception e)
            {e.printStackTrace();
            }

		finally {
			try {
			if(br != null) br.close();
			} catch(java.io.IOException ioe) {}
			
			if (connection != null) connection.disconnect();
			
		}
	}
	return null;

	      }
	/**
	 * This method sends a request to the url and returns the response
	 * as a String. On failure an error message is returned instead.
	 *
	 *
	 * @param url String url to send the get to
	 *
	 * @return String response from url
	 */
			
    public static String doPost(String url)
    {
	 // Check for null url
		if (url != null)
		{
			// Response lines are joined without line separators. A failure returns an error text
			// instead of throwing, so callers cannot tell it apart from a response by type.
			String msgReturned = "";
			URLConnection connection = null;
			BufferedReader in = null;

			try	
			{
				connection  = new URL(url).openConnection();
				in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
				String inputLine;
				while  ((inputLine = in.readLine()) != null)
				{
					msgReturned += inputLine;
				}
			}
			catch (MalformedURLException e)
			{
				msgReturned = "Bad URL format" + e.toString();    
			}
			catch (IOException e)
			{
				msgReturned = "Couldn't read response " + e.toString(); 
			}
			finally {
				try {
				if(in != null) in.close();
				} catch(IOException ioe) {}
			}
			return msgReturned; 
		}  
		return null;     
	}

	/**
	 * This method sends the given Hashtable as a serialized object
	 * in a POST request to the HttpServlet and receives a String
	 * response back.
	 *
	 *
	 * @param c String path appended to the HttpServlet address
	 * @param ht Hashtable to send
	 *
	 * @return String response from the Servlet
	 */
	public static String doPost(String c, Hashtable ht) throws MalformedURLException, IOException{
		
		// The target is the "HttpServlet" setting followed by c. All errors propagate to the
		// caller.
		String serverIP = FCConfiguration.getConfiguration().getConfig("HttpServlet");
		String urlString = serverIP + c ;
		
		String msgReturned = "";
		StringBuffer responseString = null;

		URL url = new URL(urlString);
					
		HttpURLConnection conn =    
				(HttpURLConnection) url.openConnection();
	
		conn.setRequestMethod( "POST");
		conn.setRequestProperty("Content-type", "application/octet-stream"); 

		conn.setDoOutput(true);
	
		conn.setDoInput(true);
		ObjectOutputStream oout = 
			new ObjectOutputStream(conn.getOutputStream());
	
			// ht is sent with Java serialization, so the servlet needs compatible classes to read
			// it.
			oout.writeObject(ht);

		oout.flush();
		oout.close();
	
		BufferedReader in = 
			new BufferedReader(new 
			InputStreamReader(conn.getInputStream(),"UTF-8"));
	
			  
		String inputLine;
		responseString = new StringBuffer();
		while (( inputLine = in.readLine()) != null) {
			responseString.append(inputLine);
			if (DEBUG) System.err.println("In doPost inputLine=" + inputLine);
		}
		in.close();
	
		// Lines are joined without separators and the result is trimmed.
		return responseString.toString().trim();
	}
	
	public static String doPost(String postcontroller, String messagebuilder, String messageparameter, String destinationsite){
		// 파라미터로 넘어온 messageparameter 정보에 &구분자(ex : RFQ_No&AUCT_ID&...) 가 있는 경우 URL 에서
		// 구분자를 인식할 수 없게 되므로 새로운 구분자를 넣어준다.(||)
		StringTokenizer pathTokens;
		String token = null;
		String messageprstring = "";
		
		String serverIP = FCConfiguration.getConfiguration().getConfig("HttpServlet");
		
		// Each "&"-separated piece is followed by "||", so "A&B" becomes "A||B||" and "&" no
		// longer splits the query string. An empty messageparameter gives "".
		pathTokens = new StringTokenizer(messageparameter, "&");
		while(pathTokens.hasMoreTokens()){
			token = pathTokens.nextToken();
			messageprstring = messageprstring + token + "||";	// 구분자로 || 사용
		}
		
		String url = serverIP + "/" + postcontroller + "?MessageBuilder=" + messagebuilder + 
					 "&DestinationSite=" + destinationsite +
					 "&MessageParameters=" + messageprstring;
					 
		 String msgReturned = "";
		 java.net.URLConnection connection = null;
		 java.io.BufferedReader in = null;
		
		 try{
		  connection  = new java.net.URL(url).openConnection();
		  in = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream(),"UTF-8"));
		  String inputLine;
		  while  ((inputLine = in.readLine()) != null){
		   msgReturned += inputLine;
		  }
		 }catch (java.net.MalformedURLException e){
		  msgReturned = "Bad URL format" + e.toString();
		 }catch (java.io.IOException e){
		  msgReturned = "Couldn't read response " + e.toString();
		 }finally{
		  try{
		   if(in != null) in.close();
		  }catch(java.io.IOException ioe){}
		 }
		 return msgReturned;    
	}

	/** ***********************************************************
	* postXML
	*	This method makes an asynchronous posting
	*	of xml data to a given target url.
	* @param postURL the target url in which to post xml data
	* @param xmlData the data to post, should be well formatted xml
	* @param timeout the maximum time to wait until giving up
	* @return the response of posting the xml data to the given url,
	*   or null if posting failed
	*************************************************************/
	public static String postXML(String postURL, String xmlData, long timeout) 
	{
		String response = null;
	    try {
	    	// Any exception is printed and null is returned.
	    	response = AsyncHttp.doPostXML(postURL, xmlData, timeout);
	    } catch ( Exception ex ) {
	    	ex.printStackTrace();
	    }
		
		return response;
	}

	/** ***********************************************************
	* postXML
	*	This method makes an asynchronous posting
	*	of xml data to a given target url.  Since no timeout is given for this method,
	*   the configured or default value will be used
	* @param postURL the target url in which to post xml data
	* @param xmlData the data to post, should be well formatted xml
	* @return the response of posting the xml data to the given url,
	*   or null if posting failed
	*************************************************************/
	public static String postXML(String postURL, String xmlData) 
	{
		long timeoutMillis = POSTXML_TIMEOUT_DFLT;
		
		try {
			// The "PostXML" setting is in milliseconds. An unparsable value is printed and the
			// 30000 default is kept.
			String timeout = FCConfiguration.getConfiguration().getConfig("PostXML");
			
			if ( timeout != null ) timeoutMillis = Long.parseLong(timeout);
		} catch ( Exception e ) {
			System.err.println("Exception getting property for POSTXML_TIMEOUT: " + e );
		}
		
		return postXML(postURL, xmlData, timeoutMillis);
	}
}
