package eswf.script;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The class loader of scripts: a class a script has named once, found or not, is answered from
 * memory afterwards.
 */
public class CachedClassLoader extends ClassLoader {

	private final ConcurrentHashMap<String, Object> classes = new ConcurrentHashMap<String, Object>();

	private static final Object NOT_FOUND = new Object();

	public CachedClassLoader(ClassLoader parent) {
		super(parent);
	}

	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Object c = classes.get(name);
		if (c == null) {
			try {
				c = super.loadClass(name, resolve);
			} catch (ClassNotFoundException e) {
				c = NOT_FOUND;
			}
			classes.put(name, c);
		}
		if (c == NOT_FOUND)
			throw new ClassNotFoundException(name);
		return (Class<?>) c;
	}
}
