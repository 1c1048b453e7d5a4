/*
 * Supplies the file list and per-file factory that FileDescriptorManager uses to build
 * ElementXMLDescriptor entries from the configured xml path. One shared instance is created lazily
 * under a lock.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.ElementXMLDescriptor;
import eswf.description.FileDescriptorManager;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XMLManager extends FileDescriptorManager<ElementXMLDescriptor> {
    private static Logger logger = Logger.getLogger(XMLManager.class);
    /**
     * Allows this class to be thread safe
     */
    private static final Lock lock = new ReentrantLock();
    protected static XMLManager me = null;



    static public XMLManager getInstance() throws FoundationException {
        // The lock is held for every call, so two threads racing on first use do not both build an
        // instance.
        lock.lock();
        try {
            if (me == null) {
                me = new XMLManager();
            }
            return me;
        } finally {
            lock.unlock();
        }
    }
    /**
     * Creates the XML descriptor manager
     * @throws FoundationException 
     */
    private XMLManager() throws FoundationException {
    }

    /**
     * Does nothing.
     * @throws FoundationException
     */
   public void save()throws FoundationException {}

	@Override
	protected ElementXMLDescriptor factoryDescriptor(File f) throws FoundationException {
		return new ElementXMLDescriptor(f);
	}

	@Override
	protected List<File> getManagedFileList() {
		// The managed files are whatever the configuration lists under the xml descriptor path.
		return ConfigurationManager.getInstance().getDescriptorPath("xml");
	}
 
 
 
}
