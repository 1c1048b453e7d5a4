/*
 * Boots the framework when the web application starts. It copies every context init parameter into
 * a map and hands that map, the WEB-INF path and the config file to ConfigurationManager. It then
 * calls each manager's getInstance in a fixed order so they load at startup. Only a configuration
 * failure stops startup; each later step catches and prints its own error, so one failing manager
 * does not stop the rest.
 */
package eswf.servlet;

import eswf.config.ConfigurationManager;
import eswf.constant.Global;
import eswf.exception.FoundationException;
import eswf.managers.CodeManager;
import eswf.managers.LocaleManager;
import eswf.managers.MessageManager;
import eswf.managers.PolicyManager;
import eswf.managers.PropertyManager;
import eswf.managers.SQLManager;
import eswf.managers.ServiceManager;
import eswf.managers.XMLManager;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Element;

public class ConfigurationInitializeListener implements ServletContextListener, Global {

	private static Logger logger = Logger.getLogger(ConfigurationInitializeListener.class);

	public void contextDestroyed(ServletContextEvent sce) {
	}

	public void contextInitialized(ServletContextEvent sce) {
		ConfigurationManager cfm = ConfigurationManager.getInstance();
		ServletContext sc = sce.getServletContext();
		Enumeration<String> contextParams = sc.getInitParameterNames();
		HashMap<String, String> initParams = new HashMap<String, String>();
		while (contextParams.hasMoreElements()) {
			String paramName = contextParams.nextElement();
			initParams.put(paramName, sc.getInitParameter(paramName));
		}
		// The path is relative to WEB-INF, and a missing leading slash is added, so "conf/app.xml"
		// becomes "/conf/app.xml" and resolves to WEB-INF/conf/app.xml.
		String configPath = initParams.get("volcano-config-file");
		if (!configPath.startsWith("/")) {
			configPath = "/" + configPath;
		}
		try {
			cfm.initialize(initParams, sc.getRealPath("WEB-INF"), new File(sc.getRealPath("WEB-INF") + configPath));
		} catch (FoundationException e1) {
			e1.printStackTrace();
			// Without its configuration the application does not start.
			throw new IllegalStateException(e1);
		}
		try {
			PropertyManager.getInstance();
		} catch (FoundationException e) {
			e.printStackTrace();
		}

		try {
			initializeLog4j();
		} catch (Exception e) {
			logger.error("[Acme] Exception occured at log4j initialize", e);
		}

		try {
			MessageManager.getInstance();
		} catch (FoundationException e) {
			e.printStackTrace();
		}
		// PolicyManager.getInstance declares no checked exception, so this step has no try.
		PolicyManager.getInstance();

		try {
			SQLManager.getInstance();
		} catch (FoundationException e) {
			e.printStackTrace();
		}

		try {
			ServiceManager.getInstance();
		} catch (FoundationException e) {
			e.printStackTrace();
		}

		try {
			XMLManager.getInstance();
		} catch (FoundationException e) {
			e.printStackTrace();
		}
		
		try {
			codeManagerInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			localeManagerInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeLog4j() throws Exception {
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("log4j.config");
		String directory = e.elementText("output-directory");
		String configFile = e.elementText("config-file");
		// The output directory is published as a system property before configure runs, so the
		// log4j XML can refer to log4j.output.directory.
		System.getProperties().put("log4j.output.directory", ConfigurationManager.getInstance().getWebInfPath() + directory);
		String resource = ConfigurationManager.getInstance().getWebInfPath() + configFile;
		DOMConfigurator.configure(resource);
	}

	@SuppressWarnings("unchecked")
	private void codeManagerInit() throws FoundationException {
		boolean isCodeManager = true;
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("managers.config").element("code-manager");
		// A missing code-use element defaults to true. Any other text turns the manager off unless
		// it is "true" in any letter case, so "TRUE" loads it and "yes" does not.
		String codeUse = e.elementTextTrim("code-use") == null ? "true" : e.elementTextTrim("code-use");
		isCodeManager = Boolean.valueOf(codeUse);
		if (isCodeManager) {
			CodeManager.getInstance();
		}
	}

	@SuppressWarnings("unchecked")
	private void localeManagerInit() throws FoundationException {
		boolean isLocaleManager = true;
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("managers.config").element("locale-manager");
		// Follows the same rule as code-use: an absent element means the manager is loaded.
		String localeUse = e.elementTextTrim("locale-use") == null ? "true" : e.elementTextTrim("locale-use");
		isLocaleManager = Boolean.valueOf(localeUse);
		if (isLocaleManager) {
			LocaleManager.getInstance();
		}
	}
}
