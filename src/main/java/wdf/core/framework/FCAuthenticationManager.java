package wdf.core.framework;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import wdf.dataobject.BUMapObject;
import wdf.util.FCErrors;
import wdf.util.FCException;

/**
 *
 *
 * Delegates authentication to the authenticator class configured as "AuthClass"
 *
 */
public class FCAuthenticationManager implements FCAuthenticator {

    static Logger logger = Logger.getLogger(FCAuthenticationManager.class);
    /**
     * authenticator implementation
     */
    protected FCAuthenticator auth = null;
    /**
     * principalID
     */
    protected String principalID = null;
    /**
     * HttpServletRequest
     */
    protected HttpServletRequest request = null;
    /**
     * HttpSession
     */
    protected HttpSession session = null;

    public FCAuthenticationManager() throws FCException {
        String name = null;
        Class c = null;
        // Get Config Properties
        FCConfiguration config = FCConfiguration.getConfiguration();

        //make instantiation of Authenticator class
        try {
            name = config.getConfig("AuthClass");
            c = Class.forName(name);
            auth = (FCAuthenticator) c.newInstance();
        } catch (Exception e) {
            logger.error(getClass().getName() + " Exception getting authenticator " + e);
            throw new FCException(FCErrors.NO_AUTHENTICATOR_FOUND);
        }
    }

    public FCAuthenticationManager(HttpServletRequest req, HttpSession sess) throws FCException {
        this();
        request = req;
        session = sess;
    }

    /**
     * Close the connection of the underlying authenticator
     *
     * @throws FCException on error
     */
    public void closeConnection() throws FCException {
        auth.closeConnection();
    }

    /**
     * Connect with the underlying authenticator's default account
     *
     * @throws FCException on error
     */
    public String connect() throws FCException {
        return auth.connect();
    }

    /**
     * Check that the user exists in the given system
     *
     * @param userid the user id
     * @param SystemId the system id
     * @return the underlying authenticator's result
     */
    public String connect(String userid, String SystemId) throws FCException {
        //authenticate if user exists in the applicable table - provide userid only
        principalID = userid;
        return auth.connect(userid, SystemId);
    }

    /**
     * Check user id and password in the given system
     *
     * @param userid the user id
     * @param password the password to check
     * @param SystemId the system id
     * @return the underlying authenticator's result
     */
    public String connect(String userid, String password, String SystemId) throws FCException {
        //authenticate if user exists in the applicable table - provide userid and password
        principalID = userid;
        return auth.connect(userid, password, SystemId);
    }

    public String ssconnect(String userid, String password, String SystemId) throws FCException {
        //authenticate if user exists in the applicable table - provide userid and password
        principalID = userid;
        return auth.ssconnect(userid, password, SystemId);
    }

    /**
     * Get user information as a BUMapObject
     *
     * @throws FCException
     * @return a BUMapOBject
     */
    public BUMapObject getUserDescription(String name, String systemId) throws FCException {
        return auth.getUserDescription(name, systemId);
    }
}
