/*
 * Keeps one session map per thread, keyed by a string built from the current thread. When a thread
 * has none registered, it substitutes the configured virtual session user.
 */
package eswf.managers;

import eswf.dataobject.Map;
import eswf.exception.FoundationException;
import eswf.util.ConfigUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SessionManager {

	/**
	 * Allows this class to be thread safe
	 */
	private static final Lock lock = new ReentrantLock();
	private ConcurrentHashMap<String, Map> sessions = new ConcurrentHashMap<String, Map>();
	private static SessionManager me = null;
	static public SessionManager getInstance() {
		lock.lock();
		try {
			if (me == null) {
				me = new SessionManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	private SessionManager(){}
	
	private String getSessionId(){
		return Thread.currentThread().toString() + Thread.currentThread().hashCode(); 
	}

	public Map getSession() throws FoundationException{
		
		String id = getSessionId();
		Map s = sessions.get(id); 
		if(s==null){
			// The virtual user is returned but not stored, so later calls fetch it again.
			s = ConfigUtils.getVirtualSessionUser();
		}
		
		return s;
	}
	
	public void registSession(Map session) throws FoundationException{
		if(session==null){
			session = ConfigUtils.getVirtualSessionUser();
		}
		sessions.put(getSessionId(), session);
	}
	
	/**
	 * Entries stay until this is called on the same thread, because the key is derived from the
	 * current thread.
	 */
	public void removeSession(){
		sessions.remove(getSessionId());
	}
	
}
