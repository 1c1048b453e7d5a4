/*
 * Resolves a java.text.Format for a type name by looking in a list resource bundle first and then
 * in a properties bundle. A String value is treated as the name of another entry and resolved
 * again.
 */
package wdf.text;

import java.text.Format;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DefaultFormatProvider extends FormatProvider {
	private static final String LIST_RESOURCEBUNDLE = "wdf.text.resources.FormatResourceBundle";
	private static final String PROPERTY_RESOURCEBUNDLE = "resources.Formatters";

	/**
	 * A missing bundle and a missing key both raise MissingResourceException, and both end as
	 * null.
	 */
	private Object getFormat(String type, String bundleName, Locale locale) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
			return bundle.getObject(type);
		}
		catch(MissingResourceException e) {
			return null;
		}		
	}

	public Format getFormat(String type, Locale locale) {
		Object object = getFormat(type, LIST_RESOURCEBUNDLE, locale);
		if(object == null)
			object = getFormat(type, PROPERTY_RESOURCEBUNDLE, locale);
		// A String value is resolved again as a key, starting from the list bundle. A null value
		// passes through the cast as null. Any other value must be a Format.
		if(object instanceof String)
			return getFormat((String)object, locale);
		else
			return (Format)object;
	}
}
