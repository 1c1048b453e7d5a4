package wdf.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.CollationKey;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;
import wdf.jsp.FCMessageResourceTable;

/**
 * This class is collection of common functions
 */
@SuppressWarnings("unchecked")
public class FCUtilities
{
	public static String getRequestContent(String urls,String cookie)
	{
        try {

        	return "";
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	return "";
        }
	}

	public static String getRequestContent(String url)
    {
        try {

            StringBuffer sb = new StringBuffer();


            URL urlhandler = new URL(url);

            URLConnection urlconnection = urlhandler.openConnection();

            InputStream in = urlconnection.getInputStream();
            int teken = -1;

            while ( (teken = in.read()) != -1)
            {

                sb.append( (char) teken);

            }
            in.close();

            return new String(sb.toString().getBytes("8859_1"), "UTF-8");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";

    }

	public static final int WWW_STREAM_BUFFER_SIZE 		= 10 * 1024;
	public static final int STREAM_BUFFER_SIZE 			= 50 * 1024;

	public static final String PARAMTEXT 				= "METHOD_PARAM";
	public static final String CLASSTEXT				= "OBJECT_CLASS";
	public static final String METHODTEXT 				= "CLASS_METHOD";
	public static final String NONE_VALUE 				= "NONE";
	public static String TEMPSTRING 					= null;
	public static boolean isKeywordSearch 				= false;

	public static final String DATA_EXTENSION   = "DataExtension";

	public static final long MS_IN_DAY 				= 60 * 60 * 24 * 1000;
	protected static Hashtable globals 				= new Hashtable();
	protected static Hashtable timers 				= new Hashtable();
	protected static Hashtable counter 				= new Hashtable();
	protected static Hashtable tracker 				= new Hashtable();
	public static Hashtable errors 					= new Hashtable();


	public static Vector statuses 					= null; 

	protected static ThreadGroup socketThreadGroup 	= null;
	protected static boolean statusLoaded 			= false;
	protected static boolean atClient 				= true;
	protected static Vector permissions 			= new Vector();

	public static FCMessageResourceTable resourceTable = null;
	public static boolean validateResourceTable 	= true;
	public static ResourceBundle resource;

	public static String UPS_TRACKING_BASE 			= "http://wwwapps.ups.com/tracking/tracking.cgi?tracknum="; 

	public static String currIconSource 			= null;

	public static final String AUCTION_ID_PREFIX 	= "Auction ID: ";

	public static String Alert_GIF 					= "NoteAlertIcon.gif";
	public static String Caution_GIF 				= "CautionAlertIcon.gif";
	public static String Stop_GIF 					= "StopAlertIcon.gif";
	public static String PRINT_HOME					= "servlets/TXJSBroker?";

	public static int selectedUserIndex               = -1;
	public static long selectedCorpEntityIndex        = -1;
	public static boolean isInternalAttachment        = true;
	public static boolean hasUserCatalogs             = false;
	public static boolean hasUserServices             = false;
	public static boolean hasUserNonBsnCardServices   = false;
	public static boolean hasUserBsnCardServices      = false;
	public static boolean splitChanged                = false;
	public static boolean productChanged              = false;
	public static boolean priceChanged                = false;
	public static boolean reqChanged                  = false; 
	public static boolean rfqChanged                  = false; 
	public static boolean shippingRegionChanged       = false;
	public static int rfqRebuild 					  = 0;
	public static boolean reqGetDefaults 			  = false;      
	public static boolean pOChanged  				  = false; 
	public static boolean poListChanged 			  = false;
	public static boolean invoiceListChanged 		  = false;
	public static boolean currencyChanged 			  = false;
	public static boolean shippingContactChanged      = false;
	public static boolean billingContactChanged       = false;
	public static boolean paymentMethodChanged        = false;
	public static boolean shippingMethodChanged       = false;
	public static boolean carrierAccountChanged 	  = false;
	public static int accessGroupChanged                 = 0;
	public static boolean costCenterhasChanged        = false;    
	public static long marketDefaultCurrefitem 		  = 0;

	public static int requisitionIndex                = 0;
	public static int rfqIndex                        = 0;
	public static int suiNavigationIndex              = 0;
	public static int productIndex                    = 0;
	public static int currServiceTab                  = 0;
	public static int rfqBottomPanelIndex             = 0;
	public static boolean serviceInRegion             = false;
	public static boolean emptycostcenter             = false;
	public static boolean hasBeenToDefaults           = false;
	public static boolean hasBeenToUserMgmt           = false;    
	public static boolean hasBeenToAccessAcountInfoPanel   = false;    // To indicate Access Account screen has been viewed.    
	public static int hasBeenToUserInfo               = 0;
	public static int hasBeenToCatalogMgmt            = 0;
	public static int hasBeenToServiceMgmt            = 0;    
	public static boolean hasBeenToUserInfoForWorkflow = true;
	public static int workflowChanged                 = 0;
	public static boolean approveExpired    = false;
	public static boolean isIndirectMarketplace  = false;
	public static boolean approveOutOfStock = false; 
	public static boolean showSynchronizeProfile  = false;
	public static boolean parentIsRequisitionTab = false;
	public static boolean isSuiClient = false;
	public static Locale[] locales = null;  // Global storage for supported locales
	public static String[] displayNames = null;  // Global storage for display names of the locales
	public static Locale sessionUserLocale = Locale.getDefault();  // Global storage for the session user's chosen locale
	public static String noneFound = "None found. Try entering a different attribute or select another search criteria.";
	public static String noSearchAttributeEntered = "Attribute values must contain alphanumeric values. Try entering a different value.";
	public static String invalidPriceFormat = "You have entered an invalid price format. Try entering a positive number that does not exceed three decimal places. (Example: 217.511)";
	public static String invalidPriceBreakQuantity = "A price break quantity cannot be less than one. Try entering a number that is one or greater.";
	public static String duplicatePriceBreak = "You cannot have duplicate price break quantities. Try entering a different quantity";
	public static int maxRows = 100;
	public static String maxFindMessage = "More than 100 items have been found. Only the first 100 matches will be displayed.";
	public static String ALERT_TITLE = "Alert";
	public static String SUCCESS_TITLE = "Success";
	public static String RESOURCE_PATH = "resources/Tradeex";

	public static final String BASE_PARAM_NAME = "OBJECT_DATA";
	public static String UOM_DEFAULT_EA = "EA";

	public static Object lockObj = new Object();


	public static Vector arrayToVector(Object[] o)
	{
		Vector v = new Vector();
		int i = 0;
		for ( i = 0; i < o.length; ++i)
			v.addElement(o[i]);
		return v;
	}

	/**
	 * Encode some objects into strings suitable for sending through
	 * normal web channels.
	 */
	public static String encodeURLParameters(String str)
	{
		String encodedParameters = null;
		try
		{
			encodedParameters = FCUtilities.objectToString(str);

			String returnString = "parameterEncode=true&encodedParameters=" + encodedParameters;
			return returnString;
		}
			catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

 	/**
		 * Converts an object into its equivalent Serialized String
		 */
	public static String objectToString(Object object_to_be_stringized)
	throws IOException, StreamCorruptedException, OptionalDataException, ClassNotFoundException
	{

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(object_to_be_stringized);
		try
		{
			out.close();
		}
			catch(Exception e) {}
		try
		{
			byteOut.close();
		}
			catch(Exception e) {}

		byte[] byteObjOuts = byteOut.toByteArray();

		return encode(byteObjOuts);

	}


	/**
	 * Parses a date string using the Korean locale
	 */
	public static Date toSetDateFormat(String param){
		try{
			if(param==null) return null;

			return (java.util.Date)Formatter.parse(param, "java.sql.Types[" + java.sql.Types.DATE + "]", Locale.KOREA);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Restores the string-serialized Object back into Java Object
	 */
	public static Object stringToObject(String serialized_object_string)
		throws IOException, StreamCorruptedException, OptionalDataException, ClassNotFoundException
	{
		byte[] byteObjIns = decode(serialized_object_string);

		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteObjIns);
		ObjectInputStream in = new ObjectInputStream(byteIn);
		Object object_restored = in.readObject();
		try
		{
			byteIn.close();
		}
		catch(Exception e)  {}
		try
		{
			in.close();
		}
		catch(Exception e)  {}

		return object_restored;
	}


	public static String encode(byte[] obj_serialized)
	{
		byte[] encoded_obj = new byte[obj_serialized.length * 2];
		byte code;
		int  j = 0;
		for (int i = 0; i < obj_serialized.length; i ++)
		{
			code = obj_serialized[i];
			encoded_obj[j] = (byte) (0x40 | ((code & 0xf0)>>4));
			j++;                                                                                       
			encoded_obj[j] = (byte) (0x40 | (code & 0x0f));
			j++;
		}
		return new String(encoded_obj);
	}


	public static byte[] decode(String strObj_serialized)
	{
		byte[] encoded_obj  = strObj_serialized.getBytes(); // 2 units to make one
		byte[] obj_serialized = new byte[encoded_obj.length / 2];

		int   j = 0;
		for (int i = 0; i < encoded_obj.length; i = i + 2) {// two consecutive bytes to make one byte

			obj_serialized[j] = (byte) (((encoded_obj[i] & 0x0f)<<4 )|(encoded_obj[i + 1] & 0x0f));
			j++;                                                                                       
		}
		return obj_serialized;
	}


	/**
	 * converts the contents of a byte array into the original object
	 */
	public static Object byteArrayToObject(byte[] ba)
	{
		ObjectInputStream oin = null;
		Object o = null;
		try {
			oin = FCUtilities.byteArrayToObjectInputStream(ba);
			o = oin.readObject();
		}catch (Exception e)
		{
			System.out.println("\r\nERROR getting object from input stream " + e);
		}
		try
		{
			oin.close();
		}
		catch(Exception e){}
		return o;
	}

	/**
	 * converts the contents of the byte array into an object input stream
	 */
	public static ObjectInputStream byteArrayToObjectInputStream(byte[] ba)
	{
		ObjectInputStream oin = null;

		try {
			oin = new ObjectInputStream(new ByteArrayInputStream(ba));
		}catch (Exception e){
			return null;
		}
		return oin;
	}

	/**
	 * Gets the current time in millis and makes it avaliable for later
	 * retrieval and debugging. This is used to time specific sections
	 * of code.
	 */
	public static synchronized void checkTimer(String n, boolean start)
	{
		try {
			Long l = null;
			long al = 0;
			long tl = 0;
			long cnt = 0;
			if (start)
			{
				tracker.put(Thread.currentThread().toString() + n , new Long( System.currentTimeMillis()) );
			} else {
				l = (Long)tracker.get(Thread.currentThread().toString() + n);
				al = System.currentTimeMillis() - l.longValue();

				try {
					cnt = ((Long)counter.get(n)).longValue() + 1;
				} catch (Exception e) {
					cnt = 1;
				}

				counter.put(n, new Long(cnt));
				try {
					tl = ((Long)timers.get(n)).longValue() + al;
				}catch (Exception e) {
					tl = al;
				}
				timers.put(n, new Long(tl));
				al = tl/cnt;
			}
		} catch (Exception e) {
			System.out.println("Exception with checkTimer");
		}
		return;
	}
    
	/**
	 * Compares two strings
	 *
	 * @param s1 
	 * @param s2
	 * @param format string format
	 * @return int
	 */
	public static int compare(String s1, String s2, int format)
	{
		switch(format){
			case -1: // string
				return s1.compareTo(s2);
			case 1: // floating point number
				float f1 = Float.valueOf(s1).floatValue();
				float f2 = Float.valueOf(s2).floatValue();
				if(f1 > f2){ 
					return 1;
				}else if(f1 >= f2){
					return 0;
				}else{
					return -1;
				}
			case 2: // integer number
				long l1 = Long.valueOf(s1).longValue();
				long l2 = Long.valueOf(s2).longValue();
				if(l1 > l2){
					return 1;
				}else if(l1 >= l2){
					return 0;
				}else{
					return -1;
				}
		}
		return s1.compareTo(s2);
	}

	/**
	 * Utility functions to make dates easier to handle
	 * dateAfter(DATE)  -- Returns true if now is after DATE
	 * dateAfter(d1, d2) -- Returns true if d1 is after d2
	 * dateBefore(d1)   - same as above, but compares with before date
	 * dateBefore(d1, d2)
	 * dateCompare(d1, d2)   - dates less than a day apart are compared by calendar day,
	 * others by their full time value
	 * return values always return < 0 if d1<d2, = 0 if d1=d2 and > 0 if d1 > d2
	 */

	public static boolean dateAfter(Date d)
	{
		return FCUtilities.dateAfter(new Date(), d);
	}

	public static boolean dateAfter(Date d, Date compareTo)
	{
		return FCUtilities.dateCompare(d, compareTo) > 0;
	}

	public static boolean dateBefore(Date d)
	{
		return FCUtilities.dateBefore(new Date(), d);
	}

	public static boolean dateBefore(Date d, Date compareTo)
	{
		return FCUtilities.dateCompare(d, compareTo) < 0;
	}

	public static int dateCompare(Date d, Date compareTo)
	{
		if (Math.abs(d.getTime() - compareTo.getTime()) < MS_IN_DAY)
		{
			Calendar a = Calendar.getInstance();
			Calendar b = Calendar.getInstance();
			a.setTime(d);
			b.setTime(compareTo);
			if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR))
				return (a.get(Calendar.YEAR) - b.get(Calendar.YEAR));
			return (a.get(Calendar.DAY_OF_YEAR) - b.get(Calendar.DAY_OF_YEAR));
		}
		else
		{
			if ( d.equals(compareTo) )
			{
				return 0;
			}
			else return ( (d.after(compareTo)) ? (1) : (-1));
		}
	}


	/**
	 * Sometimes when reading data back, the date looks like this:
	 * Tue Jun 08 00:00:00 GMT+09:00 1999
	 * Which is invalid. So this removed the first " GMT" so that the Date constructor
	 * will take it.
	 */
	public static String fixGMTDate(String s)
	{
		int idx = 0;
		String tempdate = null;

		if ( null == s )
		{
			return null;
		}
		try {
			// copy the original just in case there is an error.
			// if there is an error we'll return originally date.
			tempdate = "" + s;
			idx = tempdate.indexOf("GMT");

			if (idx >= 0)
			{
				tempdate = tempdate.substring(0, idx) + tempdate.substring(idx + 10);
			}
		} catch (Exception e) {
			System.out.println("1 tempdate : " + tempdate);
		}
		return tempdate;
	}


	/**
	 * Invokes the classloader to receive a Class handle for the
	 * desired class, given its name.
	 */
	public static Class getClass(String s)
	{
		try {
			return Class.forName(s);
		} catch (Exception e) {
			System.err.println("Exception loading class name |" + s + "|");
			System.out.println("Exception loading class name |" + s + "|");
			e.printStackTrace(System.out);
			return null;
		}
	}


	// Looks up the error message for the given key
	public static String getError(String key) 
	{
		if (key != null) {
			return FCResource.getString("ERROR." + key);
		} else {
			return null;
		}
	}

	// Returns the global value stored under the key as a String
	public static String getGlobal(String key) 
	{
		if (key != null) {
			return (String) globals.get(key);
		} else {
			return null;
		}
	}


	// Returns the global value stored under the key as an Object
	public static synchronized Object getOGlobal(String key)  
	{
		return globals.get(key);
	}


	public static ThreadGroup getSocketThreadGroup() 
	{
		if (socketThreadGroup == null) 
		{
			socketThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(), "TXSocket Threads");
		}
		return socketThreadGroup;
	}
	
	public static String getStackTraceAsString(Throwable e) 
	{
		Throwable throwable;
	    if (e instanceof InvocationTargetException) {
	      throwable = ((InvocationTargetException)e).getTargetException();
	    } else {
	      throwable = e;
	    }

	    StringWriter sw = new StringWriter();
	    PrintWriter  pw = new PrintWriter(sw);
	    throwable.printStackTrace(pw);
	    StringBuffer sb = sw.getBuffer();
	    String message = throwable.getLocalizedMessage();
	    if (message != null) {
	        sb.insert(0, message+"\\r\\n\\r\\n");
	    }

	    return sb.toString().replace('\r', '\\').replace('\n', 'n');	  
	}
	
	public static boolean hasPermission(String key) 
	{
		try {
			Long l = new Long(key);
			return permissions.contains(l);
		} catch (Exception e) {
			return false;
		}
	}


	public static boolean isAtClient()
	{
		return atClient;
	}

	public static boolean isNetscape()
	{
		  return ((System.getProperty("java.vendor").indexOf("Netscape") > -1));
	}

	public static boolean isPriceFormat(String s)
	{
		String decimalSeparator = ".";
		int decimalCount = 0;
		for (int i = 0; i < s.length(); i++) {
			Character c = new Character(s.charAt(i));
			if ( !(Character.isDigit(s.charAt(i)) )) 
				if (!(c.toString()).equals(decimalSeparator))
					return false;
				else if (++decimalCount > 1)
					return false;
		}
		return true; 
	}
	
	public static boolean isIntFormat(String s, int length)
	{
		int decimalCount = 0;
		for (int i = 0; i < s.length(); i++) {
			Character c = new Character(s.charAt(i));
			if ( !(Character.isDigit(s.charAt(i)) )) 
				return false;
			else if (++decimalCount > length)
				return false;
		}
		return true; 
	}
	
	public static boolean isStatusLoaded()
	{
		return statusLoaded;
	}


	public static byte[] concatBytes( byte[] b1, int s1, byte[] b2, int s2 ) {

		byte[] nb = null;

		nb = new byte[ s1 + s2 ];

		if( b1 != null ) {
			System.arraycopy( b1, 0, nb, 0, s1 );
		}

		if( b2 != null ) {
			System.arraycopy( b2, 0, nb, s1, s2 );
		}

		return nb;

	}

	/**
	 * Function useful for catenating two vectors together. The elements of the
	 * second vector are appended to the first, which is returned. If an error
	 * occurs, whatever was copied so far is kept.
	 */
	public static Vector copyVector(Vector main, Vector aux)
	{
		try {
			for (int i = 0; i < aux.size(); i++)
			{
				main.addElement(aux.elementAt(i));
			}
		} catch (Exception e) {
		}
		return main;
	}


	public static void loadStatuses(Vector v)
	{
		statuses = v; 
		statusLoaded = true; 
	}

	/** Mergesort method, for doing stable sorts on the BUObjectCaches
	 * Takes the indices of the array and sorts them inplace.
	 * inOrder represents sort direction inOrder if true.
	 * @param BUObjectCache c
	 * @param String field
	 * @param int format
	 * @param boolean inOrder
	 */
	public static void mergeSort(BUObjectCache c, String field, int first, int last, boolean inOrder, int format) 
	{
		int midPoint;
		midPoint = (first + last) / 2;

		if (first < last)
		{
			FCUtilities.mergeSort(c, field, first, midPoint, inOrder, format);
			FCUtilities.mergeSort(c, field, midPoint + 1, last, inOrder, format);
			FCUtilities.merge(c, field, first, midPoint, midPoint + 1, last, inOrder, format);
		}
	}


	/** 
	 * Helper sort method for mergesort
	 * @see mergeSort(BUObjectCache c, String field, int first, int last, boolean inOrder)
	 */
	public static void mergeSort(BUObjectCache c, String field, int first, int last, boolean inOrder) 
	{
		FCUtilities.mergeSort(c, field, first, last, inOrder, -1);
	}

	/**
	 * Merge method.
	 * @see mergeSort(BUObjectCache c, String field, int first, int last, boolean inOrder, int format)
	 */
	public static void merge(BUObjectCache c, String field, int aFirst, int aLast, int bFirst, int bLast, boolean inOrder, int format)
	{
		int bIndex;

		bIndex = bFirst;

		for(int aIndex = aFirst; (aIndex <= aLast) && (bIndex <= bLast); aIndex++)
		{
			String aString = null;
			String bString = null;
			Object aObject = null;
			Object bObject = null;

			aObject = c.get(aIndex);
			bObject = c.get(bIndex);

			if (aObject instanceof String) {
				aString = (String)aObject;
				bString = (String)bObject;
			}
			else {
				aString = ((BUMapObject)aObject).getString( field );
				bString = ((BUMapObject)bObject).getString( field );
				
				//If strings are valid objects, the case sort them
				if (aString != null && bString != null){
					if(aString.equalsIgnoreCase(bString)){
						//Already ignored case - do absolutely nothing
					}else{
						aString = aString.toUpperCase();
						bString = bString.toUpperCase();
					}
				}else if(aString == null && bString == null){
					//Both strings are null - do absolutely nothing - not even toUpperCase()
				}else if(aString == null && bString != null){
					bString = bString.toUpperCase();
				}else if(aString != null && bString == null){
					aString = aString.toUpperCase();
				}	
			}

			if(aString == null && bString == null) continue;

			if( (inOrder && (bString == null || (aString != null && compare(aString, bString, format) > 0) )) || (!inOrder && (aString == null || (bString != null && compare(bString, aString, format) > 0) ))) 
			{
				// Moving data
				c.add(aIndex, c.get(bIndex));
				bIndex++;
				c.remove(bIndex);
				aLast++;
			}
		}
	}

	public static byte[] objectToByteArray(Object o)
	{
		ByteArrayOutputStream bao = null;
		ObjectOutputStream oos = null;
		byte[] b = null;

		if (o == null)
			return null;

		try {
			bao = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bao);
			oos.writeObject(o);

			b = bao.toByteArray();
		} catch (Exception e) {
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
		}

		try
		{
			bao.close();
		} catch (Exception e) {}
		try
		{
			oos.close();
		} catch (Exception e) {}
		return b;
	}

	/**  Method to convert the contents of a Vector full of serializable Business Objects
	 *   into a byte array.
	 */ 
	
	public static byte[] objectVectorToByteArray(Vector v)
	{
		ByteArrayOutputStream bao = null;
		ObjectOutputStream oos = null;
		Object o = null; 
		byte[] b = null;    

		try {
			bao = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bao);

			for (int i=0; i<v.size(); i++) {
				o = v.elementAt(i);
				oos.writeObject(o);
			}
			b = bao.toByteArray();
		} catch (Exception e) {
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
		}

		try
		{
			bao.close();
		} catch (Exception e) {}
		try
		{
			oos.close();
		} catch (Exception e) {}
		return b;
	}

	
	/* For serializing Objects as Strings */

	public static String objectVectorToString(Vector v)
	{
		String toReturn = "";

		Object o = null; 
	    
		try {
			for (int i=0; i<v.size(); i++) {
					o = v.elementAt(i);
					toReturn = toReturn + objectToString(o);
			}
		} catch (Exception e) {
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
			return null;
			
		}

		
		return (toReturn);
	}
	/**
	 * This method will run through a number of process to recreate
	 * a Date from a String.  The String may have been parsed, created
	 * with the simpleDateFormat class, or just the String
	 */
	public static Date parseDate(String s)
	{
		DateFormat df = null;
		Date d = null;
		String pattern = new SimpleDateFormat().toPattern();
		String year = "";
		int newyear = 0;
		int mdx = 0;
		int ddx = 0;
		int ydx = 0;
		int idx = 0;

		if (null == s)
		{
			return null;
		}
		if (s.length() < 1)
		{
			return null;
		}
		try
		{
			df =    DateFormat.getDateInstance(DateFormat.MEDIUM);
			df.setTimeZone(TimeZone.getDefault());
			d = df.parse(s, new ParsePosition(0));
			Calendar cal = df.getCalendar();
			cal.setTime(d);
			int tempyear = cal.get(Calendar.YEAR);

			if ((tempyear - 1900) < 70)
		    {
				cal.set(Calendar.YEAR, tempyear+100); //change year from 1902 to 2002
		    }
			d = cal.getTime();
		}
		catch (Exception e)
		{
			try
			{
				df =    DateFormat.getDateInstance(DateFormat.LONG);
				df.setTimeZone(TimeZone.getDefault());
				d = df.parse(s, new ParsePosition(0));
				Calendar cal = df.getCalendar();
				cal.setTime(d);
				int tempyear = cal.get(Calendar.YEAR);

				if ((tempyear - 1900) < 70)
			    {
					cal.set(Calendar.YEAR, tempyear+100); //change year from 1902 to 2002
			    }
				d = cal.getTime();
			}
			catch (Exception e2)
			{
				try
				{
					return new java.util.Date(s);
				}
				catch (Exception e3)
				{
					return null;
				}
			}
		}

		try
		{
			if (d == null)
				d = new java.util.Date(s);
		}
		catch (Exception e)
		{
		}

		if (d == null)
		{
			try
			{
				mdx = pattern.indexOf("M");
				ydx = pattern.indexOf("y");
				ddx = pattern.indexOf("d");

				String seperator = "-";

				if ((idx = s.indexOf("-")) == -1)
				{
					seperator = "/";
				}

				/**
				 * Here we check the position of the year in relation to the date and month field
				 * This will ensure that the parse does no crossover between month and year
				 */
				if ( ydx > mdx && ydx > ddx )
					idx = s.lastIndexOf(seperator) + 1;
				else if ( ydx < mdx && ydx < ddx )
					idx = 0;
				else
					idx = s.indexOf(seperator) + 1;

				/**
				 * Here we verify the yyyy string used by the SimpleDateFormat pattern
				 * Depending on what was entered, there will be more or less y characters to parse.
				 * We only care about the last 2 keeping it consistent
				 */
				year = s.substring(idx, idx + 2);
				newyear = FCUtilities.toInt(year);

				/**
				 * If the newyear, ie. yy is less than 70, think Y2K
				 * for example, if the default pattern is used and implemented, the year is set to 1902
				 * 70 provides some wiggle room for the outer range past 2000, but keeping in mind
				 * performance issues
				 */

				if (newyear < 70)
					s = s.substring(0, idx) + (2000 + newyear) + s.substring(idx + 2);
				else
					s = s.substring(0, idx) + (1900 + newyear) + s.substring(idx + 2);

				d = new java.util.Date(s);
			}
			catch (Exception e){}
		}

		return d;
	}

	/**
		 * This method will run through a number of process to recreate
		 * a Date from a String.  The String may have been parsed, created
		 * with the simpleDateFormat class, or just the String
		 */
	public static Date parseDate(String s, Locale locale)
	{
		DateFormat df = null;
		Date d = null;
		String pattern = new SimpleDateFormat().toPattern();
		String year = "";
		int newyear = 0;
		int mdx = 0;
		int ddx = 0;
		int ydx = 0;
		int idx = 0;

		if (null == s)
		{
			return null;
		}
		if (s.length() < 1)
		{
			return null;
		}
		try
		{
			df =    DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			df.setTimeZone(TimeZone.getDefault());
			d = df.parse(s, new ParsePosition(0));
			Calendar cal = df.getCalendar();
			cal.setTime(d);
			int tempyear = cal.get(Calendar.YEAR);

			if ((tempyear - 1900) < 70)
			{
				cal.set(Calendar.YEAR, tempyear+100); //change year from 1902 to 2002
			}
			d = cal.getTime();
		}
		catch (Exception e)
		{
			try
			{
				df =    DateFormat.getDateInstance(DateFormat.LONG, locale);
				df.setTimeZone(TimeZone.getDefault());
				d = df.parse(s, new ParsePosition(0));
				Calendar cal = df.getCalendar();
				cal.setTime(d);
				int tempyear = cal.get(Calendar.YEAR);

				if ((tempyear - 1900) < 70)
				{
					cal.set(Calendar.YEAR, tempyear+100); //change year from 1902 to 2002
				}
				d = cal.getTime();
			}
			catch (Exception e2)
			{
				try
				{
					return new java.util.Date(s);
				}
				catch (Exception e3)
				{
					return null;
				}
			}
		}

		try
		{
			if (d == null)
				d = new java.util.Date(s);
		}
		catch (Exception e)
		{
		}

		if (d == null)
		{
			try
			{
				mdx = pattern.indexOf("M");
				ydx = pattern.indexOf("y");
				ddx = pattern.indexOf("d");

				String seperator = "-";

				if ((idx = s.indexOf("-")) == -1)
				{
					seperator = "/";
				}

				/**
			 * Here we check the position of the year in relation to the date and month field
			 * This will ensure that the parse does no crossover between month and year
			 */
				if ( ydx > mdx && ydx > ddx )
					idx = s.lastIndexOf(seperator) + 1;
				else if ( ydx < mdx && ydx < ddx )
					idx = 0;
				else
					idx = s.indexOf(seperator) + 1;

				/**
			 * Here we verify the yyyy string used by the SimpleDateFormat pattern
			 * Depending on what was entered, there will be more or less y characters to parse.
			 * We only care about the last 2 keeping it consistent
			 */
				year = s.substring(idx, idx + 2);
				newyear = FCUtilities.toInt(year);

				/**
			 * If the newyear, ie. yy is less than 70, think Y2K
			 * for example, if the default pattern is used and implemented, the year is set to 1902
			 * 70 provides some wiggle room for the outer range past 2000, but keeping in mind
			 * performance issues
			 */

				if (newyear < 70)
					s = s.substring(0, idx) + (2000 + newyear) + s.substring(idx + 2);
				else
					s = s.substring(0, idx) + (1900 + newyear) + s.substring(idx + 2);

				d = new java.util.Date(s);
			}
			catch (Exception e){}
		}

		return d;
	}

	public static void removeGlobal(String key)
	{ 
		globals.remove(key); 
	}

	/**
	 * Utility method to round a double given the precision
	 * @param double    the original number
	 * @param int       the precision to round it to
	 * @return double   the rounded double
	 */
	public static double roundDouble(double number, int precision)
	{
		String s = "" + number;

		// Short out if its zero
		if(s.equals("0")) return number;

		BigDecimal bd;

		// If string values using E notation, the String constructor will not work properly
		if(s.indexOf('E') != -1){
			bd = new BigDecimal(number); 
		}else{
			bd = new BigDecimal(s); 
		}

		bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
		number = bd.doubleValue();
		return number;
	}

	/**
	 * Utility method to round a double given the precision and return it as a string.
	 * @param double    the original number
	 * @param int       the precision to round it to
	 * @return String   the rounded double
	 */
	public static String roundString(double number, int precision)
	{
		String s = "" + number;
		BigDecimal bd;

		// If string values using E notation, the String constructor will not work properly
		if(s.indexOf('E') != -1){
			bd = new BigDecimal(number); 
		}else{
			bd = new BigDecimal(s); 
		}

		bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
		return bd.toString();

	}




	public static void setAtClient(boolean b)
	{
		atClient = b;
	}

	public static void setGlobal(String key, Object val)
	{
		if (val == null) 
			val = "";
		if (key != null) {
			globals.put(key, val);
		}
	}


	public static boolean toBool(String s)
	{
		try {
			s = s.trim();
			if (s.equalsIgnoreCase("true")) {
				return true;
			} else if (Integer.parseInt(s) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) 
		{
			return false; 
		}
	}
	public static Date toDate(String s)
	{
		Date d = null;
		s = s.trim();
		try
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			d = df.parse(s);
		}
		catch ( ParseException parseexception)
		{
			System.out.println("In TXUtilities.toDate: invalid format ->" +s);
			// Date is not on "yyyy/MM/dd HH:mm" format; check if  can be used
			// the constructor of utilDate
			try
			{
				s = fixGMTDate( s );
				d = new java.util.Date( s );
				
			} catch (Exception e) {
				System.out.println("Exception creating new utilDate " + e + " s = " + s);
				return null;
			}
		}
		return d;
	}

	public static Date toLongDate(String s)
	{
		Date d = null;
		long date = 0;
		if (null == s)
		{
			return null;
		}
		if (s.length() < 1)
		{
			return null;
		}

		try
		{
			date = Long.parseLong(s);
			d = new Date(date);
			return d;
		}
		catch (Exception e)
		{
			System.out.println("Exception creating new utilDate " + e + " s = " + s);
			return null;
		}

	}
	public static String toDateFormat(String s)
	{
		int idx = -1;
		int zdx = -1;
		String ret = "";

		if (null == s)
		{
			return s;
		}

		s = FCUtilities.fixGMTDate(s) ;     //Fixing GMT --issue

		if ((idx = s.indexOf("-")) < 4)
		{
			return s;
		}
		zdx = s.lastIndexOf("-") + 3;

		s = s.substring(0, zdx);
		ret = s.substring(5, zdx) + "-" + s.substring(0, 4);
		return FCStringUtilities.replaceText(ret, "-", "/");
	}
	public static String toDateDispFormat(String s)
	{
		if (s == null || s.equals(""))
			return "";

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date d = FCUtilities.toDate(s);
		return d == null ? "" : dateFormat.format(d);
	}
	public static String toDateLongFormat(String s)
	{

		try
		{

			DateFormat df = null;

			if (null == s)
			{
				return null;
			}

			if (s.length() > 0 && s.indexOf("-", 0) < 0 ) //accepts yyyy-MM-dd HH:mm:ss format
			{
				s = FCUtilities.toSQLDate(s).toString() ;
			}

			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);   

			Date dt = df.parse(s);

			long timeMillis = dt.getTime();
			Long myDate = new Long(timeMillis);
			return  myDate.toString();

		}catch(Exception e)
		{      
			if(!s.equals(""))
			System.out.println("toDateLongFormat(" + s + ") does not work!!! fix me!!!!!! :" + e);
			return null;
		}

	}

	public static String toDateTimeLongFormat(String s)
	{
		try
		{
			
			if (null == s)
			{
				return null;
			}

			if (s.length() > 0 && s.indexOf("-", 0) < 0 ) //accepts yyyy-MM-dd HH:mm:ss format 
			{
				s = FCUtilities.toSQLDate(s).toString() ;
			}

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

			Date dt = df.parse(s);

			// shift the parsed time by 12 hours (3600000 is one hour in millis)
			long timeMillis = dt.getTime() + (3600000 * 12);

			Long myDate = new Long(timeMillis);
			return  myDate.toString();
		}catch(Exception e)
		{       
			if(!s.equals(""))
			System.out.println("toDateTimeLongFormat(" + s + ") does not work!!! fix me!!!!!! :" + e);
			return null;
		}
	}

	public static Timestamp toSQLDate(String s)
	{
		try {
			System.out.println("toSQLDate s : " + s);
			System.out.println("toSQLDate toDate(s) : " + FCUtilities.toDate(s));
			System.out.println("toSQLDate toDate(s).getTime() : " + FCUtilities.toDate(s).getTime());
		
			return new Timestamp(FCUtilities.toDate(s).getTime());
		} catch (Exception e) {
			return null;
		}
		
		
	}
	/**
	 * Purpose: Used to change string value to a double
	 */
	public static double toDouble(String s)
	{
		try
		{
			s = s.trim();
			String newString = FCStringUtilities.replaceText(s, ",", ""); 
			return Double.valueOf(newString).doubleValue(); 
		}
		catch(Exception e)
		{
			return 0d;
		}
	}

	public static double toDouble(String s, Locale loc) {
		double ret = 0;
		NumberFormat nf = NumberFormat.getInstance();
		if ((s == null) || (s.length() < 1))
			return ret;
		try {
			s = s.trim();
			if (loc != null)
				nf = NumberFormat.getInstance(loc);
			ret = nf.parse(s).doubleValue();
		} catch (Exception e) {
			System.out.println(
				"Exception converting to double with locale of "
					+ loc
					+ " and String of "
					+ s);
			e.printStackTrace();
		}

		return ret;
	}
	/**
	 * Purpose: Converts Double Bits to Double, They can be saved into the database 
	 * with more ease
	 */
	public static double bitsToDouble(String s)
	{
		try
		{
			s = s.trim();
			double temp = Double.longBitsToDouble(new Long(s).longValue());
			return temp;
		}
		catch(Exception e)
		{
			return 0d;
		}
	}

	public static String doubleToBits(String s)
	{

		try
		{
			s = s.trim();
			long doubleBits;
			if (s==null || s.equals("")) s="0";
			doubleBits = Double.doubleToLongBits(new Double(s).doubleValue());
			return new Long(doubleBits).toString();
		}
		catch(Exception e)
		{
			return "0";
		}

	}

	/**
	 * Purpose: Used the change the string value to a float
	 */
	public static float toFloat(String s)
	{
		try
		{
			s = s.trim();
			return Float.valueOf(s).floatValue();
		}
		catch(Exception e)
		{
			return 0f;
		}
	}
	/**
	 * Purpose: To change a string value to an integer
	 *
	 * Note: removes instonces of a comma and a decimal
	 */
	public static int toInt(String s)
	{
		int idx = 0;

		if (s == null)
		{
			return 0;
		}

		if ((idx = s.indexOf(".")) >= 0)
		{
			s = s.substring(0, idx);
		}

		try
		{
			s = s.trim();
			String newString = FCStringUtilities.replaceText(s, ",", "");
			return Integer.valueOf(newString).intValue();
		}
		catch(Exception e)
		{
			return 0;
		}
	}
	
	public static int toInt(String s, Locale loc) {
		int ret = 0;
		NumberFormat nf = NumberFormat.getInstance();
		if ((s == null) || (s.length() < 1))
			return ret;
		try {
			s = s.trim();
			if (loc != null)
				nf = NumberFormat.getInstance(loc);
			ret = nf.parse(s).intValue();
		} catch (Exception e) {
			System.out.println(
				"Exception converting to int with locale of "
					+ loc
					+ " and String of "
					+ s);
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Purpose: To change a string into a long value
	 */
	public static long toLong(String s)
	{
		int idx = 0;
		DecimalFormat df = null;

		if ((s == null) || (s.length() < 1))
		{
			return 0;
		}

		try
		{
			s = s.trim();
			s = FCStringUtilities.replaceText(s, ",", "");

			if (s.indexOf("E") > 0)
			{
				try
				{
					df = new DecimalFormat();
					return ((Long) df.parse(s, new ParsePosition(0))).longValue();
				}
				catch (Exception e)
				{
					System.out.println("Exception using e notation " + e);
				}
			}

			if ((idx = s.indexOf(".")) >= 0)
			{
				s = s.substring(0, idx);
			}

			return Long.valueOf(s).longValue();
		}
		catch(Exception e)
		{
			return 0l;
		}
	}


	public static long toLong(String s, Locale loc) {
		long ret = 0;
		NumberFormat nf = NumberFormat.getInstance();
		if ((s == null) || (s.length() < 1))
			return ret;
		try {
			s = s.trim();
			if (loc != null)
				nf = NumberFormat.getInstance(loc);
			ret = nf.parse(s).longValue();
		} catch (Exception e) {
			System.out.println(
				"Exception converting to long with locale of "
					+ loc
					+ " and String of "
					+ s);
			e.printStackTrace();
		}

		return ret;
	}

	public static String convertSymbolsToDecimal(String source) {
		String seperator = null;
		String decimal = null;
		if (source == null)
			return null;

		
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		seperator = String.valueOf(dfs.getGroupingSeparator());
		decimal = String.valueOf(dfs.getDecimalSeparator());
		int idx = -1;
		
		while ((idx = source.indexOf(seperator, idx + 1)) >= 0) {
			String s1 = source.substring(0, idx);
			String s2 =
				source.substring(idx + 1, source.length());
				source = s1 + s2;
				idx++;
		}

		idx = source.indexOf(decimal, idx + 1);
		if (idx != -1) {
			String s1 = source.substring(0, idx);
			String s2 =
				source.substring(idx + 1, source.length());
				source = s1 + "." + s2;
				idx++;
		}
		

		return source;
	}
	
	public static String convertSymbolsToLocalizedDecimal(String source, boolean locSource) {
		String seperator="," ;
		String decimal=".";
		if (source == null)
			return null;

		if (locSource) {
				DecimalFormatSymbols dfs = new DecimalFormatSymbols();
				source = FCFormat.stripCharsFromString(source, " ");
				source = FCFormat.stripCharsFromString(source, "\u00a0");
				seperator = String.valueOf(dfs.getGroupingSeparator());
				decimal = String.valueOf(dfs.getDecimalSeparator());
		}
		
		int idx = -1;
		while ((idx = source.indexOf(seperator, idx + 1)) >= 0) {
			String s1 = source.substring(0, idx);
			String s2 =
				source.substring(idx + 1, source.length());
				source = s1 + s2;
				idx++;
		}

		idx = source.indexOf(decimal, idx + 1);
		if (idx != -1) {
			String s1 = source.substring(0, idx);
			String s2 =
				source.substring(idx + 1, source.length());
				source = s1 + "." + s2;
				idx++;
		}
		

		return source;
	}
	
	public static String getSessionUserDecimalSeparator(){
	    String ret = null;
		Locale loc = FCUtilities.getSessionUserLocale();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(loc);
		ret = "" + dfs.getDecimalSeparator();
		return ret;
	}
	public static Locale getSessionUserLocale() {
		return sessionUserLocale;
	}

	public static void sortArrays(
		CollationKey[] key,
		int[] intArray,
		boolean inOrder) {
		CollationKey temp;
		int position = 0;

		if (inOrder) {
			for (int i = 0; i < key.length; i++) {
				for (int j = i + 1; j < key.length; j++) {
					if (key[i].compareTo(key[j]) > 0) {
						temp = key[i];
						position = intArray[i];

						key[i] = key[j];
						intArray[i] = intArray[j];

						key[j] = temp;
						intArray[j] = position;
					}
				}
			}
		} else
			{
			for (int i = 0; i < key.length; i++) {
				for (int j = i + 1; j < key.length; j++) {
					if (key[i].compareTo(key[j]) < 0) {
						temp = key[j];
						position = intArray[j];

						key[j] = key[i];
						intArray[j] = intArray[i];

						key[i] = temp;
						intArray[i] = position;
					}
				}
			}
		}
	}

	public static String getTimeStamp()
	{
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'-0'S':'SS");
		return d.format(new Date());
	}

	public static String getPayLoadID()
	{
		Integer randomID = new Integer((int)(Math.random() * 99));
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String payload = d.format(new Date()) + ((randomID.intValue() <= 9) ? ("0" + randomID.toString()) : (randomID.toString()))+"@host.example";
		return payload;
	}
	public static String [] sort(String [] s){
		String []s2 = new String[ s.length];
		int n = s.length;
		s2 = s;
		for (int i = (n - 1); i >= 0; i--)
		{
		  for (int j = 0; j < i; j++)
		  {
		    if (s2[j].compareTo(s2[j + 1]) > 0)
		    {
		      String temp = s2[j];
		      s2[j] = s2[j + 1];
		      s2[j + 1] = temp;
		    }
		  }
		}
		return s2;
	}

	public static void quickSort(
		CollationKey[] key,
		int[] intArray,
		int low,
		int high,
		boolean inOrder) {
		CollationKey temp;
		CollationKey pivot;
		int lo = low;
		int hi = high;
		int holder = 0;
		int pivotInt;

		if (lo >= hi) {
			return;
		}

		if (lo == hi - 1) {

			if (inOrder) {
				if (key[lo].compareTo(key[hi]) > 0) { 
					holder = intArray[lo];
					temp = key[lo];

					intArray[lo] = intArray[hi];
					intArray[hi] = holder;

					key[lo] = key[hi];
					key[hi] = temp;
				}
			} else if (key[hi].compareTo(key[lo]) > 0) {
				temp = key[lo];
				holder = intArray[lo];

				intArray[lo] = intArray[hi];
				intArray[hi] = holder;

				key[lo] = key[hi];
				key[hi] = temp;
			}
			return;
		}

		pivot = key[(lo + hi) / 2];
		pivotInt = intArray[(lo + hi) / 2];
		key[(lo + hi) / 2] = key[hi];
		key[hi] = pivot;

		intArray[(lo + hi) / 2] = intArray[hi];
		intArray[hi] = pivotInt;

		while (lo < hi) {
			if (inOrder) {
				while (key[lo].compareTo(pivot) <= 0 && lo < hi) {
					lo++;
				}
			} else {
				while (key[lo].compareTo(pivot) >= 0 && lo < hi) {
					lo++;
				}
			}
			if (inOrder) {
				while (pivot.compareTo(key[hi]) <= 0 && lo < hi) {
					hi--;
				}
			} else
				while (pivot.compareTo(key[hi]) >= 0 && lo < hi) {
					hi--;
				}

			if (lo < hi) {
				temp = key[lo];
				holder = intArray[lo];

				key[lo] = key[hi];
				key[hi] = temp;

				intArray[lo] = intArray[hi];
				intArray[hi] = holder;
			}
		}
		key[high] = key[hi];
		key[hi] = pivot;

		intArray[high] = intArray[hi];
		intArray[hi] = pivotInt;

		quickSort(key, intArray, low, lo - 1, inOrder);
		quickSort(key, intArray, hi + 1, high, inOrder);
	}


	public static String createOrderString(
		String[] replaceWhat,
		String[] replaceWith,
		String cxmlOrder) {
		int i = 0;
		int j = -1;

		while (i < replaceWhat.length
			&& replaceWhat.length == replaceWith.length) {
			String what = replaceWhat[i];
			String with = replaceWith[i];

			j = -1;

			while ((j = cxmlOrder.indexOf(what)) != -1) {
				String x = new String();

				x = cxmlOrder.substring(0, j);
				x += with;
				x += cxmlOrder.substring(j + what.length(), cxmlOrder.length());
				cxmlOrder = x;
			}                                 
			i++;
		}                                 
		return cxmlOrder;
	}

	/**
	 * Utility method that will create a character buffer
	 * and return a string containing count spaces.
	 */

	public static String spaces(int count)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) 
		{
			sb.append( ' ');
		}
		return sb.toString();
	}

	/**
	 * creates an Properly String with Locale constructs (cc_ll)
	 * example of input:  enUS, enAU(default),fr
	 * from a list of user's session locales.
	 *
	 * return the lcoale string; if locale does not exist,
	 * returns the default
	 */
	public static String retrieveLocaleFromList( String localeString,
												 String localeList,
												 String defString )
	{
		StringTokenizer	localeTokenizer = null;
		String          singleSessionLocale = null;
		String 			language        = null,
						country         = null, 
						variant         = null;
		boolean 		localeExists    = false;
		int index = 0;

		if ( (localeString==null) || (localeList==null) )
		  return defString;

		localeTokenizer = new StringTokenizer(localeString, ","); // only get first locale in stored String: "enUS-Unix, enUS"

		if(localeTokenizer.hasMoreElements())
			localeString = localeTokenizer.nextToken(); // will be in form of "enUS-Unix"
		
		
		// in case form: en-US-Unix
		localeString = localeString.replace('-', '_');
			
		
	   // localeString will get overwritten at each if statement
		// failure to exist will then return last value of localeString
		
		localeTokenizer =  new StringTokenizer( localeString, "_" ); // sees en_US
		if(localeTokenizer.hasMoreElements())
			language  = localeTokenizer.nextToken().toLowerCase();
		if(localeTokenizer.hasMoreElements())
			country   = localeTokenizer.nextToken().toUpperCase();
		else country = "";
		if(localeTokenizer.hasMoreElements())
			variant   = localeTokenizer.nextToken();
		else variant="";
			
		Locale tempLocale = new Locale(language, country, variant);

		if(tempLocale.getCountry().equals("95")){
			if(tempLocale.getVariant() != null)
				localeString = new Locale(tempLocale.getLanguage(),tempLocale.getVariant()).toString();
			else{
				while(index > -1){
					index = localeString.indexOf("_95");
					localeString = FCStringUtilities.replaceText(localeString, "_95", null);
				}
				
			}
		}
		
		tempLocale = null;

		if (variant != "")  // look for exact match;   enUS-Unix,enUS
		 {	 
			localeString = language + "_" + country+ "_" + variant;  
			
			localeTokenizer = new StringTokenizer( localeList, "," );

			while( localeTokenizer.hasMoreElements() ) {

				singleSessionLocale = localeTokenizer.nextToken();

				if( singleSessionLocale.equals( localeString ) ) {

			localeExists = true;

			break;

				}
	
			}
		 }
		
		
    if (!localeExists)
     if(country != "")  // look for language and country (e.g. en_US)
     {
      localeString = language + "_"+country;
	
				localeTokenizer = new StringTokenizer( localeList, "," );

				while( localeTokenizer.hasMoreElements() ) {

					singleSessionLocale = localeTokenizer.nextToken();

					if( singleSessionLocale.equals( localeString ) ) {

						localeExists = true;
            break;

					}
		
        }

     }

		
    if (!localeExists)
     { 
      localeString = language;
	
				localeTokenizer = new StringTokenizer( localeList, "," );

				while( localeTokenizer.hasMoreElements() ) {

					singleSessionLocale = localeTokenizer.nextToken();

					if( singleSessionLocale.equals( language ) ) {

						localeExists = true;
            localeString = language+"_";
						break;

					}
		
        }
     }	


		
		//reset to global default from client
		if (!localeExists)      
			localeString = defString;  //return default
		return localeString;
	}

	/*
	* compareMaps
	* compare two given HashMaps and return the left over data in the second one
	*/
	@SuppressWarnings("unchecked")
	public static HashMap compareMaps(HashMap h1, HashMap h2)
	{
		Set s = h1.entrySet();
		Iterator i = s.iterator();
		while(i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();
			if(h2.containsKey(e.getKey()))
				h2.remove(e.getKey());
		}
		return h2;
	}

	public static boolean moveFile(String org,String target){
		boolean isMove=false;

		for(int i=0; i<org.length();i++)
		{
			File sf = new File(org);
			if(sf.exists()){
				File tf = new File(target);
				createDir(target);
				isMove = sf.renameTo(tf) || isMove;
			}
		}

		return isMove;
	}

	public static void createDir(String s) {
		
	
		int i=0;
		int j = s.lastIndexOf(System.getProperty("file.separator"));

		for(i=s.indexOf(System.getProperty("file.separator"),i);
			i>-1&& i<= j;
			i=s.indexOf(System.getProperty("file.separator"),i+1)){
				if(s.substring(0,i).compareTo("")!=0){
					File dir = new File(s.substring(0,i));
				if(!dir.isDirectory())
					dir.mkdir();
				}
			
		}

	}

	public static String NulltoString (String s) {
		if (s == null) {
			s ="";
		}
		return s;
	}

	
	//
	// PlugIn Invokers
	public static void invokeTask(String login, Vector invocationContainers) {
		invocationContainers.addElement(login);
	}

	//
	// PlugIn Invokers
	public static void transmitEvents(String login, Vector events) {
		for (int i=0; i<events.size(); i++) {

		}
	}	


	// Converts each character into a \\uXXXX escape sequence
	public static String encode(String s) {

		StringBuffer uni_s = new StringBuffer();
		String temp_s = null;
		for (int i = 0; i < s.length(); i++) {
			temp_s = Integer.toHexString(s.charAt(i));
			while (temp_s.length() < 4)
				temp_s = "0" + temp_s;
			uni_s.append("\\u" + temp_s);
		}
 
		return uni_s.toString();
	}



	public static String escapeDecode(String uni) {

		StringBuffer str = new StringBuffer();
		int i = uni.indexOf("%u");

		while (i > -1) {
			str.append(uni.substring(0, i));
			str.append(String.valueOf((char) Integer.parseInt(uni.substring(i + 2, i + 6), 16)));
			uni = uni.substring(i + 6);
			i = uni.indexOf("%u");
		}
		str.append(uni);

		return str.toString();
	}


	public static String toKorean(String s) {
		try {

		    if (s == null || s.length() == 0) {
		        return null;
		    } // if

		    s = new String(s.getBytes("8859_1"), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			return null;
		}

		return s;
	}
 

	
	public static String getMessage(String key)
	{
		FCUtilities.validateResourceTable();
		return FCUtilities.toKorean(resourceTable.getMessage(key));
	}


	public static void validateResourceTable()
	{
		if (validateResourceTable && resourceTable.isModified())
		{
			try
			{
				resourceTable.reload();
			}
			catch (Exception ignore) {}
		}
	}
	
	public static String htmlSourcePrint(String htmlSource) {

		char CHA_LEFT_BRACKET = '<';
		char CHA_RIGHT_BRACKET = '>';
		String STR_META_LEFT_BRACKET = "&lt";
		String STR_META_RIGHT_BRACKET = "&gt";

		int Irow;
		char Ccharacter;
		StringBuffer changeTagBuffer = new StringBuffer(htmlSource);
		changeTagBuffer.ensureCapacity(htmlSource.length() * 2);
		try {
			for (Irow = changeTagBuffer.length() - 1; Irow > -1; Irow--) {
				Ccharacter = changeTagBuffer.charAt(Irow);
				if (Ccharacter == CHA_RIGHT_BRACKET) {
					changeTagBuffer.replace(Irow, Irow + 1, STR_META_RIGHT_BRACKET);
				} else if (Ccharacter == CHA_LEFT_BRACKET) {
					changeTagBuffer.replace(Irow, Irow + 1, STR_META_LEFT_BRACKET);
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			changeTagBuffer = new StringBuffer("\n<pre>\n\n</pre>\n");
		}
		return changeTagBuffer.toString();
	}
	
	public static String replaceSpecialStr(String s){

		if(s==null) return null;
		String[] etcValue={"\'","||",";","--","\""};
		for(int i=0;i<etcValue.length;i++){
		s = FCStringUtilities.replaceText(s,etcValue[i],"`");
		}
		return s;
	
	}

	public static boolean copyFile(String org,String target){
		FileInputStream fis=null;
		FileOutputStream fout=null;

		boolean isSuccess=true;
		byte[] bin;


		try{
			fis =new FileInputStream(org);
			bin = new byte[fis.available()];
			fis.read(bin);

			createDir(target);
			fout = new FileOutputStream(target);
			fout.write(bin);
			fis.close();
			fout.close();

		
		}catch(IOException e){
			e.printStackTrace();
			isSuccess=false;
		}
		return isSuccess;
	}


	
	public static String hanChk(String num ) {
		String[] hanNumber = {"영", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구"};
		String[] fourFour = {"일", "만", "억", "조"};
		String[] fourDigit = {"일", "십", "백", "천"};
		String delimiter = " ";	
		int bPos = 0, sPos = 0, digit = 0;
		String szDigit = "";
		boolean is_start = false;
		boolean appendFF = false;	
		int len = num.length();
		String szHan = "";

		for ( int i = len-1 ;  i >= 0  ; --i  )
		{
			szDigit = num.substring(i, i+1);
			digit = Integer.parseInt(szDigit);

			if ( digit != 0 )    // 숫자가 0이 아니면
			{
				if ( bPos != 0 && sPos == 0 )
				{
					if ( is_start == true )
						szHan += delimiter;
					szHan += fourFour[bPos];
					appendFF = false;	
				}					
				if ( bPos != 0 && appendFF == true )
				{
					if ( is_start == true )
						szHan += delimiter;
					szHan += fourFour[bPos];
					appendFF = false;
				}
				if ( sPos != 0 )
					szHan += fourDigit[sPos];
				szHan += hanNumber[digit];
				is_start = true;
			}
			else			// 숫자가 0이면
			{
				if ( sPos == 0 && bPos != 0 )
					appendFF = true;
			}			// if ( digit != 0 )   else
			
			if ( ++sPos % 4 == 0 )  // sPos = 4 자릿수이다.
			{
				sPos = 0;
				bPos++;
				if (bPos >= 4)
					return "(범위초과)";
			}
		}

		if ( is_start == false )
			szHan += hanNumber[0];

		String rslt = "";
		for(int i = szHan.length()-1; i >=0 ; --i)
			rslt += szHan.substring(i, i+1);
		return rslt;
	}

}
