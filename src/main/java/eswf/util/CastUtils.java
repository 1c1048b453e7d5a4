package eswf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lenient conversions of parameter values: a number or a date passes through, text is parsed.
 */
public class CastUtils {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMddHHmm", "yyyyMMdd" };

	/**
	 * A blank value gives 0.
	 */
	public static double toDouble(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o == null || o.toString().trim().length() == 0)
			return 0;
		return Double.parseDouble(o.toString().trim());
	}

	public static int toInt(Object o) {
		return (int) toDouble(o);
	}

	/**
	 * A blank value means now; text that matches none of the patterns gives null.
	 */
	public static Date toDate(Object o) {
		if (o instanceof Date)
			return (Date) o;
		if (o instanceof Number)
			return new Date(((Number) o).longValue());
		String s = o == null ? "" : o.toString().trim();
		if (s.length() == 0)
			return new Date();
		for (String pattern : DATE_PATTERNS) {
			if (s.length() != pattern.length())
				continue;
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(s);
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
