/*
 * Gives each thread its own connection session, created on first use and kept in a map keyed by a
 * string built from the current thread. It also records which threads have called transact.
 * Lookups, registration, accept and restore all go through that session, and each accept or
 * restore is followed by clear on the same target.
 */
package eswf.managers;

import eswf.exception.FoundationException;
import eswf.jdbc.ManagedConnection;
import eswf.session.ConnectionSession;
import eswf.session.Sessionable;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps a connection session per thread and tracks which threads are in a transaction.
 */
public class TransactionManager{
	

	private static final Lock lock = new ReentrantLock();
	private ConcurrentHashMap<String, Sessionable<ManagedConnection>> connectionSessions = new ConcurrentHashMap<String, Sessionable<ManagedConnection>>();
	private Vector<String> registedSession = new Vector<String>();
	private static TransactionManager me = null;
	
	static public TransactionManager getInstance() {
		lock.lock();
		try {
			if (me == null) {
				me = new TransactionManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	
	private TransactionManager(){
		
	}
	
	public String getSessionId(){
		return Thread.currentThread().toString() + Thread.currentThread().hashCode(); 
	}
	
	private Sessionable<ManagedConnection> getConnectionSession() throws FoundationException{
		Sessionable<ManagedConnection> cs = null;
		String id = getSessionId(); 
		cs = connectionSessions.get(id);
		if(cs==null){
			cs = new ConnectionSession();
			connectionSessions.put(id, cs);
		}

		// Checked on every fetch, so once this thread has called transact, its session gets
		// transact() on each later fetch, including a session created earlier.
		if(isTransacting()){
			cs.transact();
		}
		return cs;
	}
	
	
	public ManagedConnection getConnection(String dsname) throws FoundationException{
		return getConnectionSession().get(dsname);
	}
	
	public void addConnection(ManagedConnection mc) throws FoundationException{
		// Registration happens only when the session does not already contain the connection, so
		// adding the same one twice registers it once.
		if(!getConnectionSession().contains(mc)){
			getConnectionSession().regist(mc);
		}
	}
	
	
	public  boolean isTransacting(){
		return registedSession.contains(getSessionId()); 
	}
	
	public  void transact() {
		registedSession.add(getSessionId());
	}
	
	public void accept() throws FoundationException{
		getConnectionSession().accept();
		getConnectionSession().clear();
	}
	
	/**
	 * The String form acts on the connections for one name and the ManagedConnection form on a
	 * single connection; each is followed by clear on that same target.
	 */
	public void accept(String s) throws FoundationException{
		getConnectionSession().accept(s);
		getConnectionSession().clear(s);
	}	
	
	public void accept(ManagedConnection mc) throws FoundationException{
		getConnectionSession().accept(mc);
		getConnectionSession().clear(mc);
	}
	
	
	public void removeSession(){
		
		// After this, the next connection call on the same thread creates a new ConnectionSession.
		connectionSessions.remove(getSessionId());
		registedSession.remove(getSessionId());
	}
	
	public void restore() throws FoundationException{
		getConnectionSession().restore();
		getConnectionSession().clear();
	}
	
	public void restore(String s) throws FoundationException{
		getConnectionSession().restore(s);
		getConnectionSession().clear(s);
	}
	
	public void restore(ManagedConnection mc) throws FoundationException{
		getConnectionSession().restore(mc);
		getConnectionSession().clear(mc);
	}
	
}
