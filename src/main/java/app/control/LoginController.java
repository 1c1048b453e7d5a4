/*
 * Logs a user in and out of the sample application. login checks the password against the
 * configured default system id, then stores the user description and marks the controller
 * authenticated under the user id. It then reads the user's authority rows through
 * doSelectDataCache and splits them into the roles and permissions session maps. logout clears the
 * authenticated flag and removes those session attributes.
 */
package app.control;

import java.util.HashMap;
import java.util.List;

import wdf.control.FCTransactionServiceController;
import wdf.core.framework.FCConfiguration;
import wdf.dataobject.BUMapObject;
import wdf.util.FCException;

/**
 * The sample application's login and logout: the password is checked against the user table,
 * then the user, the session token, the principal and the user's roles and permissions are kept
 * in the session.
 */
public class LoginController extends FCTransactionServiceController {

	public void login() throws FCException {
		String systemId = FCConfiguration.getConfiguration().getConfig("user.default.systemid");
		String userId = request.getParameter("user_id");
		String result = userManager.connect(userId, request.getParameter("password"), systemId);
		// A result of "0" means the password matched; any other result must be numeric text, or
		// Integer.parseInt throws NumberFormatException before doError is reached.
		if (!"0".equals(result)) {
			doError(Integer.parseInt(result));
		}
		BUMapObject user = userManager.getUserDescription(userId, systemId);
		setUser(user);
		session.setAttribute("user", user);
		setAuthenticated(true);
		setRemoteUser(userId);

		HashMap<String, Object> roles = new HashMap<String, Object>();
		HashMap<String, Object> permissions = new HashMap<String, Object>();
		BUMapObject condition = new BUMapObject();
		condition.put("user_id", userId);
		for (Object row : (List<?>) processRequest("BUMapObject_ServiceImpl", "doSelectDataCache",
				new Object[] { BUMapObject.class, "user", "get_user_authority", condition })) {
			// A row goes to roles only when its kind equals "ROLE"; every other kind, null
			// included, goes to permissions, and a repeated code keeps the name of the last row
			// read.
			BUMapObject authority = (BUMapObject) row;
			("ROLE".equals(authority.get("kind")) ? roles : permissions).put(authority.getString("code"), authority.get("name"));
		}
		session.setAttribute("roles", roles);
		session.setAttribute("permissions", permissions);
	}

	/**
	 * The session itself stays open; only the login's attributes and the authenticated flag are
	 * dropped.
	 */
	public void logout() {
		setAuthenticated(false);
		session.removeAttribute("user");
		session.removeAttribute("principalID");
		session.removeAttribute("roles");
		session.removeAttribute("permissions");
	}
}
