package wdf.core.framework;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.dom.FCControl;

/**
 * This is the object for loading a control xml file
 * and to hold more than 1 control tables ( stored in a map )
 *
 */
public class FCControlManager {

    static Logger logger = Logger.getLogger(FCControlManager.class);
    /**
     * Control Manager
     */
    protected static FCControlManager controlManager = null;
    /**
     * Control Table Map<key: moduleid, value: FCControl object>
     */
    protected static Map controlTableMap = null;
    /**
     *  This control will determine if the control table
     *  should be validated in case it has been modified
     *  at any time.
     */
    protected boolean validateControlTable = true;

    public static FCControlManager getControlManager() {
        return controlManager;
    }

    public FCControlManager() {
        controlTableMap = new HashMap();
        controlManager = this;
    }

    /**
     * This loads each control xml file into a control table and
     * stores it in the controlTableMap with key as the moduleId and value as the
     * FCControl object created for that file.
     * 
     * @param controlFiles list of control file paths
     */
    public void loadControl(List controlFiles) {
        String moduleId = null;
        String controlFile = null;
        Iterator iter = controlFiles.iterator();
        while (iter.hasNext()) {
            try {
                controlFile = (String) iter.next();
                FCControl control = new FCControl(controlFile);
                moduleId = control.reload();
                controlTableMap.put(moduleId, control);
            } catch (IOException ioe) {
                logger.error("error during accessing controlfile : " + controlFile, ioe);
            } catch (Exception e) {
                logger.error("error during loading controlfile : " + controlFile, e);
            }
        }
    }

    public FCControl getControlTable(String moduleId) {
        FCControl control = validatingMappingTable(moduleId);
        return control;
    }

    public FCControl validatingMappingTable(String moduleId) {
        FCControl control = (FCControl) controlTableMap.get(moduleId);
        if (validateControlTable && control.isModified()) {
            try {
                logger.info("Control Table is modified, reloading Control Table : " + moduleId);
                control.reload();
            } catch (Exception e) {
                logger.error("Error reloading comtrol table: " + moduleId);
                e.printStackTrace();
            }
        }
        return control;
    }

    public Object[] getModuleIdList() {
        return controlTableMap.keySet().toArray();
    }
}
