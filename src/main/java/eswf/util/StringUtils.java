package eswf.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers for lists written as text and for padded trace tables.
 */
public class StringUtils {

	/**
	 * Width on a fixed-pitch screen: a character below 256 takes one column, any other two.
	 */
	public static int getDisplayLength(String s) {
		if (s == null)
			return 0;
		int length = 0;
		for (int i = 0; i < s.length(); i++)
			length += s.charAt(i) < 256 ? 1 : 2;
		return length;
	}

	/**
	 * Splits at commas and trims each item; empty items are dropped and null gives an empty array.
	 */
	public static String[] commaDelimitedListToStringArray(String s) {
		List<String> items = new ArrayList<String>();
		if (s != null) {
			for (String item : s.split(",")) {
				if (item.trim().length() > 0)
					items.add(item.trim());
			}
		}
		return items.toArray(new String[items.size()]);
	}

	public static String join(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
