/*
 * Translates words for a user through the shared LocaleManager. The user's locale id comes from
 * their map under a key whose name is read from the session.user configuration.
 */
package eswf.service.interior;

import eswf.config.ConfigurationManager;
import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.managers.LocaleManager;

import java.util.Map;

import org.dom4j.Element;

public class Language {

	/**
	 * The static fields are filled on the first construction and reused by every later instance.
	 */
	private static LocaleManager _localemanager;

	private Map _user;

	private static String _userLocaleParameter;

	public Language(Map user) throws FoundationException {
		if (_localemanager == null) {
			_localemanager = LocaleManager.getInstance();
		}
		if (_userLocaleParameter == null){
			ElementXMLDescriptor exmld = ConfigurationManager.getInstance().getConfigDescriptor();
			if (exmld == null){
				// With no config descriptor the constructor stops here, so _user is left unset.
				return;
			}
			Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("session.user");
			_userLocaleParameter = e.elementTextTrim("locale-parameter");
		}
		_user = user;
	}

	/**
	 * Translates into the locale that the user map holds under the configured locale-parameter.
	 */
	public String translate(String word) throws FoundationException {
		return _localemanager.translate((String) _user.get(_userLocaleParameter), word);
	}
	
	public String translate(String localeId, String word) throws FoundationException {
		return _localemanager.translate(localeId, word);
	}
	
	public void reload() throws FoundationException {
		_localemanager.reload();
		// Fetched again after reload, so the cached reference follows whatever instance
		// getInstance now returns.
		_localemanager = LocaleManager.getInstance();
	}
}
