package app.control;

import wdf.control.FCTransactionServiceController;
import wdf.core.framework.FCConfiguration;
import wdf.dataobject.BUMapObject;
import wdf.util.FCException;

/**
 * The sample application's login and logout: the password is checked against the user table,
 * then the user, the session token and the principal are kept in the session.
 */
public class LoginController extends FCTransactionServiceController {

	public void login() throws FCException {
		String systemId = FCConfiguration.getConfiguration().getConfig("user.default.systemid");
		String userId = request.getParameter("user_id");
		String result = userManager.connect(userId, request.getParameter("password"), systemId);
		if (!"0".equals(result)) {
			doError(Integer.parseInt(result));
		}
		BUMapObject user = userManager.getUserDescription(userId, systemId);
		setUser(user);
		session.setAttribute("user", user);
		setAuthenticated(true);
		setRemoteUser(userId);
	}

	public void logout() {
		setAuthenticated(false);
		session.removeAttribute("user");
		session.removeAttribute("principalID");
	}
}
