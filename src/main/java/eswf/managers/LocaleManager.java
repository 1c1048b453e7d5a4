/*
 * A singleton translates keys for a locale through a loader class named by loader-class in the
 * locale-manager configuration. It falls back to FileLocaleLoader when that class cannot be
 * created. Each locale is viewed as a map from category to key-value map. translate reads the
 * category named by translate-parameter and fills numbered placeholders with recursively
 * translated parameters.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.description.ElementXMLDescriptor;
import eswf.description.IDescriptor;
import eswf.description.IDescriptorManager;
import eswf.exception.FoundationException;
import eswf.resource.FileLocaleLoader;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.dom4j.Element;

@SuppressWarnings("rawtypes")
public class LocaleManager {
	static Logger logger = Logger.getLogger(LocaleManager.class);
	private static final Lock lock = new ReentrantLock();
	private final Lock instancelock = new ReentrantLock();

	protected static LocaleManager me;
	protected IDescriptorManager<IDescriptor<Map<String,String> > > loader;
	private String translateParameter;

	public static LocaleManager getInstance() throws FoundationException {	
		lock.lock();
		try {
			if(me==null) me = new LocaleManager(); 
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	@SuppressWarnings("unchecked")
	private LocaleManager() throws FoundationException  {
		instancelock.lock();
		try {
			ElementXMLDescriptor exmld = ConfigurationManager.getInstance().getConfigDescriptor();
			// Without a configuration descriptor, the constructor returns early and leaves both
			// loader and translateParameter null.
			if (exmld == null)	return;
			Element e = exmld.getDescriptorElement("managers.config").element("locale-manager");
			this.translateParameter = e.elementTextTrim("translate-parameter");
			try {
				String clazz = e.elementTextTrim("loader-class");
				// Any exception from loading or instantiating the class is logged and replaced by
				// the file loader. This includes a missing loader-class element, which makes the
				// name null.
				this.loader = (IDescriptorManager<IDescriptor<Map<String,String> > >) Class.forName(clazz).newInstance();
			} catch (Exception ex) {
				logger.error("Unable to get a language loader class. alternate file language loader.", ex);
				this.loader = (IDescriptorManager) new FileLocaleLoader();
			}
		} finally {
			instancelock.unlock();
		}
	}
	
	@SuppressWarnings("unchecked")
	public Map<String,Map<String,String>> getLocaleBundle(String localeId) throws FoundationException {
		IDescriptor<Map<String,String>> descriptor = this.loader.getDescriptor(localeId);
		if (descriptor != null) {
			return categories(descriptor);
		}
		// An unknown locale yields an empty map here, whereas translate throws.
		return new HashMap<String, Map<String, String>>();
	}
	
	
	public String translate(String localeId, String key) throws FoundationException {	
		return translate(localeId, key, null);
	}
			
	public String translate(String localeId, String key, String[] parameters) throws FoundationException {
		IDescriptor<Map<String,String>> descriptor = this.loader.getDescriptor(localeId);
		if (descriptor == null) throw new RuntimeException("Unalble to find requested locale");
		Map<String,String> bundle = categories(descriptor).get(this.translateParameter);
		// A locale without the translate category, or a key missing from it, comes back as the key
		// itself.
		if (bundle == null) {
			return key;
		}
		String result = bundle.get(key);
		result = result != null ? result : key;
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				// Each {i} is replaced by the translation of parameters[i]. With "Hello {0}" and
				// parameters ["user.name"], {0} becomes the translation of user.name, or the
				// literal text user.name if that key is absent. quoteReplacement keeps any $ or \
				// in it literal.
				result = result.replaceAll("\\{"+i+"\\}", Matcher.quoteReplacement(translate(localeId,parameters[i])));
			}
		}
		return result;
	}
	
	/**
	 * A database locale holds every category; a locale file holds the keys of the translate
	 * category alone.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<String, Map<String, String>> categories(IDescriptor descriptor) {
		if ((Object) this.loader instanceof FileLocaleLoader) {
			return Collections.singletonMap(this.translateParameter, (Map<String, String>) descriptor.getAll());
		}
		return (Map<String, Map<String, String>>) descriptor.getAll();
	}

	/**
	 * Only the singleton reference is cleared. The next getInstance builds a new manager and
	 * rereads the configuration, while existing references keep the old instance.
	 */
	public void reload() {
		me = null; 
	}
}
