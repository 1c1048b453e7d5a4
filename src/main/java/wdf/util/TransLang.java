/*
 * Loads Korean, English and Chinese message tables from UTF-8 resource files into static
 * Properties and looks messages up by id and a language selector. The static initializer fills all
 * three tables once when the class loads, and reload refills them in the order Korean, English,
 * Chinese. The lookups read the shared tables directly, so a lookup during a reload can see a
 * cleared or partly filled table. Each lookup returns "" rather than null for an unknown id.
 */
package wdf.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

public class TransLang {

    private String KO_PFILE = "/resources/message/translang_ko.properties";
  private String EN_PFILE = "/resources/message/translang_en.properties";
  private String CN_PFILE = "/resources/message/translang_cn.properties";
  
  /**
   * Shared by all instances; an instance only supplies the resource paths.
   */
  private static Properties RES_BUNDLE_KO = new Properties();
  private static Properties RES_BUNDLE_EN = new Properties();
  private static Properties RES_BUNDLE_CN = new Properties();

  static {
    (new TransLang()).reload();
  }

  public TransLang() {
    
  }
  
  public void reload() {
    try {
        // One try covers all three loads, so a failure in the Korean file leaves the English and
        // Chinese tables as they were.
        load_ko();
        load_en();
        load_cn();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void load_ko() throws Exception {
      // The leading '/' resolves the path from the classpath root.
      BufferedReader bw = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(KO_PFILE), "UTF-8"));
      
    // A missing resource makes the reader construction above throw before this clear, so the
    // previous table survives.
    RES_BUNDLE_KO.clear();
      
    String lastkey = null;
    String line = null;
      
    while((line = bw.readLine()) != null) {
      line = line.trim();
      // Lines are trimmed first, so indented '#' comments and whitespace-only lines are skipped
      // too.
      if(line.length() == 0 || line.charAt(0) == '#') {
        continue;
      }
      
      int idx = line.indexOf('=');
      if(idx > -1) {
        // The key is everything before the first '=', with only the leading trim applied, so
        // "title = Hi" stores key "title " with a trailing space; later '=' characters stay in the
        // value, and a repeated key overwrites the earlier one.
        String key = line.substring(0, idx);
          String value = line.substring(idx + 1).trim();
          RES_BUNDLE_KO.put(key, value);
        lastkey = key;
      } else {
        // continuation line: append to the previous key's value
        if(lastkey != null) {
            String value = (String) RES_BUNDLE_KO.get(lastkey);
            // E.g. "greet=Hello" followed by "world" gives "Hello\nworld"; a line without '='
            // before any key is dropped.
            RES_BUNDLE_KO.put(lastkey, value + "\n" + line);
        }
      }
    }
    
    // close is skipped if readLine throws.
    bw.close();
  } 
    
  public void load_en() throws Exception {
    BufferedReader bw = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(EN_PFILE), "UTF-8"));
    
    RES_BUNDLE_EN.clear();
      
    String lastkey = null;
    String line = null;
      
    while((line = bw.readLine()) != null) {
      line = line.trim();
        if(line.length() == 0 || line.charAt(0) == '#') {
        continue;
      }
      
      int idx = line.indexOf('=');
      if(idx > -1) {
        String key = line.substring(0, idx);
          String value = line.substring(idx + 1).trim();
          RES_BUNDLE_EN.put(key, value);
        lastkey = key;
      } else {
        if(lastkey != null) {
            String value = (String) RES_BUNDLE_EN.get(lastkey);
            RES_BUNDLE_EN.put(lastkey, value + "\n" + line);
        }
      }
    }
    
    bw.close();
  } 
    
  public void load_cn() throws Exception {
    BufferedReader bw = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(CN_PFILE), "UTF-8"));
    
    RES_BUNDLE_CN.clear();
      
    String lastkey = null;
    String line = null;
      
    while((line = bw.readLine()) != null) {
      line = line.trim();
        if(line.length() == 0 || line.charAt(0) == '#') {
        continue;
      }
      
      int idx = line.indexOf('=');
      if(idx > -1) {
        String key = line.substring(0, idx);
          String value = line.substring(idx + 1).trim();
          RES_BUNDLE_CN.put(key, value);
        lastkey = key;
      } else {
        if(lastkey != null) {
            String value = (String) RES_BUNDLE_CN.get(lastkey);
            RES_BUNDLE_CN.put(lastkey, value + "\n" + line);
        }
      }
    }
    
    bw.close();
  }

  public static String getEvalMsg(String msgid, String locale) {
    String ret = "" ;
    try {
        // "KO" and "EN" pick those tables; any other selector, including null, reads the Chinese
        // table.
        if("KO".equals(locale)) {
          ret = (String) RES_BUNDLE_KO.get(msgid);
        } else if("EN".equals(locale)) {
          ret = (String) RES_BUNDLE_EN.get(msgid);
        } else { //CN
          ret = (String) RES_BUNDLE_CN.get(msgid);
        }
        
    } catch (Exception e) {    
      System.out.println(e.getMessage());
      return "";
    }
    // A missing id gives null from the table, which becomes "".
    return (ret == null) ? "" : ret;
  }
  
  public static String get(String msgid, String locale) {
    String ret = "" ;
    try {
        // Only the exact string "ko_KR.EUC-KR" selects Korean; every other value, including "KO"
        // or null, reads English, and this lookup has no Chinese path.
        if("ko_KR.EUC-KR".equals(locale)) {
            ret = (String) RES_BUNDLE_KO.get(msgid);
        } else {
            ret = (String) RES_BUNDLE_EN.get(msgid);
        }
        
    } catch (Exception e) {    
      System.out.println(e.getMessage());
      return "";
    }
    return (ret == null) ? "" : ret;
  }
    
  public static String get(String msgid, boolean isKo) {
    String ret = "" ;
    try {
        if(isKo) {
        ret = (String) RES_BUNDLE_KO.get(msgid);
      } else {
            ret = (String) RES_BUNDLE_EN.get(msgid);
      }
        
    } catch (Exception e) {    
      System.out.println(e.getMessage());
      return "";
    }
    return (ret == null) ? "" : ret;
  }  

    public static void enReload() {
    }

    public static void reLoad() {
    }
}
