/*
 * Holds the framework configuration in one shared instance. initialize reads an XML descriptor
 * file and copies the children of its "descriptor.file.path" element into a name-to-path-pattern
 * map and the children of "service.function.mappging" into a name-to-value map, then sets the
 * initialized flag. getDescriptorPath later turns a stored pattern list into files under the
 * WEB-INF path. Call initialize before the lookups: until then both maps are empty and the WEB-INF
 * path is null.
 */
package eswf.config;

import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.dom4j.Element;

public class ConfigurationManager implements Serializable {

	private static final long serialVersionUID = 8303997485496434680L;

	private static ConfigurationManager me = null;
	
	private static final Lock lock = new ReentrantLock();
	
	private Map<String, String> descriptorPaths;
	
	private Map<String, String> functionMapping;

	private Map<String, String> contextInitParameters = null;

	private ElementXMLDescriptor descriptor = null;

	private String webInfPath;

	private boolean initialized = false;

	/**
	 * Creates the instance lazily while holding the static lock, so threads that call this for the
	 * first time at the same moment all get the same object.
	 */
	public static ConfigurationManager getInstance() {
		lock.lock();
		try {
			if (me == null) {
				me = new ConfigurationManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	private ConfigurationManager() {
		descriptorPaths = new HashMap<String, String>();
		functionMapping = new HashMap<String, String>();
	}

	/**
	 * Any exception here is printed and rethrown wrapped in GeneralException, and the initialized
	 * flag stays false. Entries already copied into the maps remain.
	 */
	public void initialize(Map<String, String> servletContextInitParameters, String webInfPath, File file) throws FoundationException {
		try {
			this.contextInitParameters = servletContextInitParameters;
			this.webInfPath = webInfPath;
			this.descriptor = new ElementXMLDescriptor(file);

			Element e = descriptor.getDescriptorElement("descriptor.file.path");
			List<Element> children = e.elements();
			for (int i = 0; i < children.size(); i++) {
				Element child = children.get(i);
				String parameter = child.getTextTrim();
				// If two children have the same name, the later one replaces the earlier one.
				this.descriptorPaths.put(child.getName(), parameter);
			}

			e = descriptor.getDescriptorElement("service.function.mappging");
			children = e.elements();
			for (int i = 0; i < children.size(); i++) {
				Element child = children.get(i);
				this.functionMapping.put(child.getName(), child.getTextTrim());
			}

			this.initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new GeneralException(e);
		}
	}

	public ElementXMLDescriptor getConfigDescriptor() {
		return descriptor;
	}

	public boolean isInitialized() {
		return initialized;
	}
	
	private List<File> findResources(String pathes) {
		
		String[] splitedPathes = StringUtils.commaDelimitedListToStringArray(pathes);
		List<File> resoures = new ArrayList<File>();
		
		for (String path : splitedPathes) {
			File[] findedFiles = PatternFileFinder.find(getWebInfPath() + File.separator + path.trim());
			if (findedFiles != null) {
				for (File f : findedFiles) {
					resoures.add(f);
				}
			}
		}
		return resoures;
	}

	public List<File> getDescriptorPath(String name) {
		return findResources(descriptorPaths.get(name));
	}

	public Map<String, String> getFunctionMapping() {
		return functionMapping;
	}

	public String getWebInfPath() {
		return webInfPath;
	}

	public Map<String, String> getContextInitParameters() {
		return this.contextInitParameters;
	}
}
