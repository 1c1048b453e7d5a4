/*
 * Compares dates by calendar day when they are under a day apart and by exact time otherwise. It
 * also formats and parses dates, with each helper returning a fallback value instead of throwing.
 */
package wdf.util;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for common and useful functions relating to date handling.
 */
public class FCDateUtilities {

	/**
	 * Value of time in milli seconds of a day.
	 */
	public static final long MS_IN_DAY = 1000 * 60 * 60 * 24;
	/**
	 * The one-argument forms put the current time first, so dateAfter(d) is true when today falls
	 * after d's day.
	 */
	public static boolean dateAfter(Date d) { return dateAfter(new Date(), d); }
	public static boolean dateAfter(Date d, Date compareTo) { 
		return dateCompare(d,compareTo) > 0;
	}
	public static boolean dateBefore(Date d) { return dateBefore(new Date(), d); }
	public static boolean dateBefore(Date d, Date compareTo) {
		return dateCompare(d,compareTo) < 0;
	}
	public static int dateCompare(Date d, Date compareTo) {
		// Within 24 hours, the default-zone year and day-of-year decide the result. For 01:00 Jan
		// 2 against 23:00 Jan 1, the times are 2 hours apart, so the result is 2 - 1 = 1. For Jan
		// 1 against Dec 31, the year difference of 1 is returned.
		if (Math.abs(d.getTime() - compareTo.getTime()) < MS_IN_DAY) {
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar1.setTime(d); calendar2.setTime(compareTo);
			if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
				return calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
			}
			return calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR);
		}
		else if (d.equals(compareTo)) {
			return 0;
		} 
		else if (d.after(compareTo)) { 
			return 1;                       
		}
		else {
			return -1;
		}
	}

	public static Date toSetDateFormat(String param) {
		try {
			if (param == null) { return null; }
			// A null input gives null. Otherwise the text is parsed through Formatter with a date
			// type name and the Korean locale; any exception is printed and null returned.
			return (Date) Formatter.parse(param,"java.sql.Types[" + Types.DATE + "]", Locale.KOREA);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getDateString(Date d, String format){
		try {
			SimpleDateFormat sfd = new SimpleDateFormat(format);
				return sfd.format(d);
		}catch (Exception ex){
			// A bad pattern or a null date gives an empty string.
			return "";
		}
	}

	public static String getDateString(long d, String format){
		return getDateString(new Date(d),format);
	}
		
	public static String getDateString(String dates, String inputformat,String outputformat){
		try {
			SimpleDateFormat sfd = new SimpleDateFormat(inputformat);
			Date d = sfd.parse(dates);
			SimpleDateFormat sfd1 = new SimpleDateFormat(outputformat);
				return sfd1.format(d);
		}catch (Exception ex){
			return "";
		}
	}

	public static Date getDateParse(String date, String format){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.parse(date);
		}catch(Exception ex){
			// A parse failure returns the current time rather than null, so callers cannot tell it
			// apart from a valid date.
			return new Date(System.currentTimeMillis());
		}
	}
	

}
