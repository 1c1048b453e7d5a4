package wdf.text.resources;

import java.util.Locale;

/**
 * The formats of FormatResourceBundle for Korean, found by ResourceBundle for a Korean locale.
 */
public class FormatResourceBundle_ko extends FormatResourceBundle {

	public FormatResourceBundle_ko() {
		super(Locale.KOREA);
	}
}
