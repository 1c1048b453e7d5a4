package wdf.text;

import java.text.Format;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 각 Field의 Type에 따라 각각의 Local에 알맞는 Format 형태를 제공하도록 FormatResource의
 * 정보를 Load, 제공하는 Class
 */

public class FCDefaultFormatProvider implements FCFormatProvider {
 
	/**
	 * Lazily created single instance holding one cached bundle for the last locale requested.
	 */
	private static FCDefaultFormatProvider instance;
	private ResourceBundle currentRB = null;
	private Locale currentLocale = null;

	private FCDefaultFormatProvider() {};

	public static FCFormatProvider getInstance() {

		if(instance == null)
			instance = new FCDefaultFormatProvider();

		return instance;
	}

	/**
	 * Field의 type에 현재 지역(Locale)에 해당하는 맞는 Format 정보를 제공한다.
	 *
	 * @param propertyName Property의 이름 = Class의 이름
	 * @param locale 지역 정보 ( java.util.Locale )
	 * @return propertyName, locale 에 해당하는 포맷 ( java.text.Format )
	 */

	public Format getFormat(String propertyName, Locale locale) {
		try {
			validateBundle(locale);
			// A String value names another key and is resolved recursively; a Format is returned
			// as a clone so callers can change it; anything else gives null.
			Object value = currentRB.getObject(propertyName);
			Format format = null;

			if(value instanceof String)
				return getFormat((String)value, locale);
			else if (!(value instanceof Format))
				return null;
			
			format = (Format) value;
			return (Format) format.clone();
		}
		catch(Exception e) {
			// Any failure, including a missing bundle or key, gives null.
			return null;
		}
	}

	/**
	 * Field의 type에 현재 지역(Locale)에 해당하는 맞는 Format 정보를 제공한다.
	 *
	 * @param c Type정보 ( java.lang.Class )
	 * @param locale 지역 정보 ( java.util.Locale )
	 * @return Class type에 해당하며 locale에 맞는 포맷 (java.text.Format)
	 */

	public Format getFormat(Class c, Locale locale) {
		return getFormat(c.getName(), locale);
	}

	private void validateBundle(Locale locale) throws MissingResourceException {
		// Reloads only when the locale changes, so alternating locales reload every time.
		if((currentLocale == null) || (!currentLocale.equals(locale)) || (currentRB == null)) {
			currentRB = ResourceBundle.getBundle("tradeex.ec4.text.resources.TXLocalizedResources", locale);
			currentLocale = locale;			
		}
	}

	/**
	 * Unlike getFormat, a missing bundle here propagates as MissingResourceException.
	 */
	public Enumeration getKeys(Locale locale) {
		validateBundle(locale);
		return currentRB.getKeys();
	}
	
}
