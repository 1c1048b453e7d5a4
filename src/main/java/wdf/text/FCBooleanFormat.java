/*
 * Converts Boolean to and from text using a table of string pairs. In each row, column 0 is the
 * text for false and column 1 the text for true. Formatting uses only row 0, while parsing accepts
 * a match in any row. Instances are shared through a static cache keyed by locale and pattern.
 */
package wdf.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Locale;

public class FCBooleanFormat extends Format {

	private static Hashtable cachedFormats = new Hashtable(3);
	
	protected String[][] pattern;
	protected Locale locale; 
	
	FCBooleanFormat(String[][] pattern, Locale locale) {
		this.pattern = pattern;
		this.locale = locale;
	}
	
	public static FCBooleanFormat getInstance(String[][] pattern, Locale locale) {
		// Cached per locale and pattern.
		String key = locale + java.util.Arrays.deepToString(pattern);
		FCBooleanFormat format = (FCBooleanFormat)cachedFormats.get(key);
		if (format == null) {
			format = new FCBooleanFormat(pattern, locale);
			cachedFormats.put(key, format);
		}
		return format;
	}	
	
	public static FCBooleanFormat getInstance(String[][] pattern) {

		return getInstance(pattern, Locale.getDefault());
	}
	

	public Object clone() {

		FCBooleanFormat other = (FCBooleanFormat) super.clone();
		// super.clone is shallow, so the copy still shares the pattern array; only the locale is
		// copied.
		other.locale = (Locale)locale.clone();
		return other;
	}	
	

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		Boolean bool = null;
		String value = null;
		// Any value that is not a Boolean appends nothing and sets an empty field range.
		if (!(obj instanceof Boolean)) {
			pos.setBeginIndex(0);
			pos.setEndIndex(0);
			return toAppendTo;
		} else
			bool = (Boolean)obj;
		
		if (bool.booleanValue())
			value = pattern[0][1];
		else
			value = pattern[0][0];
			
		toAppendTo.append(value);
		pos.setBeginIndex(0);
		pos.setEndIndex(value.length());
		return toAppendTo;	
	}
	
	public Object parseObject(String source, ParsePosition status) {
		
		// The whole source must equal an entry, ignoring case. For example, with
		// {{"N","Y"},{"false","true"}}, "TRUE" matches row 1, column 1 and gives true. With no
		// match, the index is 0 and the result is null.
		for (int i = 0; i<pattern.length;i++) 
			for (int j=0; j<2; j++)
				if (pattern[i][j].equalsIgnoreCase(source)) {
					status.setIndex(source.length());
					if (j == 0)
						return new Boolean(false);
					else
						return new Boolean(true);
				}
		
		status.setIndex(0);
		return null;
	}
}
