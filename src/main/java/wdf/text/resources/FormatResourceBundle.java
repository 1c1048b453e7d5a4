/*
 * Maps each SQL type code's key to a format object. Entries whose value is a key string, such as
 * BOOLEAN and the short names, name another entry instead of holding a format. The currency format
 * has a short name only.
 */
package wdf.text.resources;

import java.sql.Types;
import java.util.ListResourceBundle;
import java.util.Locale;

import wdf.text.FCBooleanFormat;
import wdf.text.FCCurrencyFormat;
import wdf.text.FCDateFormat;
import wdf.text.FCDecimalFormat;
import wdf.text.FCIntegerFormat;
import wdf.text.FCStringIdentityFormat;

/**
 * The formats of DefaultFormatProvider: one per java.sql.Types code, under the key
 * "java.sql.Types[code]", and short names that name those keys. This base bundle formats for the
 * default locale; a subclass named for a locale formats for that locale.
 */
public class FormatResourceBundle extends ListResourceBundle {

	/**
	 * Passed to the integer, decimal, date and currency formats; the string and boolean formats
	 * take no locale.
	 */
	private final Locale locale;

	/**
	 * ResourceBundle loading needs a public no-argument constructor; the default locale is read at
	 * construction.
	 */
	public FormatResourceBundle() {
		this(Locale.getDefault());
	}

	protected FormatResourceBundle(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Types.INTEGER, which is 4, gives the key "java.sql.Types[4]".
	 */
	private static String type(int code) {
		return "java.sql.Types[" + code + "]";
	}

	/**
	 * ListResourceBundle reads this array on first lookup and keeps the resulting map, so later
	 * lookups share these format instances.
	 */
	protected Object[][] getContents() {
		return new Object[][] {
			{ type(Types.CHAR), new FCStringIdentityFormat() },
			{ type(Types.VARCHAR), new FCStringIdentityFormat() },
			{ type(Types.LONGVARCHAR), new FCStringIdentityFormat() },
			{ type(Types.TINYINT), new FCIntegerFormat(locale) },
			{ type(Types.SMALLINT), new FCIntegerFormat(locale) },
			{ type(Types.INTEGER), new FCIntegerFormat(locale) },
			{ type(Types.BIGINT), new FCIntegerFormat(locale) },
			{ type(Types.NUMERIC), new FCDecimalFormat(locale) },
			{ type(Types.DECIMAL), new FCDecimalFormat(locale) },
			{ type(Types.FLOAT), new FCDecimalFormat(locale) },
			{ type(Types.REAL), new FCDecimalFormat(locale) },
			{ type(Types.DOUBLE), new FCDecimalFormat(locale) },
			{ type(Types.DATE), new FCDateFormat(locale) },
			{ type(Types.TIMESTAMP), new FCDateFormat(FCDateFormat.DATE_TIME_DEFAULT, locale) },
			{ type(Types.BIT), FCBooleanFormat.getInstance(new String[][] { { "N", "Y" }, { "false", "true" } }) },
			{ type(Types.BOOLEAN), type(Types.BIT) },
			{ "string", type(Types.VARCHAR) },
			{ "integer", type(Types.INTEGER) },
			{ "decimal", type(Types.DECIMAL) },
			{ "date", type(Types.DATE) },
			{ "timestamp", type(Types.TIMESTAMP) },
			{ "boolean", type(Types.BIT) },
			{ "currency", new FCCurrencyFormat(locale) },
		};
	}
}
