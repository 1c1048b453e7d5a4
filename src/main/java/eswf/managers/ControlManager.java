/*
 * A singleton takes its descriptors from the files on the control descriptor path and maps an HTTP
 * request to a controller element. findContoller takes the module from the directory of the
 * servlet path and the key from the path info or the servlet path's file name. It then looks the
 * key up in that module's descriptor.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.constant.Global;
import eswf.description.FileDescriptorManager;
import eswf.description.IElementDescriptor;
import eswf.description.IElementDescriptorManager;
import eswf.description.descriptor.ControlDescriptor;
import eswf.description.element.ControlDescriptorElement;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ControlManager extends FileDescriptorManager<IElementDescriptor> implements IElementDescriptorManager, Global {
	static Logger logger = Logger.getLogger(ControlManager.class);
	private static final Lock lock = new ReentrantLock();
	protected static ControlManager me = null;
	
	public static ControlManager getInstance() throws FoundationException {
		lock.lock();
		try {
			if(me==null) me = new ControlManager(); 
			return me;
		} finally {
			lock.unlock();
		}
	}
	private ControlManager() throws FoundationException {
		load();
	}
	
	@Override
	protected IElementDescriptor factoryDescriptor(File f) throws FoundationException{
		return new ControlDescriptor(f);
	}
	
	@Override
	protected List<File> getManagedFileList() {
		return ConfigurationManager.getInstance().getDescriptorPath("control");
	}
	
	public Set<String> moduleSet() {
		return this._managedElements.keySet();
	}
	
	public ControlDescriptorElement getController(String id,String key) throws FoundationException{
		IElementDescriptor descriptor = this.getDescriptor(id);		
		return (ControlDescriptorElement) descriptor.getDescriptorElement(key);
	}
	
	public ControlDescriptorElement findContoller(HttpServletRequest request) throws FoundationException{
		String group = findModule(request);
		ControlDescriptorElement ce = this.getController(group,findPath(request));
		// When the element has no group of its own, the module found for this request is stored on
		// it as its group.
		if(ce != null && ce.getGroup() == null) ce.setGroup(group);
		return ce;
	}
	/**
	 * Matches the directory part of the servlet path against the known modules.
	 * @param request
	 * @return the matched module, or "default" if none matches
	 */
	public String findModule(HttpServletRequest request) {
		String path = request.getServletPath();
		String prefix = "";
		Iterator<String> prefixes = this.moduleSet().iterator();
		int lastSlash = 0;
		// The loop body runs at most once, because the shortened path holds no slash after its
		// first character. For "/admin/list.do", lastSlash is 6 and nextSlash is 0, so the path
		// becomes "/admin" and matches module admin. For "/list.do", lastSlash is 0, so no module
		// is tried and "default" results.
		while (prefix.equals("") && ((lastSlash = path.lastIndexOf("/")) > 0)) {
			int nextSlash = path.lastIndexOf("/", lastSlash-1);
			if (nextSlash == -1)	{
				nextSlash = 0;
			}	
			path = path.substring(nextSlash, lastSlash);
			while (prefixes.hasNext()) {
				String module = prefixes.next();
				if (path.equals("/" + module)) {
					prefix = module;
					break;
				}
			}
		}
		return prefix.equals("") ? "default" : prefix;
	}	
	
	/**
	 * Path info wins when present. Otherwise the file name of the servlet path is used without its
	 * extension, so "/admin/list.do" gives "list". A servlet path with no extension after its last
	 * slash is returned whole.
	 */
	public String findPath(HttpServletRequest request) {
		String path = request.getPathInfo();
		if (path == null || path.equals("")) {
			path = request.getServletPath();
			int slash = path.lastIndexOf("/");
			int period = path.lastIndexOf(".");
			if (period >= 0 && (period > slash))	{
				path = path.substring(slash + 1, period);
			}
		}
		return path;
	}
	public String getIdentifier() {
		return "control";
	}
}
