/*
 * A singleton serves message strings from property descriptor files on the message descriptor
 * path. A message is looked up first by descriptor id and then by key.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.FileDescriptorManager;
import eswf.description.PropertyDescriptor;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class MessageManager extends FileDescriptorManager<PropertyDescriptor> {
	static Logger logger = Logger.getLogger(MessageManager.class);
	private static final Lock lock = new ReentrantLock();
	protected static MessageManager me = null;
	
	public static MessageManager getInstance() throws FoundationException {	
		lock.lock();
		try {
			if(me==null) me = new MessageManager(); 
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Unlike ControlManager's constructor, this one does not call load itself.
	 */
	private MessageManager() throws FoundationException {}
	
	public String getMessage(String id, String key) throws FoundationException {
		PropertyDescriptor descriptor = this.getDescriptor(id);
		return descriptor.getDescriptorElement(key);
	}
	
	@Override
	protected PropertyDescriptor factoryDescriptor(File f)
			throws FoundationException {
		
		// Each managed file becomes one PropertyDescriptor.
		return new PropertyDescriptor(f);
	}

	@Override
	protected List<File> getManagedFileList() {

		return ConfigurationManager.getInstance().getDescriptorPath("message");
	}
	
	/**
	 * Returns "message", the same name passed to getDescriptorPath for this manager's files.
	 */
	public String getIdentifier() {

		return "message";
	}
}
