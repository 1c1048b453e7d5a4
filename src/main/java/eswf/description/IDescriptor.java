/*
 * Contract for a keyed collection of elements with its own id and comment, plus a staleness check,
 * reload and save.
 */
package eswf.description;

import eswf.exception.FoundationException;

import java.util.Map;

public interface IDescriptor <E>{
	public String getId();
	public String getComment();
	public E getDescriptorElement(String id);
	public Map<String, E> getAll();
	public void put(String id, E e);
	public boolean isModified();
	
	public void save()throws FoundationException;
	public void reload()throws FoundationException;
}
