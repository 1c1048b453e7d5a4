/*
 * Calls the wdf.util helpers the way a caller would and checks their results: Excel and CSV
 * output, mail template merging, HTTP and socket clients, queues, singletons, SQL text, arithmetic
 * parsing, sanitizing, file moves, sorting, reflection and JNDI. Tests that need a server start it
 * first through WebApp.base() or WebApp.enter(). Some tests touch state shared beyond one test:
 * the FCQueueManager and FCSingletonRegistry singletons, a workbook in the working directory, and
 * a template under a fixed directory on drive D. Each of these tests removes what it creates.
 */
package wdf.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import static support.Excel.row;

import support.WebApp;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;

/** The wdf utilities, called as a caller would, against this web app where they talk HTTP. */
class UtilitiesTest {

	@Test
	void excelSheetsAndTheNonLatinReport() throws Exception {
		Path dir = Files.createTempDirectory("excel");
		String sheet = dir.resolve("items.xls").toString();
		ExcelManager.writeData(sheet, new Vector<>(List.of(row("name", "qty"))), new Vector<>(List.of(row("apple", "3"))), false);
		// The header row comes back first, then the data rows, each as a list of strings.
		assertEquals(List.of(List.of("name", "qty"), List.of("apple", "3")), ExcelManager.parseData(sheet));

		// One line holds non-Latin text and one plain ASCII; the report scans every file in
		// searchDir.
		Files.writeString(dir.resolve("View.as"), "label = \"이름\";\nplain = \"name\";\n");
		ExcelUtil report = new ExcelUtil();
		report.searchDir = dir.toString();
		report.outFilePath = dir.resolve("out.xls").toString();
		report.PROC();
		report.close();
		HSSFWorkbook written = new HSSFWorkbook(new FileInputStream(report.outFilePath));
		// Row 0 must hold the non-Latin string in cell 0 and "1" in cell 2; the ASCII-only line is
		// not checked.
		assertEquals("이름", written.getSheetAt(0).getRow(0).getCell((short) 0).getStringCellValue());
		assertEquals("1", written.getSheetAt(0).getRow(0).getCell((short) 2).getStringCellValue());

		// readExcel takes no arguments, so its workbook is written by name in the working
		// directory, with a sheet "exceltest" holding a header "code" and one value; the finally
		// below deletes it.
		File odbc = new File("a.xls");
		jxl.write.WritableWorkbook book = jxl.Workbook.createWorkbook(odbc);
		jxl.write.WritableSheet s = book.createSheet("exceltest", 0);
		s.addCell(new jxl.write.Label(0, 0, "code"));
		s.addCell(new jxl.write.Label(0, 1, "AB"));
		book.write();
		book.close();
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// readExcel's result is read from what it prints, so System.out is captured here and
		// restored in the finally even if it throws.
		System.setOut(new PrintStream(printed, true));
		try {
			new ExcelUtil().readExcel();
		} finally {
			System.setOut(console);
			odbc.delete();
		}
		// Lines containing "Batch" are dropped and the rest joined with "\n", so the platform line
		// separator does not affect the comparison.
		String read = printed.toString().lines().filter(l -> !l.contains("Batch")).collect(java.util.stream.Collectors.joining("\n"));
		assertTrue(read.startsWith("code\n65\n66"), read);
	}

	@Test
	void csvFromMapsByFieldsAndByHeader() throws Exception {
		CSVConverter csv = new CSVConverter(';');
		csv.setHeader(new String[] { "id", "name" });
		Map<String, String> first = new LinkedHashMap<>(Map.of("id", "1", "name", "apple"));
		// The fields array sets the column order, not the header: the row comes out as "apple;1".
		csv.add(first, new String[] { "name", "id" });
		// Here the header order is used; a map lacking "name" gives an empty last field, so "3;".
		// Every line ends in "\r\n".
		csv.setListByHeader(List.of(Map.of("id", "2", "name", "kiwi"), Map.of("id", "3")));
		assertEquals("id;name\r\napple;1\r\n2;kiwi\r\n3;\r\n", csv.getContents());
		Path file = Files.createTempFile("items", ".csv");
		csv.write(file.toString());
		assertEquals(csv.getContents(), Files.readString(file));
	}

	@Test
	void mailTemplateMerge() throws Exception {
		// The template is placed in the fixed directory where getContents is expected to find it
		// by bare file name.
		File template = new File("D:/app/ssems/eval/common/notice.html");
		template.getParentFile().mkdirs();
		Files.writeString(template.toPath(), "<h1>@@title</h1>\n<p>@@contents</p>\n");
		try {
			// "@@title" and "@@contents" are replaced, and the template's line breaks do not
			// appear in the merged text.
			assertEquals("<h1>Shipped</h1><p>Your order left today.</p>", EmailUtilities.getContents("notice.html", "Shipped", "Your order left today."));
			assertThrows(FCException.class, () -> EmailUtilities.getContents("no-such.html", "Shipped", "-"));
		} finally {
			template.delete();
			// Climbs from the template's folder toward the drive root; File.delete fails on a
			// directory that is not empty, so only now-empty folders are removed.
			for (File d = template.getParentFile(); d != null && d.getPath().startsWith("D:"); d = d.getParentFile())
				d.delete();
		}
	}

	@Test
	void httpClientsAgainstThisWebApp() throws Exception {
		String base = WebApp.base();
		assertEquals("pong", AsyncHttp.doGet(base + "/ping.do", 5000));
		String xml = "<map><condition><map><name>kiwi</name></map></condition></map>";
		// A name condition of "kiwi" matches no rows, while the empty condition in the next call
		// returns a list that includes "cherry".
		assertTrue(AsyncHttp.doPostXML(base + "/item.list.ajax", xml, 5000).contains("<_rowcount>0</_rowcount>"));
		assertTrue(FCURL.postXML(base + "/item.list.ajax", "<map><condition><map/></condition></map>").contains("<name>cherry</name>"));
		assertEquals("pong", FCURL.doPost(base + "/ping.do"));
	}

	@Test
	void socketBrokerCallOnTheConfiguredServer() throws Exception {
		WebApp.base();

		// The same argument vector, a name condition wrapped in a BUMapObject, is reused for the
		// asynchronous call.
		Vector<Object> arguments = new Vector<>(List.of("data", "find", new BUMapObject(Map.of("name", "banana"))));
		FCSocket socket = new FCSocket("BUMapObject_ServiceImpl", "doSelectDataCache");
		BUObjectCache rows = (BUObjectCache) socket.execute(BUMapObject.class, arguments);
		assertEquals("banana", ((Map<?, ?>) rows.get(0)).get("name"));

		// Capacity two fits the one result and the end marker; ArrayBlockingQueue.add throws if a
		// third event arrives.
		ArrayBlockingQueue<Object> heard = new ArrayBlockingQueue<>(2);
		new FCSocket("BUMapObject_ServiceImpl", "doSelectDataCache").executeAsynch(BUMapObject.class, arguments,
				event -> heard.add(event == null ? "end" : event.getSource()));
		// poll returns null after 10 seconds without an event, which fails the check instead of
		// hanging the test.
		assertEquals(1, ((BUObjectCache) heard.poll(10, TimeUnit.SECONDS)).size());
		assertEquals("end", heard.poll(10, TimeUnit.SECONDS));
	}

	@Test
	void queuesAndSingletons() {
		FCQueueManager manager = FCQueueManager.getQueueManager();
		manager.addEventQueue("orders");
		FCQueue queue = manager.getEventQueue("orders");
		queue.enqueue("first");
		queue.enqueue("second");
		// Items come out first in, first out.
		assertEquals(2, queue.length());
		assertEquals("first", queue.dequeue());
		assertTrue(manager.hasEventQueue("orders"));
		// The queue is removed again so the shared manager keeps no state from this test.
		manager.removeEventQueue("orders");
		assertTrue(!manager.hasEventQueue("orders"));
		Object one = FCSingletonRegistry.REGISTRY.getInstance("java.util.ArrayList");
		// Asking twice for the same class name yields the identical object.
		assertTrue(one == FCSingletonRegistry.REGISTRY.getInstance("java.util.ArrayList"));
	}

	@Test
	void sqlStatementBuilder() {
		DBSqlStatement select = new DBSqlStatement(DBSqlStatement.SelectType);
		select.addToSelect("id");
		select.addToSelect("name");
		select.addToFrom("item");
		select.addToWhere("amount > 1");
		select.addToOrderBy("name");
		// Runs of whitespace are collapsed before comparing, so only clause order and content
		// count; ORDER BY gains "asc" when no direction is given.
		assertEquals("Select id, name From item Where amount > 1 Order By name asc", select.toString().replaceAll("\\s+", " ").trim());

		DBSqlStatement insert = new DBSqlStatement(DBSqlStatement.InsertType, "item");
		// Values go in verbatim, so a string literal must carry its own quotes.
		insert.addToInsert("id", "20");
		insert.addToInsert("name", "'kiwi'");
		assertEquals("Insert into item (id, name) values (20, 'kiwi')", insert.toString().trim());
	}

	@Test
	void arithmeticStrings() throws Exception {
		assertEquals(7.0, new StringParser("3 + 4").eval(0));
		assertEquals(20.0, new StringParser("(2 + 3) * 4").eval(0));
		assertEquals(7.0, new StringParser("8-2-1").eval(0), "a minus without spaces");
		assertEquals(1.0, new StringParser("-3+4").eval(0), "a negative number");
	}

	@Test
	void sanitizersFilesSortingAndReflection() throws Exception {
		// FCUtilities turns both quotes and "--" into backticks: "select 'a' -- x" becomes "select
		// `a` ` x". FCQueryManager's version below keeps the quotes and replaces only "--".
		assertEquals("select `a` ` x", FCUtilities.replaceSpecialStr("select 'a' -- x"), "text with the word select is sanitized too");
		assertEquals("select 'a' ` x", wdf.core.framework.FCQueryManager.replaceSpecialStr("select 'a' -- x"));

		Path dir = Files.createTempDirectory("move");
		File from = Files.writeString(dir.resolve("a.txt"), "a").toFile();
		assertTrue(FCUtilities.moveFile(from.getPath(), dir.resolve("b.txt").toString()));
		// The first move took a.txt away, so a second move of the same source returns false.
		assertFalse(FCUtilities.moveFile(from.getPath(), dir.resolve("c.txt").toString()), "the source is gone");

		BUObjectCache words = new BUObjectCache();
		words.addAll(List.of("pear", "apple", "fig"));
		// The range 0 to 2 is inclusive and covers all three words; true gives ascending order.
		FCUtilities.mergeSort(words, null, 0, 2, true);
		assertEquals(List.of("apple", "fig", "pear"), words);

		// An Integer argument matches the int parameter, a null argument matches a reference
		// parameter, and a null array matches a method with no parameters.
		assertNotNull(FCObjectProcessor.findMethod(String.class, "charAt", new Object[] { 1 }), "an int parameter takes an Integer");
		assertNotNull(FCObjectProcessor.findMethod(String.class, "concat", new Object[] { null }), "a null argument");
		assertNotNull(FCObjectProcessor.findMethod(String.class, "length", null), "no arguments");
		Files.createDirectories(dir.resolve("d/e"));
		// Each name is applied once to the result of the one before, across array elements:
		// dir.listFiles gives [d], listFiles on d gives [e], and getName gives "e".
		assertEquals(List.of("e"), new FCObjectProcessor().execute(dir.toFile(), new Vector<>(List.of("listFiles", "listFiles", "getName"))),
				"each routine once along the nested results");
		assertTrue(FCResource.getNewInstance("list", "java.util.ArrayList") instanceof java.util.ArrayList, "the default without a client class table");
	}

	@Test
	void jndiContextOfTheConfiguredFactory() throws Exception {
		WebApp.enter();
		// WebApp.enter() runs first; with null arguments the context comes from the factory
		// configured for the app, and the name must resolve to a DataSource.
		InitialContext context = FCJndiUtilities.getInstance().getInitialContext(null, null);
		assertTrue(context.lookup("java:comp/env/jdbc/app") instanceof DataSource);
	}
}
