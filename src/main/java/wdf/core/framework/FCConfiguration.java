package wdf.core.framework;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.jsp.FCConfigTable;

/**
 * This class will contain all the configuration values such as:
 * List of Control files (*.xml)
 * List of Query files (*.xml)
 * List of Language Resource files (Language*.properties)
 * List of Web Service files (*.xml)
 * Context parameters and the server configuration table
 * 
 */
public class FCConfiguration
        implements Serializable {

    static Logger logger = null;
    protected static FCConfiguration config = null;
    protected static List queryfileList = null;
    protected static List controlfileList = null;
    protected static List servicefileList = null;
    protected static List languagefileList = null;
    protected static Map contextParam = null;
    /** server configuration */
    protected static FCConfigTable configTable = null;
    /** Web inf path path */
    protected static String webInfPath = null;

    public FCConfiguration() {
        queryfileList = new ArrayList();
        controlfileList = new ArrayList();
        servicefileList = new ArrayList();
        languagefileList = new ArrayList();
        config = this;
    }

    /**
     * This will return the list of query files.
     * @return list of query files (*.xml)
     */
    public List getQueryFiles() {
        return queryfileList;
    }

    /**
     * This will return the list of language resource files.
     * 
     * @return list of language resource files (Language*.properties)
     */
    public List getLangFiles() {
        return languagefileList;
    }

    /**
     * This will return the list of control files.
     * 
     * @return list of control files (*.xml)
     */
    public List getControlFiles() {
        return controlfileList;
    }

    /**
     * This will return the list of web service files.
     * 
     * @return list of web service files (*.xml)
     */
    public List getServiceFiles() {
        return servicefileList;
    }

    /**
     * Singleton accessor
     *
     * @return the FCConfiguration instance
     */
    public static FCConfiguration getConfiguration() {
        if (config == null) {
            config = new FCConfiguration();
        }

        return config;
    }

    /**
     * This collects the language resource files found in the directory
     * @param path path of the language resource files
     */
    public void loadLangFiles(String path) {
        languagefileList.clear();
        try {
            File langDir = new File(path);
            String[] rscfile_list = (path != null) ? langDir.list() : null;
            if (rscfile_list != null && rscfile_list.length > 0) {
                for (int i = 0; i < rscfile_list.length; i++) {
                    if (rscfile_list[i].toUpperCase().startsWith("LANGUAGE")
                            && rscfile_list[i].toUpperCase().endsWith("PROPERTIES")) {
                        languagefileList.add(path + rscfile_list[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This collects the query files found in the directory
     * 
     * @param path path of the query files
     */
    public void loadQueryFiles(String path) {
        try {
            File sqlDir = new File(path);
            String[] sqlfile_list = (path != null) ? sqlDir.list() : null;
            if (sqlfile_list != null && sqlfile_list.length > 0) {
                for (int i = 0; i < sqlfile_list.length; i++) {
                    if (sqlfile_list[i].toUpperCase().endsWith("XML")) {
                        queryfileList.add(path + sqlfile_list[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This collects the control files found in the directory
     * 
     * @param path path of the control files
     */
    public void loadControlFiles(String path) {
        try {
            File controlDir = new File(path);
            String[] file_list = (path != null) ? controlDir.list() : null;
            if (file_list != null && file_list.length > 0) {
                for (int i = 0; i < file_list.length; i++) {
                    if (file_list[i].toUpperCase().endsWith("XML")) {
                        controlfileList.add(path + file_list[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This collects the web service files found in the directory
     * 
     * @param path path of the web service files
     */
    public void loadServiceFiles(String path) {
        try {
            File serviceDir = new File(path);
            String[] file_list = (path != null) ? serviceDir.list() : null;
            if (file_list != null && file_list.length > 0) {
                for (int i = 0; i < file_list.length; i++) {
                    if (file_list[i].toUpperCase().endsWith("XML")) {
                        servicefileList.add(path + file_list[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Context Parameter
     * @param map parameter list
     */
    public void setContextParam(Map map) {
        contextParam = map;
    }

    /**
     * Get Context Parameter Value by Key
     * @param key context's key
     * @return Context Parameter value paired the key
     */
    public String getContextParam(String key) {
        return (String) contextParam.get(key);
    }
    
    public void setServerConf(FCConfigTable config) {
        configTable = config;
    }
       
    public String getConfig(String key) {
        return configTable.getValue(key);
    }
    
    public void setWebInfPath(String path) {
        webInfPath = path;
    }
    
    public String getWebInfPath() {
        return webInfPath;
    }
    
}
