/*
 * Base for descriptors backed by one file: the constructor records the file and immediately calls
 * the subclass's reload. Staleness is judged by comparing the file's timestamp with the one stored
 * at the last load. The lock is shared with subclasses so their reloads run one at a time per
 * instance.
 */
package eswf.description;

import eswf.constant.Global;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public abstract class FileDescriptor<E> implements IDescriptor<E>, Global{
	protected String _id;
	protected long _lastModified;
	protected File _file;
	protected Map<String, E> _elements;
	
	protected final ReentrantLock lock = new ReentrantLock();

	public FileDescriptor(File f)throws FoundationException{
		_file = f;
		// Runs before any subclass instance field initializer or constructor body, so an
		// overriding reload may rely only on fields set here or on static ones.
		reload();
	}

	public String getId() {
		return _id;
	}
	
	/**
	 * check if the file belonging to the descriptor object is modified after last time modification.
	 */
	public boolean isModified(){
		// Any difference counts, including an older timestamp; since _lastModified starts at 0,
		// the first check is true unless lastModified reports 0, as it does for a missing file.
		return _lastModified != _file.lastModified();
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

	public String toString() {
		return _elements.toString();
	}
	
	public File getFile(){
		return _file;
	}
	
	/**
	 * A descriptor equals its own File, or another FileDescriptor with the same id.
	 */
	public boolean equals(Object obj){
		if( obj instanceof File ){
			File f = (File)obj;
			return f.equals(_file);
		}else if( obj instanceof FileDescriptor<?>){
			FileDescriptor<?> other = (FileDescriptor<?>)obj;

			return other.getId().equals(getId());
		}else{
			return false;
		}
	}
}
