package wdf.text;

import java.text.ParsePosition;

public class FCCharacterIdentityFormat extends FCIdentityFormat {

	/*
	 * Parses the first character of the given string into a Character.
	 *
	 * @param source A <code>String</code> whose first character is parsed.
	 * @return A <code>Character</code> object.
	 */

	public Object parseObject(String source, ParsePosition status) {
		// Only the first character is consumed and the index is set to 1 whatever the start index;
		// an empty source throws StringIndexOutOfBoundsException.
		Character value = new Character(source.charAt(0));
		status.setIndex(1);
		return value;
	}	
	
}
