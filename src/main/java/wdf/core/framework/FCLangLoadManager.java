/*
 * Turns language records into one Properties table per language code and publishes them to
 * FCLangManager. Subclasses supply the records through getLangResourceData.
 */
package wdf.core.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import wdf.control.FCTransactionServiceController;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;

/**
 * This is abstract class FCLangLoadManager
 * that is used to load language resource
 * 
 */
public abstract class FCLangLoadManager {

    static Logger logger = Logger.getLogger(FCLangLoadManager.class);
    protected static String MSG_CD = "msg_cd";
    protected static String MSG_VAL = "msg_val";

    public FCLangLoadManager() {
    }

    public void loadLangResource(FCLangManager langManager)
            throws Exception {
        Properties pResource = null;

        BUMapObject beforeMapObject = new BUMapObject();
        BUMapObject mapObject = null;

        BUObjectCache objectCache = getLangResourceData();
        Map table = new HashMap();

        // Records are expected to be grouped by lang_cd: a new Properties starts whenever the code
        // differs from the previous record's. If a code reappears after another, its new table
        // replaces the earlier one in the map.
        for (int i = 0; i < objectCache.size(); i++) {
            mapObject = (BUMapObject) objectCache.get(i);
            if (!mapObject.get("lang_cd").equals(beforeMapObject.get("lang_cd"))) {
                pResource = new Properties();
                pResource.clear();

                // Stored under the upper-cased code, e.g. "en" becomes "EN".
                table.put(mapObject.getString("lang_cd").toUpperCase(), pResource);
                beforeMapObject.put("lang_cd", mapObject.get("lang_cd"));
            }
            pResource.put(mapObject.get(MSG_CD), mapObject.get(MSG_VAL));
        }
        // The complete map is assigned in one step, replacing the previous tables only after every
        // record has been read.
        FCLangManager.langTableMap = table;
    }

    public abstract BUObjectCache getLangResourceData()
            throws Exception;

    public FCTransactionServiceController getTransactionServiceController() {
        FCTransactionServiceController tsSvc = new FCTransactionServiceController();

        return tsSvc;
    }
}
