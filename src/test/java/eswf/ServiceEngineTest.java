/*
 * Runs services of the engine descriptor over JSON and checks the fields they put in the response,
 * covering control tags, query and update tags, transactions and SQL templates. removeAddedItems
 * deletes rows with id 20 or more after each test so the item table returns to its starting rows.
 * find reuses the data service as a look-up by name. Some checks bypass HTTP, building PreparedSQL
 * and JdbcAgency directly and serializing the eswf List.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import eswf.exception.FoundationException;
import eswf.jdbc.JdbcAgency;
import eswf.jdbc.PreparedSQL;
import support.WebApp;

/** The service tags and the data tags, run from service descriptors over HTTP on H2. */
class ServiceEngineTest {

	/**
	 * The service id becomes the middle of the path, so call("flow", "{}") posts to
	 * /engine.flow.json with a new client.
	 */
	static JSONObject call(String service, String json) throws Exception {
		return new JSONObject(WebApp.client().post("/engine." + service + ".json", "application/json",
				json.getBytes(StandardCharsets.UTF_8), null).body);
	}

	@AfterEach
	void removeAddedItems() throws Exception {
		support.Db.update("delete from item where id >= 20");
	}

	@Test
	void controlTags() throws Exception {
		JSONObject r = call("flow", "{}");
		assertEquals(3, r.getInt("i"), "return inside while stops the loop");
		assertEquals("Hello engine", r.getString("trace"), "script/service-include");

		r = call("branches", "{\"n\": 2}");
		assertEquals("positive", r.getString("sign"));
		assertEquals("mm", r.getString("marks"), "job tag and $service.callJob");
		assertEquals("positive", r.getString("built"), "reflection");
		assertEquals("yes", r.getString("recovered"), "try with catch-job-id");
		assertEquals("not positive", call("branches", "{\"n\": -1}").getString("sign"));

		assertFalse(call("rethrow", "{}").getBoolean("success"));
		assertFalse(call("nested", "{}").getBoolean("success"), "a transaction inside the service's own");
	}

	@Test
	void dataTagsAndTheSqlTemplate() throws Exception {
		// filter gives the range and sort order of the main query; pick's id 2 selects banana and
		// its name abc is upper-cased by the callable; login's password is counted for the default
		// user guest and must give 0.
		JSONObject r = call("data", "{\"filter\": {\"min\": 1, \"before\": \"2024-03-01\", \"order\": \"name desc\"},"
				+ " \"pick\": {\"id\": 2, \"name\": \"abc\"}, \"login\": {\"password\": \"pass\"}}");
		assertTrue(r.getBoolean("success"), r.toString());
		assertEquals(1, r.getJSONArray("rows").length(), "amount >= 1 and created before March: apple");
		assertEquals("apple", r.getJSONArray("rows").getJSONObject(0).getString("name"));
		assertEquals(1, r.getInt("scripted"), "$jdbc.queryList");
		assertEquals("apple!", r.getString("handled"), "$jdbc.queryList with a row function");
		assertEquals("banana", r.getJSONObject("picked").getString("name"), "#p:INTEGER# and {js}");
		assertEquals("0", r.getJSONObject("check").get("cnt").toString(), "$p$ with the session default user_id guest");
		JSONObject counted = r.getJSONObject("counted");
		assertEquals("2", counted.getJSONObject("mine").get("cnt").toString(), "association sees the session default");
		assertEquals(3, counted.getJSONArray("codes").length(), "collection");
		assertEquals("banana!", counted.getString("label"), "result-set handler script");
		assertEquals("ABC", r.getJSONObject("upper").getString("result"), "callable OUT parameter");
		// Each of the three data source kinds counts the same three items.
		assertEquals("3,3,3", r.getString("sources"), "UNPOOLED, DBCP and JNDI data sources");
		assertEquals(4, r.getInt("_rowcount"));

		Map<String, Object> values = new HashMap<>();
		values.put("name", "kiwi");
		values.put("column", null);
		// @column@ substitutes text into the SQL while #name# becomes a bind marker; a null
		// substitution leaves both surrounding spaces, hence "id  from".
		PreparedSQL sql = new PreparedSQL("select id @column@ from item where name = #name#", "app", values, false, "", false, true);
		assertEquals("select id  from item where name = ?", sql.getSql(), "a substitution without a value");
		assertFalse(sql.toString().contains("kiwi"), "parameter values left out of the trace: " + sql);
	}

	@Test
	void updatesCommitTogetherOrRollBackTogether() throws Exception {
		String item = "\"item\": {\"id\": 20, \"name\": \"kiwi\", \"amount\": 2.5, \"created\": \"2024-05-06\"}";
		String renames = "\"renames\": [{\"id\": 20, \"name\": \"kiwi2\"}, {\"id\": 1, \"name\": \"apple\"}]";
		// With fail=yes the call fails and no kiwi row remains, so any insert it made was undone.
		JSONObject r = call("write", "{" + item + ", " + renames + ", \"fail\": \"yes\"}");
		assertFalse(r.getBoolean("success"));
		assertEquals(0, find("kiwi").getJSONArray("rows").length(), "rolled back");

		r = call("write", "{" + item + ", " + renames + "}");
		assertTrue(r.getBoolean("success"), r.toString());
		// One insert plus a batch of two gives _updatecount 3; renaming id 1 to apple leaves apple
		// as it was for other tests.
		assertEquals(3, r.getInt("_updatecount"), "one insert and a batch of two");
		JSONObject row = find("kiwi2").getJSONArray("rows").getJSONObject(0);
		assertEquals("2.5", row.get("amount").toString(), "a number bound as NUMERIC");

		// write-each inserts fig and then repeats a key; fig stays and no kiwi2 row remains, so
		// each statement committed on its own.
		r = call("write-each", "{\"item\": {\"id\": 21, \"name\": \"fig\"}, \"gone\": {\"id\": 20}}");
		assertFalse(r.getBoolean("success"), "the second insert repeats the key");
		assertEquals(1, find("fig").getJSONArray("rows").length(), "without a transaction each call commits");
		assertEquals(0, find("kiwi2").getJSONArray("rows").length());

		// Outside any service the data.insert batch fails on id 1, which already exists, and lime,
		// the first row, is not kept either.
		JdbcAgency agency = new JdbcAgency();
		List<Map<String, Object>> rows = List.of(new HashMap<>(Map.of("id", 22, "name", "lime")), new HashMap<>(Map.of("id", 1, "name", "again")));
		assertThrows(FoundationException.class, () -> agency.executeBatch("data", "insert", rows), "the second row repeats a key");
		assertEquals(0, find("lime").getJSONArray("rows").length(), "a failed call outside a transaction keeps nothing");
	}

	/**
	 * Looks rows up by name through the data service, ordered by id, and returns its whole
	 * response.
	 */
	private static JSONObject find(String name) throws Exception {
		return call("data", "{\"filter\": {\"name\": \"" + name + "\", \"order\": \"id\"}, \"pick\": {\"id\": 1}, \"login\": {}}");
	}

	@Test
	void listKeepsItsRowCountAcrossTheWire() throws Exception {
		// The total row count set apart from the elements must survive Java serialization with
		// them.
		eswf.dataobject.List<Object> list = new eswf.dataobject.List<>();
		list.add("row");
		list.setTotalRowNum(42);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(list);
		}
		eswf.dataobject.List<?> read = (eswf.dataobject.List<?>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(42, read.getTotalRowNum());
		assertEquals("row", read.get(0));
		// jsFunction_listIterator takes a double, the way script numbers arrive, and 0.0 starts at
		// the first element.
		assertEquals("row", read.jsFunction_listIterator(0.0).next(), "a script's number as the start");
	}
}
