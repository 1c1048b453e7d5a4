/*
 * Formats and parses whole numbers with a locale NumberFormat fixed at zero fraction digits.
 * Doubles are rounded to a whole value and formatted as long. Parsing removes ASCII spaces, lets
 * up to three fraction digits through, and rounds the result. It returns an Integer when the value
 * fits in int and a Long otherwise.
 */
package wdf.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.StringTokenizer;

import wdf.util.FCUtilities;

/**
 * INTEGER에 해당하는 field에 대한 포맷을 제공
 */

public class FCIntegerFormat extends Format {

	protected NumberFormat nf = null;
	protected final int precision = 0;

	public FCIntegerFormat() {

		nf = java.text.NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(precision);
		nf.setMinimumFractionDigits(precision);
		nf.setMinimumIntegerDigits(1);
	}

	public FCIntegerFormat(Locale locale) {

		nf = java.text.NumberFormat.getNumberInstance(locale);
		nf.setMaximumFractionDigits(precision);
		nf.setMinimumFractionDigits(precision);
		nf.setMinimumIntegerDigits(1);
	}

	public StringBuffer format (double number, StringBuffer result, FieldPosition fieldPosition) {

		// A double outside the long range saturates to Long.MAX_VALUE or Long.MIN_VALUE when cast.
		return nf.format((long) FCUtilities.roundDouble(number, 0), result, fieldPosition);
	}

	public StringBuffer format (long number, StringBuffer result, FieldPosition fieldPosition) {

		return nf.format(number, result, fieldPosition);
	}

	public StringBuffer format (int number, StringBuffer result, FieldPosition fieldPosition) {

		return nf.format(number, result, fieldPosition);
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {

		// Long.parseLong rejects decimal text, so a Double such as 12.0, whose toString is "12.0",
		// throws NumberFormatException.
		return nf.format(Long.parseLong(obj.toString()), toAppendTo, pos);
	}

	/*
	 * parse a multi-locale formated string into Number object
	 */

	public Number parse(String source, ParsePosition status) {

		long retVal = 0;

		// nf's fraction settings are changed here and reset below, so an instance must not be
		// shared between threads during a parse.
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(3);

		StringTokenizer st2 = new StringTokenizer(source, " ");

		source = "";
		while(st2.hasMoreTokens())
			source += st2.nextToken();

		// The status index refers to the text with spaces removed.
		Number num = nf.parse(source, status);
		// 0 is only a placeholder here; a failed parse returns null before retVal is used.
		retVal = num == null ? 0 : (long) FCUtilities.roundDouble(num.doubleValue(), 0);

		nf.setMaximumFractionDigits(precision);
		nf.setMinimumFractionDigits(precision);

		// Not a number: null, with the error index in status, as Format.parseObject expects.
		if (num == null)
			return null;
		// Example: "3,000,000,000" exceeds Integer.MAX_VALUE and comes back as a Long, while "12"
		// comes back as an Integer.
		if( (retVal > Integer.MAX_VALUE) || (retVal < Integer.MIN_VALUE) )
			return new Long(retVal+"");
		else
			return new Integer(retVal+"");
	}

	public Object parseObject(String source, ParsePosition status) {
		return this.parse(source, status);
	}
}
