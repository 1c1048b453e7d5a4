/*
 * Delegates to the shared FCLangManager to look up a message for a word, optionally for a given
 * locale id.
 */
package wdf.service.interior;

import wdf.core.framework.FCLangManager;

public class Language {

	private FCLangManager _langmanager;
	
	public Language() {
		_langmanager = FCLangManager.getLangManager();
	}
	
	public String translate(String word) {
		return _langmanager.getLangMsg(word);
	}

	public String translate(String localeId, String word) {
		return _langmanager.getLangMsg(localeId, word);
	}
	
}
