package wdf.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The FCResource class defines the ResourceBundle that is read if properties are
 * required. It defines GET functions for strings, objects etc.
 *
 */

public final class FCResource {
   
   protected static ResourceBundle resource         = null;
   protected static ResourceBundle clientClasses    = null;
   protected static ResourceBundle clientColors     = null;
   protected static Hashtable      imageCache       = new Hashtable();

////////////////////////////////////////////////////////////

   /**
    * Constructor for the FCResource object.
    */
   protected FCResource() { }

   /**
    * Create an int[] from a comma-delimited string.
    *
    * @param string  String to be parsed.
    * @return        The comma-delimited values as ints.
    */
   private static int[] decodeIntArray(String string) {

      StringTokenizer tokenizer = new StringTokenizer(string, ",");
      int[]           result    = new int[tokenizer.countTokens()];
      int             index     = 0;

      while (tokenizer.hasMoreTokens())
         result[index++] = Integer.parseInt(tokenizer.nextToken().trim());

      return result;
   }

   /**
    * Create a String[] from a comma-delimited string.
    *
    * @param string  String to be parsed.
    * @return        The trimmed comma-delimited values, or null if string is null.
    */
   private static String[] decodeStringArray(String string) {

      if (string == null) return null;

      StringTokenizer tokenizer = new StringTokenizer(string, ",");
      String[]        result    = new String[tokenizer.countTokens()];
      int             index     = 0;

      while (tokenizer.hasMoreTokens())
         result[index++] = tokenizer.nextToken().trim();

      return result;
   }

   /**
    * Build a ResourceBundle found in a file.
    *
    * @param basename         Base name of the ResourceBundle.
    * @exception MissingResourceException
    */
   public static void getBundle(String basename)
   throws MissingResourceException {

	   try {
		   resource = ResourceBundle.getBundle(basename);
	   } catch (Exception e) {
		   System.err.println("error getting bundle: "+e);
		   e.printStackTrace();
	   }
   }

   /**
    * Build a ResourceBundle found in a file.
    *
    * @param basename      Base name of the ResourceBundle.
    * @param locale        The ResourceBundle's Locale.
    * @exception MissingResourceException
    */
   public static void getBundle(String basename, Locale locale)
   throws MissingResourceException {

      resource = ResourceBundle.getBundle(basename, locale);

   }

   /**
    * Gets the keys of this ResourceBundle.
    *
    * @return An enumeration of the keys.
    */
   public static Enumeration getKeys() {

      return resource.getKeys();

   }

   /**
    * Creates an instance of the class configured under key in resources/clientClasses,
    * falling back to def if the key is not defined.
    */
   public static Object getNewInstance(String  key, String def ){
       Object o;
       key.trim();
       def.trim();
       String className = def;
       if( clientClasses == null ) {
          try {
                clientClasses = ResourceBundle.getBundle("resources/clientClasses");

          }catch(Exception e) {
             System.err.println("--- Could not load resources/clientClasses!");
          }
       }
         
      if( key != null && clientClasses != null ){
         try {
             className = clientClasses.getString(key);
             className.trim();
         } catch (MissingResourceException e) {
         className=def;
         }
       }
       
       try {
           o = (Object) Class.forName (className).newInstance ();
           
       } catch (Exception e) {

          o = null;
          System.err.println ("--- Class " + className + " will not be loaded into TXUtilies!");
          e.printStackTrace(System.err);
       }
       return o;
   }

   /**
    * Gets the object associated with the specified key in this ResourceBundle.
    *
    * @param key   The key of the value to be returned.
    * @return      The value associated with the key, as an Object.
    */
   public static final Object getObject(String key) {

      Object value;

      try {
         value = resource.getObject(key);
      } catch (MissingResourceException e) {
    	  System.out.println("Undefined key: " + key); 
         value = null; 
      }

      return value;
   }

   /**
    * Gets the string associated with the specified key in this ResourceBundle.  If
    * the string is not found or can not be cast to a String, the key string is returned.
    *
    * @param key      The key of the value to be returned.
    * @return         The value associated with the key, as a String.
    */
   public static final String getString(String key) {

      return getString(key, key);

   }

   /**
    * Gets the string associated with the specified key in this ResourceBundle.
    *
    * @param key      The key of the value to be returned.
    * @param def      Value to return if the key is not found in the resource (or either is null).
    * @return         The value associated with the key, as a String.
    */
   public static final String getString(String key, String def) {

      String s = null;
      String tmp = null;

      if ((resource != null) && (key != null)) {
    	  try {
    		  tmp = key.replace(' ','_').replace(':','_');               
    		  s = resource.getString(tmp);  
    		  return "" + s;    		  
    	  } catch (Exception e) {
    		  return def;
    	  }
      }
      return def;
   }
   
   /**
    * Gets the string associated with the specified key in this ResourceBundle.
    *
    * @param key      The key of the value to be returned.
    * @return         The value associated with the key, as a String.
    */
   public static final String getResourceString(String key) {

      return getResourceString(key, key);

   }
   
   /**
    * Gets the string associated with the specified key in this ResourceBundle.  If
    * the string is not found or can not be cast to a String, null is returned.
    *
    * @param key      The key of the value to be returned.
    * @return         The value associated with the key, as a String.
    */
   public static final String getResourceString(String key, String def) {

      String tmp = null;

      if ((resource != null) && (key != null)) {
    	  try {
    		  tmp = key.replace(' ','_').replace(':','_');                        	  
    		  return resource.getString(tmp);	  
    	  } catch (Exception e) {
    		  return null;
    	  }
      }  
      return null;
   }
   
   /**
    * Gets the object associated with the specified key in this ResourceBundle
    * and converts it to a String[].
    *
    * @param key      The key of the value to be returned.
    * @return         The value associated with the key, as a String[].
    */
   public static String[] getStringArray(String key) {

      Object object = getObject(key);

      if (object instanceof String[])
         return (String[])object;

      return decodeStringArray((String)object);
   }

   /**
    * Gets a property of the system.
    *
    * @param key      A system key.
    * @return         The item associated with the key.
    */
   public static String getSystemProperty(String key) {

      return System.getProperty(key);

   }

   /**
    * Returns a String that contains all the FCResource values.
    * @return String representation of all current FCResource values.
    */
   public String toString() {

      String lineSeparator = System.getProperty("line.separator");
      StringBuffer sb = new StringBuffer(getClass().getName() + "@" +
         Integer.toHexString(hashCode()) + " {");
      sb.append(lineSeparator);

      Enumeration e = resource.getKeys();
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         sb.append("  ");
         sb.append(key);
         sb.append(" = ");
         sb.append(resource.getObject(key));
         sb.append(lineSeparator);
      }

      sb.append("}");

      return sb.toString();
   }

}
