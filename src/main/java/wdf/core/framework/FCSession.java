package wdf.core.framework;

import java.util.Vector;

import org.apache.log4j.Logger;

import wdf.dataobject.BUMapObject;

public class FCSession {
	static Logger logger = Logger.getLogger(FCSession.class);
	protected BUMapObject user = null;
	// contains Managed Connections
	public Vector connections = null;
	// a list of invocationcontainer i.e the payload in a service type
	// representing tasks
	public Vector tasks = null;
	// list of events that need to be broadcasted
	public Vector events = null;
	public String login = null;
	public Object authenticator = null; // authenticator for user control

	public boolean service = false;
	public FCSession() {
		connections = new Vector();
		tasks = new Vector();
		events = new Vector();
	}

	public void clear() {
		user = null;
		login = null;
		connections.removeAllElements();
		tasks.removeAllElements();
		events.removeAllElements();
		authenticator = null;
		service = false;
	}

	public BUMapObject getUser() {
		return user;
	}

	public boolean isService() {
		return service;
	}
	public void setService(boolean b) {
		service = b;
	}
	public void setUser(BUMapObject u) {
		user = u;
		try {
			this.login = "" + u.getString("user_id");
		}
		catch (Exception e) {
			logger.error("Exception setting user " + e);
			e.printStackTrace(System.out);
			logger.debug("Usermaster is " + u);
		}
	}
}
