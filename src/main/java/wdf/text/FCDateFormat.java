/*
 * Keeps eleven DateFormat instances for one locale in an array indexed by the int constants.
 * Formatting uses only the entry chosen by formatType. Parsing tries every entry in index order
 * and returns the first Date produced. All entries are non-lenient.
 */
package wdf.text;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FCDateFormat extends Format {
	/**
	 * Each constant is an index into dateFormats, which is why the array has SIMPLE_FORMAT + 1 =
	 * 11 slots.
	 */
	public static final int DATE_TIME_DEFAULT = 0;
	public static final int DATE_TIME_SHORT = 1;
	public static final int DATE_TIME_MEDIUM = 2;
	public static final int DATE_TIME_LONG = 3;
	public static final int DATE_TIME_FULL = 4;
	public static final int DATE_DEFAULT = 5;
	public static final int DATE_SHORT = 6;
	public static final int DATE_MEDIUM = 7;
	public static final int DATE_LONG = 8;
	public static final int DATE_FULL = 9;
	public static final int SIMPLE_FORMAT = 10;

	protected DateFormat[] dateFormats = new DateFormat[11];
	protected int formatType;

	public FCDateFormat() {
		this(Locale.getDefault());
	}

	public FCDateFormat(Locale locale) {
		this(DATE_MEDIUM, locale);
	}

	/**
	 * The type is not range-checked; a value outside 0..10 fails with an
	 * ArrayIndexOutOfBoundsException only when format is called.
	 */
	public FCDateFormat(int type, Locale locale) {

		dateFormats[DATE_TIME_DEFAULT] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		dateFormats[DATE_TIME_SHORT] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		dateFormats[DATE_TIME_MEDIUM] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		dateFormats[DATE_TIME_LONG] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
		dateFormats[DATE_TIME_FULL] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
		dateFormats[DATE_DEFAULT] = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		dateFormats[DATE_SHORT] = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateFormats[DATE_MEDIUM] = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		dateFormats[DATE_LONG] = DateFormat.getDateInstance(DateFormat.LONG, locale);
		dateFormats[DATE_FULL] = DateFormat.getDateInstance(DateFormat.FULL, locale);
		// EEE and MMM are localized, so this layout matches Date.toString text only for locales
		// with English day and month names.
		dateFormats[SIMPLE_FORMAT] = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", locale);

		formatType = type;

		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		for(int i=0;i<dateFormats.length;i++) {
			dateFormats[i].setLenient(false);
		}
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return dateFormats[formatType].format(obj, toAppendTo, pos);
	}

	public Object parseObject(String text, ParsePosition status)
	{
		if(text.trim().length() > 0)
		{
			// The date-time entries come first. A date-only format would parse just the date
			// prefix of date-time text and drop the time.
			for(int i=0;i<dateFormats.length;i++) {
				Object obj = dateFormats[i].parseObject(text, status);
				if(obj != null) {
					return obj;
				}
			}
		}
		else
		{
			// Blank text returns a plain Object, not a Date, and leaves the index unchanged.
			// Format.parseObject(String) therefore still throws ParseException for it.
			return new Object();
		}
		return null;
	}

	public static void main(String[] args) throws Exception
	{
		Date date= new Date();
		FCDateFormat df = new FCDateFormat();
		String d = date.toString();
	}
}
