/*
 * Sends one request to a server servlet over a URL connection and reads back one serialized
 * answer. This happens either on the calling thread through execute or on a low-priority worker
 * thread through executeAsynch. Each call runs openSocket, writeSocket and readSocket in that
 * order, and then reset closes the streams. The request is a Vector of object name, method name,
 * payload and extra parameters, serialized into one byte array. stop sets a flag that each step
 * checks, so an asynchronous call can be dropped part way.
 */
package wdf.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import wdf.core.framework.FCConfiguration;
import wdf.dataobject.BUError;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectBase;
import wdf.dataobject.BUObjectCache;

public class FCSocket implements Runnable, Serializable {
   protected static int         BASE_PARAM_LENGTH = 500                 ;


   /**
    * When true, reset returns at once, leaving the streams open and runner set.
    */
   public static boolean        isJWeb            = false               ;
   public static boolean        showMessages      = true                ;
   /**
    * Copied into theSource by each new instance, so setDefaultSource changes only sockets
    * constructed afterwards.
    */
   protected static String      defaultSource     = "servlets/FCJBBroker";
   protected ObjectInputStream  socketIn          = null                ;
   protected ObjectOutputStream socketOut         = null                ;
   DataInputStream              jSocketIn         = null                ;
   DataOutputStream             jSocketOut        = null                ;
   protected URL                theSocket         = null                ;

   protected URLConnection      theConnection     = null                ;
   /**
    * Set only by executeAsynch and cleared by reset. stop has an effect only while this is
    * non-null.
    */
   protected Thread             runner            = null                ;
   protected String             theSource         = null                ;
   /**
    * The full URL of the current call, kept for logError.
    */
   protected String             postText          = null                ;
   protected int                maxRows           = 0                   ;
   /**
    * Checked before each step; once true, the remaining steps return early without contacting the
    * server further.
    */
   protected boolean            stopped           = false               ;
   protected static boolean     showErrors        = true                ;
   protected CacheListener      theListener       = null                ;
   protected Object             writerObject      = null                ;
   /**
    * Extra arguments sent after the payload; null entries are skipped.
    */
   protected Vector             theParams         = null                ;
   protected String             theObject         = null                ;
   protected String             theMethod         = null                ;

   public FCSocket() {

      theSource = defaultSource;
   }


   public FCSocket(String o, String m) {

      this(o, m, 0);
   }

   public FCSocket(String o, String m, int mrows) {

      // Runs first so theSource holds the default before the other fields are set.
      this();
      theObject  = o;
      theMethod  = m;
      maxRows    = mrows;
   }


   public Object execute(Object o) {

      return execute(o, null);
   }

   /**
    * Returns the decoded server answer, or null when the connection or the write fails, or when
    * the read fails.
    */
   public Object execute(Object o, Vector v) {

      theParams = v;

      long sTime = System.currentTimeMillis();

      // No answer when the server cannot be reached or the request cannot be written.
      if (openSocket() && writeSocket(o)) {
         o = readSocket();
      } else {
         o = null;
      }

      if (showMessages)
         System.err.println("Call : " + theMethod + " time ms: " +
                            (System.currentTimeMillis() - sTime));

      // Closes the streams before the answer is inspected, so the early returns below leave
      // nothing open unless isJWeb is set.
      reset();

      // With showErrors on, an Integer or a BUError answer becomes null, and a session timeout
      // also redirects the browser. With showErrors off, these answers are returned as they are.
      if (showErrors) {
         
         if( o instanceof Integer){
         
            return null;
         
         }else if( o instanceof BUError ){
         
            int errornumber = ((BUError )o).getErrornumber();
         
            // session timed out on the server
            if(  errornumber == FCErrors.SESSION_TIMEOUT_ERROR ){
         
                // The redirect target is read from the resource key
                // http.session.timeout.redirect.page.
                new FCURL().showURL( FCResource.getString("http.session.timeout.redirect.page"));
         
                return null;
         
            }else{
            
                return null;
            }
            
        }
      }

      return o;
   }
   
   public void executeAsynch(Object o, CacheListener c) {

      executeAsynch(o, null, c);
   }

   public void executeAsynch(Object o, Vector v, CacheListener c) {

      // Clears any earlier stop so the new call is not cancelled before it starts.
      stopped   = false;
      theParams = v;
      theListener = c;

      if (c == null) {
         throw new NullPointerException("The CacheListener cannot be null.");
      }

      // run reads the payload from this field, since Thread gives the worker no arguments.
      writerObject = o;
      runner       = new Thread(this);
      runner.setPriority(Thread.MIN_PRIORITY);
      runner.start();
   }

   public static synchronized String getDefaultSource() {

      return defaultSource;
   }

   /**
    * Synchronized so a stop set on another thread is seen by the worker.
    */
   public synchronized boolean isStopped() {

      return stopped;
   }

   protected void logError(Object o) {

      String s;

      // Uses the message FCUtilities extracts from the answer, or the whole answer text when it
      // finds none.
      if ((s = FCUtilities.getError(o.toString())) == null)
         s = o.toString();

      System.err.println("Error reading data from server for post:\r\n" +
                         postText + "\r\nRecieved:" + s);
   }

   /**
    * Builds the URL from the HttpServlet setting plus theSource. With setting "base" and source
    * "servlets/FCJBBroker" the URL is "base/servlets/FCJBBroker". A source starting with ":" drops
    * the slash, so ":9/p" gives "base:9/p". Returns false when stopped or when the URL or
    * connection cannot be made.
    */
   protected boolean openSocket() {
      String base;

      
      // The server is the one the "HttpServlet" setting names.
      base = FCConfiguration.getConfiguration().getConfig("HttpServlet") + "/";
      if (theSource.indexOf(":") == 0) {
         base = base.substring(0, (base.length() - 1));
      }

      postText = base + theSource;

      if (isStopped())
         return false;

      try {
         theSocket = new URL(postText);
      } catch (Exception e) {
         System.err.println("Error opening connection to server " + postText);
         e.printStackTrace();

         return false;
      }

      if (isStopped())
         return false;

      if (isStopped())
         return false;

      try {

         // Enables both writing and reading and bypasses caches.
         theConnection = theSocket.openConnection();

         theConnection.setDoOutput(true);
         theConnection.setDoInput(true);
         theConnection.setUseCaches(false);

         return true;
      } catch (Exception e) {
         System.err.println("Error opening URLConnection " + postText);
         e.printStackTrace();

         return false;
      }
   }

   /**
    * Appends name=value, URL-encoded, to a query string. A null name or value returns base
    * unchanged, and a null base starts a new string with no leading "&". Example: base "a=1", name
    * "b", value "x y" gives "a=1&b=x+y".
    */
   public String processVariable(String base, String npName, String npValue) {

      String val = npValue;

      if ((npName == null) || (npValue == null))
         return base;

      if (base == null)
         base = "";
      else
         base += "&";

      // A value beginning with '**' names a global variable whose value is used instead
      if (npValue.startsWith("**")) {

         // An unknown global is sent as an empty value.
         if ((val = FCUtilities.getGlobal(npValue.substring(2))) == null)
            val = "";
      }

      base += URLEncoder.encode(npName) + "=" + URLEncoder.encode(val);

      return base;
   }

   /**
    * Reads exactly one object from the reply. A byte[] is decoded into an object, and an
    * FCWrapperObject has its byte payload decoded the same way. Any failure gives null.
    */
   protected Object readSocket() {

      byte[] b = null;
      Object o    = null;

      // Read the server response...
      if (isStopped())
         return null;

      try {
         // The buffer is 50 × 1024 = 51200 bytes. Building the ObjectInputStream reads the stream
         // header, so this waits for the server's reply.
         socketIn = new ObjectInputStream(new BufferedInputStream(theConnection.getInputStream(), 50 * 1024));

      } catch (Exception e) {
         System.err.println("Exception getting object input stream " + e);

         return null;
      }

      if (isStopped())
         return null;

      try {
         o = socketIn.readObject();

         if (o instanceof byte[])
            o = FCUtilities.byteArrayToObject((byte[])o);
         else if (o instanceof FCWrapperObject)
            o = FCUtilities.byteArrayToObject((byte[])((FCWrapperObject)o).getObject());

         return o;

      } catch (Exception e) {
         System.err.println("Error reading ObjectInputStream:  " + e.toString());

         return null;
      }
   }

   /**
    * Closes both streams, ignoring close errors, and clears runner so a later stop has no effect.
    */
   public synchronized void reset() {
      
      if(isJWeb){
         return;
      }
      
      if (socketIn != null) {

         try {
            socketIn.close();
         } catch (Exception e) {}

         socketIn = null;
      }
      if (socketOut != null) {
         try {
            socketOut.close();
         } catch (Exception e) {}
            
         socketOut = null;
      }

      runner = null;
   }

   /**
    * Worker body for executeAsynch. Each BUObject or BUObjectCache answer other than a BUError
    * goes to the listener as a CacheEvent, followed by null to mark the end. A session timeout
    * redirects and returns without sending that null.
    */
   public void run() {
      Object theCache = null;

      // Open the connection
      if ((!isStopped()) && (!openSocket())) {
         reset();

         return;
      }

      // Write the object
      if ((!isStopped()) && (!writeSocket(writerObject))) {
         reset();

         return;
      }

      // Read the server response...
      if (!isStopped()) {
         // A non-null answer resets at once, which clears runner. A stop after this point
         // therefore cannot keep the final null from being sent.
         if ((theCache = readSocket()) != null)
            reset();

         if ((!isStopped()) && ((theCache instanceof BUObjectCache) || (theCache instanceof BUObject))) {
        	 if( theCache instanceof BUError ) {
            
        		 int errornumber = ((BUError )theCache).getErrornumber();
            
        		 if(  errornumber == FCErrors.SESSION_TIMEOUT_ERROR ){
            
        			 new FCURL().showURL( FCResource.getString("http.session.timeout.redirect.page"));
            
        			 return;
            
        		 }
        	 }else {
        		 // BUError answers other than a timeout reach no listener; only the closing null
        		 // follows.
        		 theListener.cacheChanged(new CacheEvent(theCache));
        	 }
         } else if (theCache instanceof Integer)
         { }
      }

      // Send null to signal no more data...
      if (!isStopped())
         theListener.cacheChanged(null);

      // Runs on every path that reaches the end, including a stopped call, so streams opened
      // before the stop are closed.
      reset();
   }

   /**
    * Synchronized together with getDefaultSource.
    */
   public static synchronized void setDefaultSource(String s) {

      defaultSource = s;
   }

   public static void setIsJWeb(boolean b) {
   
      isJWeb = b;
   }


   public void setMaxRows(int m) {

      maxRows = m;
   }

   public void setMethod(String m) {

      theMethod = m;
   }


   public void setObject(String o) {

      theObject = o;
   }

   public static void setShowErrors(boolean b) {

      showErrors = b;
   }

   public void setSource(String s) {

      theSource = s;
   }

   /**
    * runner is set only by executeAsynch, and reset clears it unless isJWeb is on. So a call to
    * stop outside a running asynchronous call leaves the flag unchanged.
    */
   public synchronized void stop() {

      if (runner != null) {
         stopped = true;
      }
   }

   /**
    * Builds the request vector: object name, method name, payload if non-null, then each non-null
    * parameter. Each BUObject is wrapped in a BUObjectBase. For object "X", method "m", payload p
    * and params [a, null, b], the vector is [X, m, p, a, b]. Returns false when stopped or when
    * any step throws.
    */
   protected boolean writeSocket(Object o) {

    byte[] barray = null;
      Vector jv = new Vector();
      if (isStopped())
         return false;

      try {
         // Asking for the output stream of an HTTP connection with output enabled sends the
         // request as a POST.
         socketOut  = new ObjectOutputStream( theConnection.getOutputStream());

      } catch (Exception e) {
         System.err.println("Error TXSocket opening output: " + e);

         return false;
      }

      if (isStopped())
         return false;

      try {
         if (showMessages)
            System.err.println("\r\n\r\nCall Number:" + hashCode() + " Writing object: " + o +
                            "\r\n Method:" + theMethod);

         // Actually do the write to the server...
         jv.addElement(theObject);
         
         jv.addElement(theMethod);
         
         if (o != null) {
             
        	if (o instanceof BUObject) 		
            	jv.addElement(new BUObjectBase((BUObject) o));
         	else
         		jv.addElement(o); 
         }

         if (theParams != null) {
        		for (int i = 0; i < theParams.size(); i++) {
        			// Reuses o for each parameter; the payload was already added above.
        			if ((o = theParams.elementAt(i)) != null) {
        				if (showMessages)
        					System.err.println(hashCode() + " Passing Param:" + o);

        				if (o instanceof BUObject)
        					jv.addElement(new BUObjectBase((BUObject) o));
        				else
        					jv.addElement(o);
        			}

        		}
         }

         // The whole vector becomes a single byte array, written below as one object.
         barray = FCUtilities.objectVectorToByteArray(jv); //put object vector and get byte array

         socketOut.writeObject(barray); //send over socket, the byte arrays
         // Flushes so the request is fully sent before readSocket waits for the reply.
         socketOut.flush();

         return true;
      } catch (Exception e) {
         System.err.println("Exception writing objects " + e);

         return false;
      }
   }
}
