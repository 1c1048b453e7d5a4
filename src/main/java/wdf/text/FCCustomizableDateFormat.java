/*
 * Formats dates with one SimpleDateFormat pattern. Parsing tries that pattern first and falls back
 * to the eleven FCDateFormat formats for the locale.
 */
package wdf.text;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FCCustomizableDateFormat extends FCDateFormat {
	
	/**
	 * This format keeps DateFormat's default leniency, while the inherited fallback formats are
	 * set non-lenient.
	 */
	DateFormat customizedFormat;
	
	public FCCustomizableDateFormat(String pattern) {
		
		this(pattern, Locale.getDefault());

	}

	public FCCustomizableDateFormat(String pattern, Locale locale) {
		
		super(locale);
		customizedFormat = new SimpleDateFormat(pattern, locale);
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		
		return customizedFormat.format(obj, toAppendTo, pos);
	}

	public Object parseObject(String text, ParsePosition status)
	{
		// The fallback gets the same status; a failed SimpleDateFormat parse leaves the index
		// unchanged, so the fallback starts at the same place.
		Object obj = customizedFormat.parseObject(text, status);
		if(obj != null)
			return obj;
		else
			return super.parseObject(text, status);
	}
	
}
