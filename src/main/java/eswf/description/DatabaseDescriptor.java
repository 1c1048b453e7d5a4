/*
 * Base for descriptors whose elements come from the database rather than a file: each instance
 * gets its own JdbcAgency set up with the current session's defaults, and keeps its elements in a
 * map keyed by id. Staleness is measured by elapsed time, not by any change to the data.
 */
package eswf.description;

import eswf.constant.Global;
import eswf.exception.FoundationException;
import eswf.jdbc.JdbcAgency;
import eswf.managers.SessionManager;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseDescriptor<E> implements IDescriptor<E>, Global{
	protected String _id;
	protected long _lastModified = System.currentTimeMillis();
    protected JdbcAgency _agency = new JdbcAgency();
	/**
	 * Five minutes in milliseconds (1000*60*5 = 300000); static, so changing it affects every
	 * instance.
	 */
	public static long refreshGap = 1000*60*5;
	protected Map<String, E> _elements;
	
	public DatabaseDescriptor() throws FoundationException{
		_agency.setUniqueConnection(true);
		_agency.setUniqueStatement(true);
		_agency.setDefaults(SessionManager.getInstance().getSession());
		_elements = new HashMap<String, E>();
	}
	
	/**
	 * get the descriptor id which could be used as the unique identifier.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Returns true at most once per refreshGap and restarts the timer when it does: with the stamp
	 * at T, a call at T+300001 yields true and sets the stamp to now, so an immediate second call
	 * yields false.
	 */
	public boolean isModified(){
		boolean result = _lastModified < System.currentTimeMillis()-refreshGap;
		if( result ) _lastModified = System.currentTimeMillis();
		
		return result;
	}
	
	public void put(String id, E e){
		_elements.put(id, e);
	}
	
	public E getDescriptorElement(String id){
		return _elements.get(id);
	}
	
	public Map<String, E> getAll(){
		return _elements;
	}
}
