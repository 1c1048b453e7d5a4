/*
 * Keeps one FCSession per thread in a static table. During a unit of work, callers register
 * ManagedConnections, tasks and events, then call commit or rollback. commit commits and closes
 * each connection in registration order, passes the tasks and events with the session's login to
 * FCUtilities, and clears the session. rollback rolls back and closes each connection, then clears
 * the session. Clearing empties the session but leaves it in the table until removeSession runs on
 * the same thread.
 */
package wdf.core.framework;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import wdf.core.framework.db.ManagedConnection;
import wdf.dataobject.BUMapObject;
import wdf.util.FCException;
import wdf.util.FCInvocationContainer;
import wdf.util.FCUtilities;

public class FCTransaction
{
    static Logger logger = Logger.getLogger(FCTransaction.class);
    /**
     * Hashtable synchronizes each get and put, so threads can register their own sessions
     * concurrently.
     */
    private static Hashtable sessions = new Hashtable();
    private static FCTransaction curtrans = null;

    public FCTransaction() {
        curtrans = this;
    }

    /**
     * Returns the first connection whose datasource name matches ignoring case, or null when this
     * thread has none for that name.
     */
    public static ManagedConnection getManagedConnection(String dsname) {
        Vector vector = getSession().connections;
        ManagedConnection mconn = null;
        for (int i = 0; i < vector.size(); i++) {
            mconn = (ManagedConnection)vector.elementAt(i);
            if (mconn.getDsName().equalsIgnoreCase(dsname)) {
                return mconn;
            }
        }
        return null;
    }

    public static void addConnection(ManagedConnection mconn) {
        Vector vector = getSession().connections;
        // contains relies on equals, so registering a connection twice keeps one entry, and that
        // connection is committed and closed once.
        if (!vector.contains(mconn)) {
            vector.addElement(mconn);
        }
    }

	public static void addTask(FCInvocationContainer task) {
		Vector v = getSession().tasks;
		if (!v.contains(task)) {
			v.addElement(task);
		}
	}

    public static void commit() throws FCException {
        Vector vector = getSession().connections;			  //Managed Connection List
        Vector tasks = getSession().tasks;
        Vector events = getSession().events;				  //Events List
         
		String login = getSession().login;

        ManagedConnection mconn = null;
        // If connection i fails, the ones before it are already committed and closed, and the
        // exception leaves before tasks, events or clear run.
        for (int i = 0; i < vector.size(); i++) { 
            try {
                mconn = (ManagedConnection)vector.elementAt(i);
                mconn.commit(); 
                mconn.close(); 
            }
            catch (Exception ex) {
                ex.printStackTrace();
                logger.error("FCTransaction commit error index : " + i);
                // The session keeps its connections, so the caller's rollback releases them.
                throw new FCException(ex);
            }
        }
        // Tasks and events run only after every connection has committed; their failures are only
        // logged and do not stop the clear below.
        try {
            if (!tasks.isEmpty()) {
            	System.out.println("Invoking task");
				FCUtilities.invokeTask(login, tasks);
            }
            if (!events.isEmpty()) {
				System.out.println("Transmitting events");
            	FCUtilities.transmitEvents(login, events);                	
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logger.error("FCTransaction commit error in tasks or events");
        }
        getSession().clear();
    }

	public static Object getAuthenticator(Object o) {
		return getSession().authenticator;
	}

    private static FCSession getSession() {
        FCSession ses = null;
        // The key combines toString, which includes the thread name, with hashCode, so one thread
        // maps to one session while its name is unchanged.
        String sessionName = Thread.currentThread().toString()+Thread.currentThread().hashCode();
        try {
            ses = (FCSession)sessions.get(sessionName); 			 //Session Name으로 Session을 찾는다.
        }
        catch (Exception e) {
            logger.error("exception getting thread session: " + e);
        }
        if (ses == null) {
            ses = new FCSession(); 								//없으면 Session을 생성한다.
            try {
                sessions.put(sessionName, ses);      			//Session Name으로 Session을 등록한다.
            }
            catch (Exception ex) {
                logger.error("exception saving thread session: " + ex);
            }
        }
        return ses;
    }

    public static FCTransaction getTransaction() {
        return curtrans;
    }

    public static BUMapObject getUser() { 						//현재 Session의 사용자를 반환 한다.
        return getSession().getUser();    
    }

    public static void invalidateUser(String uname) {
		FCAuthenticationManager auth = null;
    	try {
    		if((auth = (FCAuthenticationManager)getSession().authenticator)!=null) {
    		}
    	}
    	catch (Exception e) {
    		logger.error("error invalidating: "+e);
    	}
    }
    
    public static boolean isService() {
        return getSession().isService();
    }
    
    /**
     * Uses the same key formula as getSession, so it must run on the owning thread.
     */
    public static void removeSession() {
        try {
            sessions.remove(Thread.currentThread().toString()+Thread.currentThread().hashCode());
        }
        catch (Exception e) {
            logger.error("exception getting thread session: " + e);
        }
    }

    public static void rollback() {
		Vector vector = getSession().connections;
		ManagedConnection mconn = null;
		for (int i = 0; i < vector.size(); i++) {
			// Unlike commit, a failure is only logged and the loop continues, so every connection
			// gets its rollback and close before the session is cleared.
			try {
				mconn = (ManagedConnection)vector.elementAt(i);
				mconn.rollback();
				mconn.close();
			}
			catch (Exception ex) {
				logger.error("FCTransaction rollback error index : " + i);
			}
		}
		getSession().clear();
    }

	public static void setAuthenticator(Object o) {
		getSession().authenticator = o;
	}

    public static void setService(boolean b) {
        getSession().setService(b);
    }

    /**
     * FCSession.setUser also copies the user's user_id into login, which commit hands to
     * invokeTask and transmitEvents.
     */
    public static void setUser(BUMapObject userinfo){
        getSession().setUser(userinfo);
    }
}
