package wdf.core.framework;

import wdf.dataobject.BUMapObject;
import wdf.util.FCException;

/**
 * This interface is to implement the class that will do the Authentication
 * of the user.
 *
 */
public interface FCAuthenticator {

    void closeConnection() throws FCException;

    String connect() throws FCException;

    String connect(String userID, String systemID) throws FCException;

    String connect(String userID, String password, String systemID) throws FCException;

    String ssconnect(String userID, String password, String systemID) throws FCException;

    BUMapObject getUserDescription(String userID, String systemID) throws FCException;
}
