package wdf.text.resources;

import java.sql.Types;
import java.util.ListResourceBundle;

import wdf.text.FCBooleanFormat;
import wdf.text.FCCurrencyFormat;
import wdf.text.FCDateFormat;
import wdf.text.FCDecimalFormat;
import wdf.text.FCIntegerFormat;
import wdf.text.FCStringIdentityFormat;

/**
 * The formats of DefaultFormatProvider: one per java.sql.Types code, under the key
 * "java.sql.Types[code]", and short names that name those keys.
 */
public class FormatResourceBundle extends ListResourceBundle {

	private static String type(int code) {
		return "java.sql.Types[" + code + "]";
	}

	protected Object[][] getContents() {
		return new Object[][] {
			{ type(Types.CHAR), new FCStringIdentityFormat() },
			{ type(Types.VARCHAR), new FCStringIdentityFormat() },
			{ type(Types.LONGVARCHAR), new FCStringIdentityFormat() },
			{ type(Types.TINYINT), new FCIntegerFormat() },
			{ type(Types.SMALLINT), new FCIntegerFormat() },
			{ type(Types.INTEGER), new FCIntegerFormat() },
			{ type(Types.BIGINT), new FCIntegerFormat() },
			{ type(Types.NUMERIC), new FCDecimalFormat() },
			{ type(Types.DECIMAL), new FCDecimalFormat() },
			{ type(Types.FLOAT), new FCDecimalFormat() },
			{ type(Types.REAL), new FCDecimalFormat() },
			{ type(Types.DOUBLE), new FCDecimalFormat() },
			{ type(Types.DATE), new FCDateFormat() },
			{ type(Types.TIMESTAMP), new FCDateFormat(FCDateFormat.DATE_TIME_DEFAULT, java.util.Locale.getDefault()) },
			{ type(Types.BIT), FCBooleanFormat.getInstance(new String[][] { { "N", "Y" }, { "false", "true" } }) },
			{ type(Types.BOOLEAN), type(Types.BIT) },
			{ "string", type(Types.VARCHAR) },
			{ "integer", type(Types.INTEGER) },
			{ "decimal", type(Types.DECIMAL) },
			{ "date", type(Types.DATE) },
			{ "timestamp", type(Types.TIMESTAMP) },
			{ "boolean", type(Types.BIT) },
			{ "currency", new FCCurrencyFormat() },
		};
	}
}
