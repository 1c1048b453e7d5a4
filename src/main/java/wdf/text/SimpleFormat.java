/*
 * Formats any object as its toString. Parsing returns the entire source as a new String.
 */
package wdf.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class SimpleFormat extends Format {
	
	/**
	 * The FieldPosition is never set.
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition ignore) {

		return toAppendTo.append(obj.toString());
	}

	/**
	 * @param source 변환할 대상 문자열.
	 */

	public Object parseObject(String source, ParsePosition status) {

		// Every input is accepted in full, including "".
		status.setIndex(source.length());

		return new String(source);
	}
}
