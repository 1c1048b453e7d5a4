package wdf.core.framework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

import wdf.util.FCException;

public class FCLangManager {

    static Logger logger = Logger.getLogger(FCLangManager.class);

    /* FCLangManager를 Singleton Pattern으로 사용하기 위하여 */
    protected static FCLangManager langManager = null;
    
    /* FCLang Table들을 등록하여 놓는다. */
    protected static volatile Map langTableMap = null;
    
    /* 기본적인 지역(Locale) 정보를 저장한다. */
    private static String LOCALEID = "KO";

    /* getLangManager()함수 는 요청한 사용자에게 langManager를 반환하는 역할을 한다. */
    public static FCLangManager getLangManager() {
        
        /* FCLangManager를 요청한 사용자에게 반환한다. */
        return langManager;
    }

    /* FCLangManager을 사용하기 위하여 langTableMap와 langManager를 초기화한다. */
    public FCLangManager() {
        langTableMap = new HashMap();
        langManager = this;
    }

    /* 현재 Locale(지역)에 맞춰 Locale ID를 설정하여 준다. */ 
    public void setLocaleID(String localeId) {
        LOCALEID = localeId.toUpperCase();
    }

    /* getLangMsg(String, String)함수 는 넘겨받은 지역(Locale)에 맞는 언어로 문자열을 반환한다. */
    public String getLangMsg(String localeid, String key) {

        Properties oPro = null;

        /* 인터넷 환경이 변경될 경우 또는 새로운 환경으로 접속하는 경우 
         * Language별로 어떤 Text Message에 Mapping되는 메시지를 다시 Loading해야 한다.
         */
        oPro = getLangTableMap(localeid);
        if (oPro == null) {

            logger.debug("[EMRO] Multi Language reloading...................... ");

            /* Language별 Text메시지를 Properties파일에서 loading하여 온다. 
             * Language msg filecache를 읽기위해 다시 생성
             */
            try {               
                loadLang();
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
            oPro = getLangTableMap(localeid);
        }

        /* 언어별 key값에 대한 메시지를 getProperty에 의해서 가져온다. */
        String _msg = oPro == null ? null : oPro.getProperty(key);
        if (_msg != null && !_msg.equals("")) {
            return _msg;
        }
        return key;

    }

    /* getLangMsg(String)함수 는 넘겨받은 key값에 맞는 언어로 메시지를 반환한다. */
    public String getLangMsg(String key) {

        Properties oPro = null;

        /* 인터넷 환경이 변경될 경우 또는 새로운 환경으로 접속하는 경우 
         * Language별로 어떤 Text Message에 Mapping되는 메시지를 다시 Loading해야 한다.
         */
        oPro = (Properties) langTableMap.get(LOCALEID);
        if (oPro == null) {
            
            logger.debug("[EMRO] Multi Language reloading...................... ");

             /* Language별 Text메시지를 Properties파일에서 loading하여 온다. 
              * Language msg filecache를 읽기위해 다시 생성
              */
             try {               
                 loadLang();
             } 
             catch (Exception e) {
                 e.printStackTrace();
             }
            oPro = (Properties)langTableMap.get(LOCALEID);
        }
        
        /* 언어별 key값에 대한 메시지를 getProperty에 의해서 가져온다. */
        String _msg = oPro == null ? null : oPro.getProperty(key);
        
        if(_msg!=null && !_msg.equals("")){
            return _msg;
        }
        return key;
    }
    
    /* loadLang()함수는 설정된 Language Resource Loader Class를 생성하여 언어별 메시지를 Loading하는 역할을 한다.*/
    public void loadLang() throws Exception {
        
        /* 환경변수 설정을 위하여 Language Resource Loader Class명을 얻는다. */
        String sLangResourceLoaderClass = FCConfiguration.getConfiguration().getConfig("language.resource.loader.class");

        /* 만약 Loader Class명이 설정되어있지 않다면, 기본 Loader Class명을 넣어준다. */
        if (sLangResourceLoaderClass == null) {
            sLangResourceLoaderClass = "wdf.core.framework.FCFileLangLoadManager";
        }
        
        FCLangLoadManager langLoadManager = null;

        /* Language Resource를 얻어온다.
         * loadLangResource함수는 자신을 호출한 FCLangManager를 인자로 사용한다. 
         */
        try {
            langLoadManager = (FCLangLoadManager)Class.forName(sLangResourceLoaderClass).newInstance();
            langLoadManager.loadLangResource(this);                        
        } 
        catch(Exception e) {
            throw new FCException(e); 
        }
    }

    /* getLangTableMap(String)함수 는 language에 매칭되는 메시지를 들고 있는 Properties를 반환한다. */
    public Properties getLangTableMap(String localeId) {
        Properties oPro = null;
        oPro = (Properties) langTableMap.get(localeId.toUpperCase());
        if (oPro == null && localeId.indexOf("_") >= 0) {
            /* 만약 #Ko_KR#와 같은 값이 들어온다면 "Ko"만 추출하여 준다. */
            oPro = (Properties) langTableMap.get(localeId.substring(0, localeId.indexOf("_")).toUpperCase());
        }
        return oPro;
    }

    /* getLangTextMsg(String, String, Map)함수 는 넘겨받은 지역(Locale)과 메시지의 Key값에 해당하는 메시지를 language에 맞게 반환한다. */
    public String getLangTextMsg(String localeId, String resourceName, Map condition) {

        String msg = getLangMsg(localeId, resourceName);
            Set keys = condition.keySet();

            /* condition의 각 key를 메시지 안에서 해당 value값으로 치환한다. */
            Iterator iter = keys.iterator();
            while (iter.hasNext()) { 
                

                String keyName = iter.next().toString();

                String keyValue = (condition.get(keyName) != null && !condition.get(keyName).equals("null")) ? (condition.get(keyName)).toString().trim() : "";

                msg = replace(msg, keyName, keyValue);
            }

        return msg;
    }

    /* getLangTextMsg(String, Map)함수 는 넘겨받은 메시지의 Key값에 해당하는 메시지를 language에 맞게 반환한다. */
    public String getLangTextMsg(String resourceName, Map condition) {

        String msg = getLangMsg(resourceName);

            Set keys = condition.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String keyName = iter.next().toString();
                String keyValue = (condition.get(keyName) != null && !condition.get(keyName).equals("null")) ? (condition.get(keyName)).toString().trim() : "";
                    
                msg = replace(msg, keyName, keyValue);

            }
        
        return msg;
    }

    /* replace함수 는 넘겨받은 문자열에서 oldstr 뒤에 영숫자나 '_'가 이어지지 않는 경우에만 newstr로 치환한 문자열을 반환한다. */
    public static String replace(String src, String oldstr, String newstr) {
        if (src == null)
            return null;

        StringBuffer dest = new StringBuffer("");
        int len = oldstr.length();
        int srclen = src.length();
        int pos = 0;
        int oldpos = 0;

        while ((pos = src.indexOf(oldstr, oldpos)) >= 0) {
            dest.append(src.substring(oldpos, pos));
            if (src.length() <= (pos + oldstr.length())
                || ((src.charAt(pos + oldstr.length()) < '0' || src.charAt(pos + oldstr.length()) > '9')
                   && (src.charAt(pos + oldstr.length()) < 'A' || src.charAt(pos + oldstr.length()) > 'Z')
                   && (src.charAt(pos + oldstr.length()) < 'a' || src.charAt(pos + oldstr.length()) > 'z')
                   && (src.charAt(pos + oldstr.length()) != '_'))) {

                dest.append(newstr);
            }
            else {
                dest.append(oldstr);
            }
            oldpos = pos + len;
        }
        
        if (oldpos < srclen) {
            dest.append(src.substring(oldpos, srclen));
        }
        return dest.toString();
    }
}
