/*
 * Drives the wdf service engine and the service base classes against the web app's H2 database,
 * with results checked both in the returned maps and by reading the item table through Db. Engine
 * services run through run(), which enters the web app and starts one service of the engine table
 * for a fixed user. Base-class methods run through FCTransactionServiceController, which, as the
 * tests expect, returns a failure as its result instead of throwing it. Tests insert items with
 * ids from 20 up and the after-each step deletes them, so rows with lower ids stay shared by all
 * tests.
 */
package wdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import support.Db;
import support.WebApp;
import wdf.control.FCTransactionServiceController;
import wdf.core.factory.FCClassBroker;
import wdf.core.framework.FCAuthenticationManager;
import wdf.core.framework.FCServiceManager;
import wdf.core.framework.db.FCParameter;
import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;
import wdf.dom.FCService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;
import wdf.util.FCException;

/** The wdf service engine and the DB service bases, on H2 through JNDI. */
class ServiceTest {

	@AfterEach
	void removeAddedItems() throws Exception {
		// Removes every item the tests insert, all of which use ids from 20 up; rows below 20 are
		// left for all tests.
		Db.update("delete from item where id >= 20");
	}

	/**
	 * Builds a map from key, value pairs; an odd count throws at the missing value.
	 */
	static BUMapObject map(Object... pairs) {
		BUMapObject m = new BUMapObject();
		for (int i = 0; i < pairs.length; i += 2)
			m.put(pairs[i], pairs[i + 1]);
		return m;
	}

	/**
	 * Runs one service of the engine table as user lee in language en; the service writes its
	 * results into data, which is returned as passed.
	 */
	static BUMapObject run(String service, BUMapObject data) throws Throwable {
		WebApp.enter();
		HashMap<String, Object> properties = new HashMap<>();
		// User facts the service steps read, such as user_id, which fills #REG_ID#.
		properties.put("userinfo", map("system_id", "SYS", "user_id", "lee", "lang_cd", "en"));
		properties.put("userManager", new FCAuthenticationManager());
		properties.put("descriptor", "engine");
		ServiceManager.getInstance().start(new ServiceElement(FCServiceManager.getServiceManager().getServiceTable("engine").getService(service), data), data, properties);
		return data;
	}

	@Test
	void serviceStepsRunInOneTransaction() throws Throwable {
		// A filter, new item 20, and a word to upper-case, each under its own key.
		BUMapObject data = run("steps", map("filter", map("min", "1.5"), "item", map("id", "20", "name", "kiwi", "amount", "12.5"),
				"word", map("name", "abc")));
		// Only the H2 section of the SQL runs, and it returns one row.
		assertEquals(1, ((List<?>) data.get("rows")).size(), "apple: the H2 section kept, the ORACLE one dropped");
		assertEquals("apple", ((Map<?, ?>) data.get("first")).get("name"));
		// The row count adds the list query's one row and the single-map query's one.
		assertEquals(2, data.get("_rowcount"), "one row and one map");
		assertEquals(2, data.get("_updatecount"), "the insert and the update without a parameter");
		// H2 can return 13.50 for a NUMBER column; stripping trailing zeros gives 13.5, the
		// inserted 12.5 as raised by the update.
		assertEquals("13.5", Db.value("select amount from item where id = 20").toString().replaceAll("0+$", ""), "NUMBER keeps its fraction");
		assertEquals("lee", Db.value("select user_id from item where id = 20"), "#REG_ID# from the user");
		assertEquals("ABC", ((Map<?, ?>) data.get("upper")).get("result"));
		// mm needs both the conditional job and the $service.callJob step to have run.
		assertEquals("mm", data.get("mark"), "condition, job and $service.callJob");
		assertEquals("m", data.get("built").toString(), "reflection");
		assertEquals("yes", data.get("recovered"));
		assertEquals("lee", data.get("user"));
		// Two because item 20 is counted, so $jdbc sees the transaction's own insert.
		assertEquals(2, data.get("count"), "$jdbc with the new item");
		assertEquals("Hello", data.get("hello"));
		assertEquals("kiwi2", Db.value("select name from item where id = 20"), "$jdbc.update with a script object");
		// H2 returns COUNT as a Long, hence 2L.
		assertEquals(2L, Db.value("select count(*) from item where id in (25, 26)"), "$jdbc.batch with script objects");
	}

	@Test
	void serviceWithoutTransactionCommitsStepByStep() throws Throwable {
		// The service fails part-way, and since it has no transaction its first insert is already
		// committed.
		assertThrows(Throwable.class, () -> run("each", map("item", map("id", "21", "name", "fig", "amount", "1"))));
		assertEquals("fig", Db.value("select name from item where id = 21"), "the first insert stays");
	}

	@Test
	void aServiceFileThatFailsToParseKeepsTheServicesLoadedBefore() throws Exception {
		File file = Files.createTempFile("services", ".xml").toFile();
		Files.writeString(file.toPath(), "<services name=\"t\"><service id=\"a\"/></services>");
		// A table loaded from a temp file and reloaded by hand.
		FCService table = new FCService(file.getPath());
		table.reload();
		Files.writeString(file.toPath(), "<services");
		// Truncated XML makes reload throw, yet service a, loaded before, must remain.
		assertThrows(Exception.class, table::reload);
		assertNotNull(table.getService("a"));
		file.delete();
	}

	@Test
	void serviceBasesThroughTheTransactionalController() throws Exception {
		WebApp.enter();
		// Calls a base-class method by class and method name for user lee, with one transaction
		// per call; failures come back as the returned value.
		FCTransactionServiceController controller = new FCTransactionServiceController();
		String impl = "BUMapObject_ServiceImpl";
		// The arguments are the row class, service name, SQL id and parameters.
		Object rows = controller.processRequest(impl, "doSelectDataCache", new Object[] { BUMapObject.class, "data", "find", map("Name", "banana") }, "lee");
		// A key in a different case from the SQL's parameter still binds.
		assertEquals(1, ((BUObjectCache) rows).size(), "a key of another case binds");
		BUMapObject one = (BUMapObject) controller.processRequest(impl, "doSelectData", new Object[] { BUMapObject.class, "data", "find", map("name", "apple") }, "lee");
		assertEquals("1.5", one.get("amount"));

		// Update methods return the count of rows changed.
		assertEquals(1, controller.processRequest(impl, "doInsertData", new Object[] { "data", "insert", map("id", "22", "name", "lime", "amount", "2") }, "lee"));
		assertEquals(1, controller.processRequest(impl, "doUpdateData", new Object[] { "data", "rename", map("id", "22", "name", "lemon") }, "lee"));
		assertEquals("lemon", Db.value("select name from item where id = 22"));
		BUObjectCache batch = new BUObjectCache();
		batch.add(map("id", "23", "name", "plum", "amount", "3"));
		batch.add(map("id", "24", "name", "pear", "amount", "4"));
		// Both rows are inserted with the same SQL id.
		controller.processRequest(impl, "doUpdateDataBatch", new Object[] { "data", "insert", batch }, "lee");
		assertEquals(2L, Db.value("select count(*) from item where id in (23, 24)"));
		assertEquals(1, controller.processRequest(impl, "doDeleteData", new Object[] { "data", "delete", map("id", "24") }, "lee"));

		// Id 22 already exists, so the insert fails and its exception is returned rather than
		// thrown.
		Object failed = controller.processRequest(impl, "doInsertData", new Object[] { "data", "insert", map("id", "22", "name", "again") }, "lee");
		assertTrue(failed instanceof Exception, "a repeated key fails and rolls back");
		assertNull(Db.value("select name from item where id = 24"));

		String texts = ServiceTest.class.getName() + "$Texts_ServiceImpl";
		BUMapObject keys = (BUMapObject) controller.processRequest(texts, "nextKeys", new Object[0], "lee");
		// The asserts expect next_id to yield max(id) + 1 and again max(id) + 2; with a max of 23,
		// id is 24 and again is 25.
		assertEquals(Integer.parseInt(keys.getString("id")) + 1, Integer.parseInt(keys.getString("again")), "the next keys into the map");
		assertEquals("apple", ((Map<?, ?>) ((BUObjectCache) controller.processRequest(texts, "byText", new Object[0], "lee")).get(0)).get("name"),
				"SQL text with a plain map and a repeated condition of one value");
		assertEquals("apple", controller.processRequest(texts, "sameQueryAfterAFailedOne", new Object[0], "lee"));
		// Twenty digits go past the range of long, so every digit must come back as text.
		assertEquals("12345678901234567890", controller.processRequest(texts, "bigNumber", new Object[0], "lee"), "every digit");
		assertTrue(controller.processRequest(texts, "badDate", new Object[0], "lee") instanceof FCException, "a date that does not parse");
		// badDate's insert of id 20 was rolled back along with its failed update.
		assertNull(Db.value("select name from item where id = 20"), "rolled back");

		// Replaces the class found for java.util.List for the rest of the JVM run.
		FCClassBroker.getClassBroker().setup(Map.of("java.util.List", "java.util.ArrayList"));
		assertEquals(ArrayList.class, FCClassBroker.findClass("java.util.List"), "an override");
	}

	/** An application service on the map base with its own SQL text. */
	public static class Texts_ServiceImpl extends wdf.service.implementation.BUMapObject_ServiceImpl {
		/**
		 * getNextKey fills id from the named SQL next_id of service data; getNextKeyValue fills
		 * again from the SQL text it is given.
		 */
		public BUMapObject nextKeys() throws FCException {
			BUMapObject row = new BUMapObject();
			getNextKey(row, "id", "data", "next_id");
			getNextKeyValue(row, "again", "select max(id) + 2 from item");
			return row;
		}

		public BUObjectCache byText() throws FCException {
			// #id:NUMBER:OR# with a single value binds id as a number, given in a plain HashMap
			// rather than a BUMapObject.
			return doSelectDataCache(BUMapObject.class, "select name from item where #id:NUMBER:OR#", new HashMap<>(Map.of("id", "1")));
		}

		public Object sameQueryAfterAFailedOne() throws FCException {
			// The same query runs before and after a statement that fails to prepare, showing that
			// the failure doesn't break the next query.
			doSelectData(BUMapObject.class, "select name from item where id = 1");
			FCParameter one = new FCParameter();
			one.add("1", Types.VARCHAR);
			assertThrows(FCException.class, () -> doSelectData(BUMapObject.class, "select from nowhere where id = ?", one), "fails to prepare");
			return doSelectData(BUMapObject.class, "select name from item where id = 1").get("name");
		}

		public Object bigNumber() throws FCException {
			// A 20-digit numeric, larger than any long.
			return doSelectData(BUMapObject.class, "select cast(12345678901234567890 as numeric(20)) as n from dual").get("n");
		}

		public Object badDate() throws FCException {
			// Inserts id 20 inside this call's transaction.
			doUpdateData("insert into item (id, name) values (#id#, #name#)", new HashMap<>(Map.of("id", "20", "name", "dated")));
			FCParameter date = new FCParameter();
			// A date as yyyy/MM/dd HH:mm text, which parses.
			date.add("2025/05/06 00:00", Types.DATE);
			doUpdateData("update item set created = ? where id = 20", date);
			// Cleared so that the same parameter object can carry the next value.
			date.clear();
			date.add("no date", Types.DATE);
			// Text that doesn't parse as a date makes this update fail, and the insert is rolled
			// back with it.
			return doUpdateData("update item set created = ? where id = 20", date);
		}
	}

	/**
	 * Three columns held as text, the last being the edit status that splitSaveObjectCache sorts
	 * by; every value starts null.
	 */
	public static class Row extends wdf.dataobject.BUObject {
		public Row() {
			paramNames = new String[] { "NAME", "QTY", "$EditStatus" };
			paramTypes = new int[] { java.sql.Types.VARCHAR, java.sql.Types.INTEGER, java.sql.Types.VARCHAR };
			theParameters = new String[3];
		}
	}

	@Test
	void dataObjectsCarryRowsWithTheirTypes() throws Exception {
		BUMapObject m = map("qty", "7", "price", "2.5");
		// The typed getters parse the stored strings.
		assertEquals(7, m.getInt("qty"));
		assertEquals(2.5, m.getDouble("price"));
		m.addObject("lines", "first");
		assertEquals(List.of("first"), m.getObjectStore("lines"));
		// Setting a key to its own list must not double its contents.
		m.setObjectStore("lines", m.getObjectStore("lines"));
		assertEquals(List.of("first"), m.getObjectStore("lines"), "its own list given back");
		FCParameter named = new FCParameter();
		// A parameter can carry a name, read back by its position.
		named.add("v", Types.VARCHAR, false, "text");
		named.add(new byte[] { 1 }, Types.BLOB, "bytes");
		assertEquals("text", named.getParameterName(0));
		assertEquals("bytes", named.getParameterName(1));

		BUObjectCache rows = new BUObjectCache();
		HashMap<String, String[]> columns = new HashMap<>();
		columns.put("NAME", new String[] { "a", "b", "c" });
		columns.put("QTY", new String[] { "1", "2", "3" });
		columns.put("$EditStatus", new String[] { "I", "U", "D" });
		// Builds three Row objects, where row i takes element i of each column array.
		rows.setParametersArrayFromHash(Row.class, columns, 3);
		// Types come from the Row class, so QTY, column 1, is INTEGER.
		assertEquals(java.sql.Types.INTEGER, ((Row) rows.get(1)).getParameterType(1));
		// Split by $EditStatus into inserts, updates and deletes, in that order.
		BUObjectCache[] split = rows.splitSaveObjectCache();
		assertEquals("a", ((Row) split[0].get(0)).getParameter("NAME"));
		assertEquals("b", ((Row) split[1].get(0)).getParameter("NAME"));
		assertEquals("c", ((Row) split[2].get(0)).getParameter("NAME"));
	}

	public static class Item extends wdf.dataobject.BUObject {
		/**
		 * Columns ID, NAME, AMOUNT and the edit status, with the status passed first.
		 */
		public Item(String status, String id, String name, String amount) {
			paramNames = new String[] { "ID", "NAME", "AMOUNT", "$EditStatus" };
			paramTypes = new int[] { java.sql.Types.NUMERIC, java.sql.Types.VARCHAR, java.sql.Types.NUMERIC, java.sql.Types.VARCHAR };
			theParameters = new String[] { id, name, amount, status };
		}

		public Item() {
			this(null, null, null, null);
		}
	}

	/** An application service on the typed base, as the framework's callers write them. */
	public static class Keys_ServiceImpl extends wdf.service.implementation.BUObject_ServiceImpl {
		/**
		 * getSql looks up next_id of service data, and getNextKey runs it.
		 */
		public String nextItemId() throws wdf.util.FCException {
			return getNextKey("data", getSql("data", "next_id"));
		}
	}

	@Test
	void typedBaseSavesByEditStatusAndGivesTheNextKey() throws Exception {
		WebApp.enter();
		FCTransactionServiceController controller = new FCTransactionServiceController();
		BUObjectCache rows = new BUObjectCache();
		rows.add(new Item("I", "30", "melon", "5"));
		rows.add(new Item("U", "1", "green apple", "1.5"));
		Object saved = controller.processRequest("BUObject_ServiceImpl", "doSaveDataBatch", new Object[] { "data", "item_insert", "item_rename", "delete", rows }, "lee");
		assertTrue(!(saved instanceof Exception), String.valueOf(saved));
		assertEquals("melon", Db.value("select name from item where id = 30"));
		// user_id comes from the caller, lee, not from the row.
		assertEquals("lee", Db.value("select user_id from item where id = 30"));
		assertEquals("green apple", Db.value("select name from item where id = 1"));
		// Restores item 1's name, since the after-each cleanup deletes only ids from 20 up.
		Db.update("update item set name = 'apple' where id = 1");
		// Item 30 is now the highest id, so the next key is 31.
		assertEquals("31", controller.processRequest(ServiceTest.class.getName() + "$Keys_ServiceImpl", "nextItemId", new Object[0], "lee"));
	}
}
