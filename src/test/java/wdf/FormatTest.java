/*
 * Exercises the wdf text formats, the Formatter facade and the date and number utilities with
 * fixed locales, then the grid and item XML writers and the generator that turns an Excel sheet
 * into control XML. Writers get a proxy HttpServletResponse whose writer feeds one shared
 * StringWriter. response() clears that writer each time, so output must be read before the next
 * call. Customer is the two-column row type used throughout. Two tests set the JVM default locale
 * to US, and it stays set for whatever runs after them.
 */
package wdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import static support.Excel.row;

import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.dom.FCControl;
import wdf.dom.FCControlXmlGenerator;
import wdf.dom.FCDataWrapper;
import wdf.dom.FCObjectToXML;
import wdf.text.FCBooleanFormat;
import wdf.text.FCCurrencyFormat;
import wdf.text.FCDateFormat;
import wdf.text.FCDecimalFormat;
import wdf.text.FCIntegerFormat;
import wdf.util.ExcelManager;
import wdf.util.ExcelValue;
import wdf.util.FCCurrencyUtilities;
import wdf.util.FCDateUtilities;
import wdf.util.FCFormat;
import wdf.util.FCUtilities;
import wdf.util.Formatter;

/** The wdf formats and the grid, item and control XML, called as a caller would. */
class FormatTest {

	/**
	 * A two-column row held as parallel name, type and value arrays; its getters and setter are
	 * what Formatter reaches for the lower-case names used below.
	 */
	public static class Customer extends BUObject {
		public Customer(String no, String amount) {
			paramNames = new String[] { "CUST_NO", "AMOUNT" };
			paramTypes = new int[] { Types.VARCHAR, Types.DOUBLE };
			theParameters = new String[] { no, amount };
		}

		public Customer() {
			this(null, null);
		}

		public String getCustNo() {
			return getParameter("CUST_NO");
		}

		public void setCustNo(String value) {
			setParameter("CUST_NO", value);
		}

		/**
		 * Needs AMOUNT to be set, because Double.valueOf throws on a null string.
		 */
		public Double getAmount() {
			return Double.valueOf(getParameter("AMOUNT"));
		}
	}

	@Test
	void formatterAndTheTextFormats() throws Exception {
		// The JVM default stays US after this test returns.
		Locale.setDefault(Locale.US);
		// The type is given as the java.sql.Types code of INTEGER, which gives grouping and no
		// fraction.
		assertEquals("1,234", Formatter.format(1234, "java.sql.Types[4]", Locale.US));
		assertEquals("1,234.5", Formatter.format(1234.5, "decimal", Locale.US));
		Customer c = new Customer("C-1", "1234.5");
		// A property name on a data object is formatted through its getter, getAmount here.
		assertEquals("1,234.5", Formatter.format(c, "amount", Locale.US));
		// The test expects cust_no to reach setCustNo, with the underscore dropped and the next
		// letter upper-cased.
		Formatter.parse(c, "cust_no", "C-2", Locale.US);
		assertEquals("C-2", c.getCustNo(), "the setter of a name with an underscore");
		assertEquals(Boolean.TRUE, Formatter.parse("Y", "boolean", Locale.US));

		assertEquals("3", new FCIntegerFormat(Locale.US).format(3.0, new StringBuffer(), new java.text.FieldPosition(0)).toString());
		assertEquals("Y", FCBooleanFormat.getInstance(new String[][] { { "N", "Y" } }).format(true));
		assertEquals("yes", FCBooleanFormat.getInstance(new String[][] { { "no", "yes" } }).format(true));
		// Yen has no fraction digits, so 1234.5 is expected to round to 1,235, with the half going
		// up.
		assertEquals("\u00a51,235", new FCCurrencyFormat(Locale.JAPAN).format(1234.5));
		assertEquals("\u00a5", FCCurrencyUtilities.getCurrencySymbolByCode("JPY"));
		assertEquals("Rs", FCCurrencyUtilities.getCurrencySymbolByCode("INR"));
		// Only the grouped digits are checked, leaving the form of the won sign open.
		assertTrue(new FCCurrencyFormat("KRW").format(1234).contains("1,234"));
		// Each of the three number formats must reject text that has no number in it.
		for (java.text.Format number : new java.text.Format[] { new FCIntegerFormat(Locale.US), new FCDecimalFormat(Locale.US), new FCCurrencyFormat(Locale.US) })
			assertThrows(ParseException.class, () -> number.parseObject("abc"), "no number in the text");
		FCDateFormat simple = new FCDateFormat(FCDateFormat.SIMPLE_FORMAT, Locale.US);
		Date afternoon = FCDateUtilities.getDateParse("202401021530", "yyyyMMddHHmm");
		// A format-then-parse round trip must keep 15:30 as an afternoon time.
		assertEquals(afternoon, simple.parseObject(simple.format(afternoon)), "an afternoon time in the simple style");
	}

	@Test
	void fcFormatAndDateUtilities() throws Exception {
		Locale.setDefault(Locale.US);
		// NUMBER shows no fraction digits, so 1234.56 becomes 1,235.
		assertEquals("1,235", new FCFormat(FCFormat.NUMBER, Locale.US).formatString("1234.56"));
		assertEquals(".", FCUtilities.getSessionUserDecimalSeparator());
		Date d = FCDateUtilities.getDateParse("202401021530", "yyyyMMddHHmm");
		assertEquals("2024/01/02", FCDateUtilities.getDateString(d, "yyyy/MM/dd"));
		// DATE input is a millisecond count given as text, printed here in the US medium style.
		assertEquals("Jan 2, 2024", new FCFormat(FCFormat.DATE, Locale.US).formatString(String.valueOf(d.getTime())));
		assertEquals("02-01-2024", FCDateUtilities.getDateString("20240102", "yyyyMMdd", "dd-MM-yyyy"));
		assertEquals(1234.5, FCUtilities.toDouble("1234.5"));
		Date jan2 = FCDateUtilities.getDateParse("20240102", "yyyyMMdd");
		// The Korean short style for 2 January 2024, which the next line parses back.
		assertEquals("2024. 1. 2.", Formatter.format(jan2, "date", Locale.KOREA), "formats of the locale asked for");
		assertEquals(jan2, FCDateUtilities.toSetDateFormat("2024. 1. 2."), "parsed as Korean, as its comment says");

		FCFormat dateTime = new FCFormat(FCFormat.CHARACTER, Locale.US);
		// The lower-case type name is matched to its constant, DATE_TIME here.
		dateTime.setType("date_time");
		assertEquals(FCFormat.DATE_TIME, dateTime.getIType());
		FCFormat percent = new FCFormat(FCFormat.PERCENT, Locale.US);
		// Percent input goes from shown to stored by dividing by 100, and formatString goes back:
		// 25 becomes 0.25 and 0.25 becomes 25.
		assertEquals("0.25", percent.getOutputString("25"));
		assertEquals("25", percent.formatString("0.25"), "a stored fraction shown as a percent");
		// The expected value is 15:30 on 2 January 2024 plus twelve hours, from afternoonMillis.
		assertEquals(String.valueOf(afternoonMillis()), FCUtilities.toDateTimeLongFormat("2024/01/02 15:30"), "text without a dash");
		assertEquals("", FCUtilities.toDateDispFormat("no date"));
	}

	/** 2024-01-02 15:30 plus the twelve hours that toDateTimeLongFormat adds. */
	private static long afternoonMillis() {
		// 3600000 ms per hour times 12 adds 43,200,000 ms to the parsed time.
		return FCDateUtilities.getDateParse("202401021530", "yyyyMMddHHmm").getTime() + 3600000L * 12;
	}

	/**
	 * Shared by every fake response; each call to response() clears it.
	 */
	private static final StringWriter out = new StringWriter();

	/**
	 * The proxy answers getWriter and returns null for every other method. Only methods that
	 * return an object or nothing may reach it, because a method with a primitive return type
	 * would throw on the null.
	 */
	private static HttpServletResponse response() {
		out.getBuffer().setLength(0);
		PrintWriter writer = new PrintWriter(out);
		return (HttpServletResponse) Proxy.newProxyInstance(FormatTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> method.getName().equals("getWriter") ? writer : null);
	}

	@Test
	void gridAndItemXml() throws Exception {
		BUObjectCache rows = new BUObjectCache();
		rows.add(new Customer("C-1", "10"));
		rows.add(new Customer("C-2", "20"));
		FCDataWrapper grid = new FCDataWrapper();
		grid.setResponse(response());
		// Columns are given pipe-separated, in output order.
		grid.setColumns("CUST_NO|AMOUNT");
		grid.setTDAttribute("CUST_NO", "class=key");
		grid.setTDAttribute("AMOUNT", "align=right");
		// Writes the sheet XML for both rows into out, which is read before response() is called
		// again.
		grid.ResponseSHEET(rows);
		String sheet = out.toString();
		// Attributes given as name=value come out quoted on the cells of their column.
		assertTrue(sheet.contains("class=\"key\"") && sheet.contains("align=\"right\""), "attributes of both columns: " + sheet);
		assertTrue(sheet.contains("<DATA TOTAL=\"2\">"), sheet);
		assertTrue(sheet.contains("C-2"), sheet);

		FCObjectToXML items = new FCObjectToXML();
		items.setResponse(response());
		items.responseToXML(rows);
		assertTrue(out.toString().contains("<LIST>"), out.toString());
		// Whitespace is stripped so that only the nesting and the values are compared.
		assertTrue(out.toString().replaceAll("\\s", "").contains("<ITEM><CUST_NO>C-1</CUST_NO><AMOUNT>10</AMOUNT></ITEM>"), out.toString());
	}

	@Test
	void controlXmlFromAnExcelSheetLoads() throws Exception {
		// A real .xls file, since ExcelManager writes and reads by path.
		File xls = Files.createTempFile("controls", ".xls").toFile();
		// One control row; the asserts below read back its name orders, its class OrderController
		// and its forward page /orders.jsp.
		String[] cells = { "1", "", "", "", "", "", "", "orders", "order list", "X", "orders", "OrderController", "list", "", "/orders.jsp" };
		// Two header rows ahead of the data row.
		Vector<Vector<ExcelValue>> header = new Vector<>(List.of(row("head"), row("head")));
		ExcelManager.writeData(xls.getPath(), header, new Vector<>(List.of(row(cells))), false);

		FCControlXmlGenerator generator = new FCControlXmlGenerator();
		Vector<Object> emptyFirstCell = new Vector<>(List.of(cells));
		// The same row without its first cell, which parseExcelData must drop.
		emptyFirstCell.set(0, null);
		// Of the four rows, only the full data row is to become a control; the two headers and the
		// row without a first cell give none.
		assertEquals(1, generator.parseExcelData(new Vector<>(List.of(header.get(0), header.get(1), new Vector<>(List.of(cells)), emptyFirstCell))).size(),
				"a row without its first cell is no control");
		// The path makeControlXml is expected to write to; FCControl reads it from there, and the
		// finally removes it along with the sheet.
		File written = new File("e:\\admin.xml");
		try {
			generator.makeControlXml(generator.parseExcelData(ExcelManager.parseData(xls.getPath())));
			FCControl control = new FCControl(written.getPath());
			// reload answers admin for the generated file.
			assertEquals("admin", control.reload());
			assertEquals("OrderController", control.getClassName("orders"));
			assertEquals("/orders.jsp", control.getForwardPage("orders"));
		} finally {
			written.delete();
			xls.delete();
		}
	}
}
