package wdf.core.framework;

import org.apache.log4j.Logger;

import wdf.control.FCTransactionServiceController;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;

/**
 * This is DBLangLoadManager used to load language resource from the language
 * table which is read by the BUMapObject service object
 * 
 */
public class FCDBLangLoadManager
        extends FCLangLoadManager {

    static Logger logger = Logger.getLogger(FCDBLangLoadManager.class);

    public BUObjectCache getLangResourceData()
            throws Exception {
        FCTransactionServiceController tSvc = null;
        FCConfiguration config = FCConfiguration.getConfiguration();
        String principalID = config.getConfig("user.guestid");
        // retrieve all records from the language table by calling a service
        // object method called doSelectDataCache that will do the job of
        // calling the query with command ID = SELECT_LANG_RESOURCE_LIST
        tSvc = super.getTransactionServiceController();
        BUObjectCache objectCache = (BUObjectCache)tSvc.processRequest("wdf.service.implementation.BUMapObject_ServiceImpl",
                "doSelectDataCache",
                new Object[] {BUMapObject.class, "admin", "SELECT_LANG_RESOURCE_LIST", new BUMapObject()},
                principalID);
        return objectCache;
    }
}
