/*
 * Base for formats that print an object's toString unchanged; each subclass supplies its own
 * parsing.
 */
package wdf.text;

import java.text.FieldPosition;
import java.text.Format;

public abstract class FCIdentityFormat extends Format {

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {

		toAppendTo.append(obj.toString());
		pos.setBeginIndex(0);
		pos.setEndIndex(obj.toString().length());
		return toAppendTo;
	}	
	
}
