package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.FileDescriptorManager;
import eswf.description.PropertyDescriptor;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * The PropertyManager manages the property descriptors found in the
 * configured "properties" descriptor path.
 */
public class PropertyManager extends FileDescriptorManager<PropertyDescriptor> {

    /**
     * Logger
     */
	private static Logger logger = Logger.getLogger(PropertyManager.class);
	
	private static final Lock lock = new ReentrantLock();
	protected static PropertyManager me = null;

	/**
	 * @return an instance of the managed type
	 * @throws FoundationException 
	 */
	static public PropertyManager getInstance() throws FoundationException {
		// Creates the single instance on first call under the lock; later calls return the same
		// object.
		lock.lock();
		try {
			if (me == null) {
				me = new PropertyManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Creates the PropertyManager by calling the
	 * FileDescriptorManager's constructor.
	 * @throws FoundationException 
	 */
	private PropertyManager() throws FoundationException {
	}

    /**
     * Returns all properties of the descriptor with the given id.
     * @param id the descriptor id
     * @return A map of properties
     * @throws FoundationException 
     */
    public Map<String, String> getProperties(String id) throws FoundationException {
		// Returns the map exactly as the descriptor's getAll() gives it.
		PropertyDescriptor ps = getDescriptor(id);
		return ps.getAll();
    }    
    
	/**
	 * Looks up a single value by key in the descriptor with the given id.
	 */
	public String getProperty(String id, String key) throws FoundationException {
		PropertyDescriptor ps = getDescriptor(id);
		return ps.getDescriptorElement(key);
	}

	/**
	 * Called for each file listed under the "properties" descriptor path; each file becomes one
	 * descriptor.
	 */
	@Override
	protected PropertyDescriptor factoryDescriptor(File f) throws FoundationException{
		return new PropertyDescriptor(f);
	}

	@Override
	protected List<File> getManagedFileList() {
		return ConfigurationManager.getInstance().getDescriptorPath("properties");
	}

	public String getIdentifier() {
		return "property";
	}

 


}
