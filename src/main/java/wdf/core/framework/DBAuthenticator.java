package wdf.core.framework;

import java.sql.Types;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.db.ActionProcess;
import wdf.core.framework.db.ConnectionManager;
import wdf.core.framework.db.FCParameter;
import wdf.core.framework.db.FCQueryResult;
import wdf.dataobject.BUMapObject;
import wdf.util.FCException;

/**
 *
 *  Authenticator checks against values stored in database
 *
 */
public class DBAuthenticator implements FCAuthenticator {

    static Logger logger = Logger.getLogger(DBAuthenticator.class);
    public static String admin_name = null;
    public static String admin_pwd = null;
    public static String system_id = null;
    protected ActionProcess as = null;
    private static boolean hasSetup = false;

    public DBAuthenticator() {
        if (!hasSetup) {
            hasSetup = true;
            setup();
        }
    }

    /**
     * Commit the current transaction
     *
     * @throws FCException on error
     */
    public void closeConnection() throws FCException {
        FCTransaction.commit();
    }

    /**
     * Authenticate with the configured admin account
     *
     * @throws FCException on error
     */
    public String connect() throws FCException {
        return connect(admin_name, admin_pwd, system_id);
    }

    public String connect(String userID, String systemID) {
        try {
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + userID);
            FCParameter param = new FCParameter();
            param.add(systemID, Types.VARCHAR);
            param.add(userID, Types.VARCHAR);

            execute("user", getSql("user", "check_system_user"), param);
            if (as.fetchRow() == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("problem authenticating entry." + userID);
            logger.error(e);
            return null;
        }
        return userID;
    }

    /**
     * Check security key against users table
     *
     * @param userID the UserID key in the table
     * @param password the password to check
     * @return "0" if the user is found and the password matches or is empty,
     * "10002" if the password is wrong, "10001" if the user is not found
     */
    public String connect(String userID, String password, String SystemId) throws FCException {
        String returnValue = "0";

        FCParameter param = new FCParameter();
        param.add(SystemId, Types.VARCHAR);
        param.add(userID, Types.VARCHAR);
        execute("user", getSql("user", "check_system_user"), param);
        //Check if the user id is present in the system
        //If present then check if the password is proper
        BUMapObject user = new BUMapObject();
        FCQueryResult rs = null;
        if ((rs = as.fetchRow()) != null) {
            user.setParametersFromResult(rs);
            if ((!user.getString("pwd").equals(""))
                    && (!password.equals(user.getString("pwd")))) {
                returnValue = "10002"; //invalid password
            }
        } else {
            returnValue = "10001"; //userid is invalid
        }
        return returnValue;
    }

    public String ssconnect(String userID, String password, String SystemId) throws FCException {
        String returnValue = "0";

        FCParameter param = new FCParameter();
        param.add(SystemId, Types.VARCHAR);
        param.add(userID, Types.VARCHAR);
        execute("user", getSql("user", "check_system_ssuser"), param);
        //Check if the user id is present in the system
        //If present then check if the password is proper
        BUMapObject user = new BUMapObject();
        FCQueryResult rs = null;
        if ((rs = as.fetchRow()) != null) {
            user.setParametersFromResult(rs);
            if ((!user.getString("pwd").equals(""))
                    && (!password.equals(user.getString("pwd")))) {
                returnValue = "10002"; //invalid password
            }
        } else {
            returnValue = "10001"; //userid is invalid
        }
        return returnValue;
    }

    /**
     * Execute sql
     *
     * @param queryid the primary key for the query manager
     * @param sql the SQL to execute
     * @param param the parameter values, can be null
     * @throws FCException on error
     */
    protected void execute(String queryid, String sql, FCParameter param) throws FCException {
        String datasource = FCQueryManager.getQueryManager().getDataSource(queryid);

        // get an ActionProcess for the query's data source
        as = ConnectionManager.getConnection(datasource, true).getActionProcess(true);
        if ((param != null) && (param.getParameterCount() > 0)) {
            as.executePrepared(sql, param);
        } else {
            as.execute(sql);
        }
    }

    /**
     * Get sql statement for node
     *
     * @param queryid the primary key for the query manager
     * @param sqlid the name of the sql statement
     * @return the sql statement
     * @throws FCException on error
     */
    protected String getSql(String queryid, String sqlid) throws FCException {
        String sqlstr = FCQueryManager.getQueryManager().getSql(queryid, sqlid, null);
        return sqlstr;
    }

    /**
     * Get sql statement for node
     *
     * @param queryid the primary key for the query manager
     * @param sql the name of the sql statement
     * @param condition the conditions to apply
     * @return the sql statement
     */
    protected String getSql(String queryid, String sql, Map condition) {
        return FCQueryManager.getQueryManager().getSql(queryid, sql, condition);
    }

    /**
     * Get user information as a BUMapObject
     *
     * @throws FCException
     * @return a BUMapOBject, or null if the user is not found
     */
    public BUMapObject getUserDescription(String userID, String systemId) throws FCException {
        BUMapObject user = null;

        try {
            FCParameter param = new FCParameter();
            param.add(systemId, Types.VARCHAR);
            param.add(userID, Types.VARCHAR);

            execute("user", getSql("user", "get_login_user"), param);
            FCQueryResult rs = null;
            if ((rs = as.fetchRow()) != null) {
                user = new BUMapObject();
                user.setParametersFromResult(rs);
            }
        } catch (Exception e) {
            logger.error("problem getting user info : " + e);
        }

        return user;
    }

    private void setup() {
        try {
            FCConfiguration c = FCConfiguration.getConfiguration();
            admin_name = c.getConfig("JdbcWebserverid");
            admin_pwd = c.getConfig("JdbcWebserverpwd");
            system_id = c.getConfig("user.default.systemid");
        } catch (Exception e) {
            logger.error("Exception in setup of database authenticator" + e);
        }
    }
}
