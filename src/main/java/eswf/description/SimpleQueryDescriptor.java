/*
 * Database descriptor loaded by a query and saved by a batch. reload asks the JdbcAgency to run
 * the load SQL and passes this object as the result-set handler, and save turns each entry into a
 * row for the save SQL. The constructor loads nothing, so _elements stays empty until reload is
 * called.
 */
package eswf.description;

import eswf.exception.FoundationException;
import eswf.jdbc.IResultSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public abstract class SimpleQueryDescriptor <E> extends DatabaseDescriptor<E> implements IResultSet<Map<String, E>>{
	private static Logger logger = Logger.getLogger(SimpleQueryDescriptor.class);
	private final Lock lock = new ReentrantLock();

	public SimpleQueryDescriptor() throws FoundationException{
		super();
	}

	public void reload() throws FoundationException {
		lock.lock();
		try{
			// A new map replaces the old one before the query runs; getResultSet hands the agency
			// this same map object.
			_elements = new HashMap<String, E>();
			// Unlike the file-based descriptors, no isModified check is made here, so callers
			// decide when to reload.
			_agency.executeQueryList( getLoadDescriptorId(), getLoadSqlId(), getLoadParameter(), this );
			logger.info("[Emro] descriptor is loaded.");
		}finally{
			lock.unlock();
		}
	}

	/**
	 * Each id and element is mapped to one row by translate, and all rows go in a single batch; an
	 * empty map sends an empty list. Unlike reload, save takes no lock.
	 */
	public void save() throws FoundationException {
		List<eswf.dataobject.Map> list = new eswf.dataobject.List<eswf.dataobject.Map>();
		Iterator<String> it = _elements.keySet().iterator();
		while(it.hasNext()){
			String id = it.next() ;
			list.add(translate(id, _elements.get(id))) ;
		}
		_agency.executeBatch( getSaveDescriptorId(), getSaveSqlId(), list );
	}
	
	protected abstract String getLoadDescriptorId() ;
	protected abstract String getLoadSqlId() ;
	protected abstract eswf.dataobject.Map getLoadParameter() ;
	
	protected abstract String getSaveDescriptorId() ;
	protected abstract String getSaveSqlId() ;
	protected abstract eswf.dataobject.Map translate(String id, E e) ;
	
	public String toString() {
		return _elements.toString();
	}
	
	public void initiateResultSet() {
	}

	public void terminateResultSet() {
	}

	public Map<String, E> getResultSet() {
		return _elements;
	}
}
