package wdf.text;

import java.text.ParsePosition;

public class FCStringIdentityFormat extends FCIdentityFormat {

	/*
	 * Returns the given string itself and moves the parse position to its end.
	 *
	 * @param source the <code>String</code> to parse.
	 * @return such <code>String</code> object.
	 */

	public Object parseObject(String source, ParsePosition status) {

		// Consumes the whole source whatever the start index and returns the same String.
		status.setIndex(source.length());
		return source.toString();
	}	
	
}
