package eswf.session;

import eswf.exception.FoundationException;

/**
 * A per-thread set of resources keyed by data source name. accept commits, restore rolls back and
 * clear closes and forgets; the String forms act on one data source.
 */
public interface Sessionable<T> {

	public void transact() throws FoundationException;

	public T get(String dsname) throws FoundationException;

	public boolean contains(T t);

	public void regist(T t) throws FoundationException;

	public void accept() throws FoundationException;

	public void accept(String dsname) throws FoundationException;

	public void accept(T t) throws FoundationException;

	public void restore() throws FoundationException;

	public void restore(String dsname) throws FoundationException;

	public void restore(T t) throws FoundationException;

	public void clear() throws FoundationException;

	public void clear(String dsname) throws FoundationException;

	public void clear(T t) throws FoundationException;
}
