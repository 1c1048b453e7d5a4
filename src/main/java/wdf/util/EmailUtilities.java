package wdf.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * This class provides utility methods for the support of Email
 */
public class EmailUtilities
{

    /**
     * Dictionary storing the mapping between email event names and
     * their corresponding integer reference
     */
    private final static HashMap nameToMailref = new HashMap();

    /**
     * Dictionary storing the mapping between email event integer reference and
     * their corresponding names
     */
    private final static HashMap mailrefToName = new HashMap();

    /**
     * The two maps hold the same pairs in opposite directions. A new entry must go into both so
     * that each lookup can be reversed.
     */
    static
    {
        nameToMailref.put( "JMSTest","1");
        mailrefToName.put( "1", "JMSTest");
    }

    /**
     * Returns the integer reference for a given email event name
     *
     * @param eventName Email event name
     *
     * @return Integer reference for a given email event name
     */
    public final static String mailrefForEventName( String eventName )
    {
        // Returns null for an unknown event name.
        return (String)nameToMailref.get(eventName);
        
    }

    /**
     * Returns the email event name for a given integer reference
     *
     * @param mailref Integer reference for a given email event name
     *
     * @return Email event name for a given integer reference
     */
    public final static String eventNameForMailref( String mailref )
    {
    return (String) mailrefToName.get(mailref);
    
  }
  
  /**
   * mailName에 설정된 파일의
   * @@title과 @@contents를 설정된 값으로 replace하여
   * 한줄한줄 읽어들임.   
   */
    public static String getContents( String mailName, String subject, String message ) throws FCException
    {
        
        BufferedReader rdr = null;
        StringBuffer strBuff = null;
    
        try
        {
          // Templates are read from this fixed directory, and mailName is appended unchanged, so
          // it must include any file extension.
          String strPath = "D:/app/ssems/eval/common/";
            String strMadeFile = strPath + mailName;
            
            rdr = new BufferedReader( new FileReader( strMadeFile ));

            String temp = "";
            String temp2 = "";

            strBuff = new StringBuffer();

            // readLine strips line endings and none are added back, so lines "a" and "b" become
            // "ab".
            while(null != (temp = rdr.readLine() ))
            {
                // Only the first marker on a line is replaced. A line holding @@title leaves any
                // @@contents untouched. The offsets 7 and 10 are the marker lengths:
                // "<b>@@title</b>" with subject "Hi" gives "<b>Hi</b>".
                if(temp.indexOf("@@title") != -1 )
                {
                    temp2 = temp.substring(0, temp.indexOf("@@title"));
                    
                    temp2 = temp2 + subject;
                    
                    temp2 = temp2 + temp.substring(temp.indexOf("@@title") + 7, temp.length());

                    strBuff.append(temp2);
                }
                else if(temp.indexOf("@@contents") != -1)
                {
                    temp2 = temp.substring(0, temp.indexOf("@@contents"));

                    temp2 = temp2 + message;
                    
                    temp2 = temp2 + temp.substring(temp.indexOf("@@contents") + 10, temp.length());
                    
                    strBuff.append(temp2);
                }
                else
                {            
                    strBuff.append(temp);
                }
            }
            System.out.println("temp = " +  strBuff.toString());

            rdr.close();
        }
        catch(Exception e){
            System.out.println(e.toString());
            throw new FCException(e);
        }
        return strBuff.toString();
    }
}
