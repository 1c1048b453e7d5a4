/*
 * Formats and parses decimal numbers with the locale's NumberFormat. The value is rounded by
 * FCUtilities.roundDouble to the format's default maximum fraction digits, both before formatting
 * and after parsing. Parsing first removes ASCII spaces.
 */
package wdf.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.StringTokenizer;

import wdf.util.FCUtilities;

/*
 * DECIMAL에 해당하는 field에 대한 포맷을 제공
 */

public class FCDecimalFormat extends Format {

	private NumberFormat nf = null;
	/**
	 * Taken from the number instance's default maximum fraction digits, then used as the rounding
	 * scale in both directions.
	 */
	private int precision = 0;

	public FCDecimalFormat() {
		nf = java.text.NumberFormat.getNumberInstance();
		precision = nf.getMaximumFractionDigits();
	}

	public FCDecimalFormat(Locale locale)
	{
		nf = java.text.NumberFormat.getNumberInstance(locale);
		precision = nf.getMaximumFractionDigits();
	}

	public  StringBuffer format (double number, StringBuffer result, FieldPosition fieldPosition){

		number = FCUtilities.roundDouble(number, precision);
		return nf.format(number, result, fieldPosition);

	}

	/**
	 * A long is widened to double, so values beyond 2^53 lose exact low digits.
	 */
	public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition)
	{
		return this.format((double)(number), result, fieldPosition);
	}

	/*
 	 * parse a multi-locale formated string into Number object
	 */

	public Number parse(String text, ParsePosition parsePosition) {

		int maxFractionDigits = nf.getMaximumFractionDigits();
		int minFractionDigits = nf.getMinimumFractionDigits();

		// This changes nf's shared settings and restores them after the parse, so one instance
		// must not be used by two threads at once.
		nf.setMaximumFractionDigits(8);
		nf.setMinimumFractionDigits(8);

		// Only the ASCII space is a delimiter. For example, "1 234,5" becomes "1234,5", but a
		// non-breaking space stays in the text.
		StringTokenizer st2 = new StringTokenizer(text, " ");

		text = "";
		while(st2.hasMoreTokens())
			text += st2.nextToken();

		// Indexes set in parsePosition refer to the text with spaces removed, not to the caller's
		// original string.
		Number num = nf.parse(text, parsePosition);

		// 포맷 시 사용하는 자릿수 설정을 되돌린다.
		nf.setMaximumFractionDigits(maxFractionDigits);
		nf.setMinimumFractionDigits(minFractionDigits);

		// Not a number: null, with the error index in parsePosition, as Format.parseObject expects.
		if (num == null)
			return null;
		return new Double(FCUtilities.roundDouble(num.doubleValue(), precision));
	}

	public Object parseObject(String source, ParsePosition status)
	{
		return parse(source, status);
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos){

		// Any object goes through toString and Double.parseDouble, so a String such as "1,234"
		// with grouping throws NumberFormatException.
		return this.format(Double.parseDouble(obj.toString()), toAppendTo, pos);
	}

}
