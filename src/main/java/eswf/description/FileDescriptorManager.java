/*
 * Keeps a map of descriptors built from a subclass-supplied file list, keyed by each descriptor's
 * id. load rebuilds the whole map. getDescriptor serves lookups under a lock, falls back to
 * validate to pick up files added since, and reloads a descriptor whose isModified reports true
 * before returning it.
 */
package eswf.description;

import eswf.exception.FoundationException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public abstract class FileDescriptorManager<E extends IDescriptor> implements IDescriptorManager<E>{
	private static Logger logger = Logger.getLogger(FileDescriptorManager.class);

	protected Map<String, E> _managedElements ;
	private final ReentrantLock lock = new ReentrantLock();

	public FileDescriptorManager()throws FoundationException{
		// load runs from this constructor, before subclass fields are initialized, so
		// getManagedFileList and factoryDescriptor must not depend on them.
		load();
	}

	public E getDescriptor(String id)throws FoundationException{
		lock.lock();
		try{
			E descriptor = _managedElements.get(id);

			// On a miss, validate scans for new files; if none turned up the id cannot exist, and
			// if some did, a newly built descriptor is returned as is, having just been loaded.
			if( descriptor == null ){
				boolean changeless = validate() ;
				if( changeless ) throw new RuntimeException("file["+id+"] is not exists.");

				descriptor = _managedElements.get(id);
				if( descriptor != null ) return descriptor;
			}

			if( descriptor == null ) throw new RuntimeException("file["+id+"] is not exists.");
			// reload is called only when isModified says so.
			if( descriptor.isModified() ) descriptor.reload() ;

			return descriptor;
		}finally{
			lock.unlock();
		}
	}

	public void putDescriptor(String id, E e){
		_managedElements.put(id, e);
	}

	/**
	 * Builds descriptors only for files that no managed descriptor equals, and adds them; returns
	 * true when nothing new was found. It takes no lock of its own, and getDescriptor calls it
	 * while holding one.
	 */
	public boolean validate()throws FoundationException{
		Iterator<File> it = getManagedFileList().iterator() ;
		File f = null;
		E e = null;
		boolean existsNewFile = false;
		while(it.hasNext()){
			f = it.next() ;
			// A descriptor equals its own File (FileDescriptor.equals), so each value is asked.
			final File file = f;
			if( _managedElements.values().stream().anyMatch(d -> d.equals(file)) ) continue;

			existsNewFile = true;
			e = factoryDescriptor(f) ;
			_managedElements.put( e.getId(), e );
		}
		return !existsNewFile ;
	}

	public void load()throws FoundationException{
		lock.lock();
		try{
			_managedElements = new HashMap<String, E>();
			Iterator<File> it = getManagedFileList().iterator() ;
			while(it.hasNext()){
				File file = it.next() ;
				E e = factoryDescriptor(file) ;

				// Two files yielding the same id are only logged; the later file's descriptor
				// replaces the earlier one.
				if( _managedElements.containsKey(e.getId()) ) logger.error("duplicated descriptor id["+file.getAbsolutePath()+"]");
				_managedElements.put( e.getId(), e );
			}
		}finally{
			lock.unlock();
		}
	}

	public Iterator<String> getManagedElementKeys(){
		return _managedElements.keySet().iterator();
	}

	/**
	 * Returns the live map itself, so changes made through it affect lookups.
	 */
	public Map<String, E> getDescriptors(){
		return _managedElements;
	}

	protected abstract List<File> getManagedFileList() ;
	protected abstract E factoryDescriptor(File file)throws FoundationException;
}
