/*
 * Registry of descriptors looked up by key; in FileDescriptorManager, validate returns true when
 * no new file was found.
 */
package eswf.description;

import eswf.exception.FoundationException;

import java.util.Map;

public interface IDescriptorManager<E extends IDescriptor>{

	public E getDescriptor(String key)throws FoundationException ;
	public void putDescriptor(String key, E descriptor) ;
	public Map<String, E> getDescriptors() ;
	public boolean validate() throws FoundationException ;
	
}
