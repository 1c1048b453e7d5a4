/*
 * Serves service and job definitions from descriptor files under the configured service path. It
 * creates one ServiceDescriptor per file and looks entries up by descriptor id and key.
 * getInstance shares one lazily built instance under a lock, though the constructor is also
 * public.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.FileDescriptorManager;
import eswf.description.IElementDescriptor;
import eswf.description.IElementDescriptorManager;
import eswf.description.descriptor.ServiceDescriptor;
import eswf.description.element.ServiceDescriptorElement;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServiceManager extends FileDescriptorManager<IElementDescriptor> implements IElementDescriptorManager {

	public ServiceManager() throws FoundationException {
		super();
	}
	
	private final static Lock lock = new ReentrantLock();
	protected static ServiceManager me = null;
	
	static public ServiceManager getInstance() throws FoundationException {
		// The lock is taken on every call, so two threads racing on first use do not both create
		// an instance.
		lock.lock();
		try {
			if (me == null) {
				me = new ServiceManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
	@Override
	protected IElementDescriptor factoryDescriptor(File f) throws FoundationException{
		return new ServiceDescriptor(f);
	}
	
	@Override
	protected List<File> getManagedFileList() {
		return ConfigurationManager.getInstance().getDescriptorPath("service");
	}
	
	public ServiceDescriptorElement getService(String id, String key) throws FoundationException {
		IElementDescriptor sd = getDescriptor(id);
		return (ServiceDescriptorElement)sd.getDescriptorElement(key);
	}
	
	public ServiceDescriptorElement getJob(String id, String key) throws FoundationException {
		// The cast holds for descriptors made by factoryDescriptor, which creates a
		// ServiceDescriptor for every file.
		ServiceDescriptor sd = (ServiceDescriptor)getDescriptor(id);
		return sd.getJob(key);
	}

	public String getIdentifier() {
		return "service";
	}

	
}
