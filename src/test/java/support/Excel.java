/*
 * Turns strings into one row of ExcelValue cells, one cell per string in order, for sheets the
 * tests write.
 */
package support;

import java.util.Vector;

import wdf.util.ExcelValue;

/** Rows of text cells for ExcelManager.writeData. */
public final class Excel {

	public static Vector<ExcelValue> row(String... values) {
		Vector<ExcelValue> row = new Vector<>();
		for (String v : values) {
			ExcelValue cell = new ExcelValue();
			cell.setValue(v);
			row.add(cell);
		}
		return row;
	}
}
