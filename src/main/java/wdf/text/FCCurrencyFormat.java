package wdf.text;

import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.StringTokenizer;

import wdf.util.FCCurrencyUtilities;
import wdf.util.FCStringUtilities;
import wdf.util.FCUtilities;

public class FCCurrencyFormat extends Format
{
	private NumberFormat cf = null;
	private int precision = 0;

	private Locale loc = null;

	public FCCurrencyFormat()
	{
		this(Locale.getDefault());
	}


	public FCCurrencyFormat(Locale loc)
	{
		cf = java.text.NumberFormat.getCurrencyInstance(loc);
		// precision keeps the locale's default fraction digits; parse rounds its result to it.
		precision = cf.getMaximumFractionDigits();

		// 기본 정밀도 보다 3자리 수를 더 받는다.
		cf.setMaximumFractionDigits(precision + 3);
		this.loc = loc;
	}
	
	public FCCurrencyFormat(String isoCode)
	{
		this(FCCurrencyUtilities.getLocaleByCode(isoCode));
	}


	public StringBuffer format (double number, StringBuffer result, FieldPosition fieldPosition) {

		DecimalFormatSymbols dfs = null;
		String ocs = null, dcs = null;
		String ret=null;
		double value=0;

		// 통화 코드별 정밀도로 반올림
		String isoCode = FCCurrencyUtilities.getCodeByLocale(loc);
		int prec = FCCurrencyUtilities.getCurrencyPrecisionByCode(isoCode);
		value = FCUtilities.roundDouble(number, prec);
		
		// These settings stay on cf after the call and replace the precision + 3 set in the
		// constructor.
		cf.setMaximumFractionDigits(prec);
		cf.setMinimumFractionDigits(prec);
		cf.setMinimumIntegerDigits(1);

		ret = cf.format(value);


		// Locale의 Currency Symbol 이 FCCurrencyUtilities의 기호와 다르면 치환
		dfs = new DecimalFormatSymbols(loc);
		dcs = dfs.getCurrencySymbol();

		ocs = FCCurrencyUtilities.getCurrencySymbolByLocale(loc);

		if(!dcs.equals(ocs))
			ret = wdf.util.FCStringUtilities.replaceText(ret, dcs, ocs);

		// Whatever the buffer held is discarded, so it holds only this value; fieldPosition is not
		// updated.
		result.setLength(0);
		result.append(ret);

		return result;

	}

	/*
	 * Formats an object to produce a string. A <code>String</code> is parsed
	 * first; any other object is formatted from its <code>toString()</code> value.
	 *
	 * @param obj     A <code>String</code> or number object to format.
	 * @param toAppendTo      where the text is to be appended
	 * @param pos             On input: an alignment field, if desired.
	 *                        On output: the offsets of the alignment field.
	 * @return A formatted <code>String</code>.
	 * @see java.text.Format#format
	 * @see java.text.FieldPosition
	 */

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
	{
		// A String is first parsed as currency text, so formatted values can be reformatted; other
		// objects must have a toString that Double.parseDouble accepts.
		if(obj instanceof String)
		{
			//convert string to number
			Number tmpNum = this.parse((String)obj, new ParsePosition(0));
			return this.format(tmpNum.doubleValue(), toAppendTo, pos);
		}

		//get number and formatting.
		return format(Double.parseDouble(obj.toString()), toAppendTo, pos);
	}

	/*
 	 * parse a multi-locale formated currency string into Number object
	 */
	
	public Number parse(String text, ParsePosition parsePosition) {

	 	int START_POSITION = 0; // string starting position

	 	if(parsePosition != null)
	 		START_POSITION = parsePosition.getIndex();

		StringTokenizer st1 = null;
		// Text before the start index is kept; after it, non-breaking spaces and then ordinary
		// spaces are removed, so "$1 234.50" is parsed as "$1234.50".
		String tempText = text.substring(0, START_POSITION);

		st1 = new StringTokenizer(text.substring(START_POSITION, text.length()), "\u00A0");

		while(st1.hasMoreTokens())
			tempText += st1.nextToken();

		text = tempText.substring(0, START_POSITION);

		StringTokenizer st2 = new StringTokenizer(tempText.substring(START_POSITION, tempText.length()), " ");

		while(st2.hasMoreTokens())
			text += st2.nextToken();

		Number num = cf.parse(text, parsePosition);
		// Not an amount: null, with the error index in parsePosition, as Format.parseObject expects.
		if (num == null)
			return null;

		// Always a Double, rounded to the locale's default precision.
		return new Double(FCUtilities.roundDouble(num.doubleValue(), precision));
	}

	public Object parseObject(String source, ParsePosition status)
	{
		return parse(source, status);
	}


}
