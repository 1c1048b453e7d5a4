/*
 * Checks message translation and the log files against the running app. The translate service is
 * called over JSON for anonymous and logged-in sessions, and the database loader is edited and
 * reloaded through a direct H2 connection. LocaleManager's private loader is swapped by reflection
 * to read locale files instead. The log test makes several requests, then searches stack.log and
 * requests.log for the records they leave.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import eswf.log.StackLogger;
import eswf.managers.LocaleManager;
import eswf.resource.FileLocaleLoader;
import support.WebApp;

/** $language with the database and the file loaders, and the structured log records. */
class LanguageAndLogTest {

	/**
	 * Posts the JSON text to the language translate service and parses the answer as one JSON
	 * object.
	 */
	private static JSONObject translate(WebApp.Client c, String json) throws Exception {
		return new JSONObject(c.post("/language.translate.json", "application/json", json.getBytes(StandardCharsets.UTF_8), null).body);
	}

	@Test
	void translatesForTheSessionUsersLocaleAndReloads() throws Exception {
		WebApp.Client c = WebApp.client();
		JSONObject r = translate(c, "{}");
		assertEquals("Hello {0}", r.getString("mine"), "the virtual user's locale en");
		assertEquals("손님", r.getString("korean"));
		assertEquals("Hello visitor", r.getString("greeting"), "parameters are translated too");

		c.post("/login.do", "application/x-www-form-urlencoded", "user_id=admin&password=secret".getBytes(), null);
		assertEquals("안녕하세요 {0}", translate(c, "{}").getString("mine"), "admin's locale ko");

		try (Connection db = DriverManager.getConnection("jdbc:h2:mem:app", "sa", "")) {
			db.createStatement().executeUpdate("update locale_msg set msg_value = 'Hi {0}' where locale = 'en' and msg_key = 'hello'");
			// A fresh client still sees the old text until a request passes reload=yes, so the
			// bundle is cached between requests.
			assertEquals("Hello {0}", translate(WebApp.client(), "{}").getString("mine"));
			assertEquals("Hi {0}", translate(WebApp.client(), "{\"reload\": \"yes\"}").getString("mine"));
			// The row is restored and reloaded again so later tests see the original text.
			db.createStatement().executeUpdate("update locale_msg set msg_value = 'Hello {0}' where locale = 'en' and msg_key = 'hello'");
			translate(WebApp.client(), "{\"reload\": \"yes\"}");
		}
	}

	@Test
	void translatesFromLocaleFiles() throws Exception {
		// Called only for its effect of bringing up the app before LocaleManager is used.
		WebApp.base();
		LocaleManager manager = LocaleManager.getInstance();
		// The singleton is shared with the web app, so the original loader is put back in finally
		// even when an assertion fails.
		Field loader = LocaleManager.class.getDeclaredField("loader");
		loader.setAccessible(true);
		Object database = loader.get(manager);
		loader.set(manager, new FileLocaleLoader());
		try {
			assertEquals("안녕하세요 손님 (파일) (파일)", manager.translate("ko", "hello", new String[] { "guest" }));
			assertEquals("visitor (file)", manager.getLocaleBundle("en").get("word").get("guest"));
		} finally {
			loader.set(manager, database);
		}
	}

	@Test
	void structuredRecordsCarryTheirIds() throws Exception {
		WebApp.Client c = WebApp.client();
		Path logs = Path.of("src/main/webapp/WEB-INF/logs");
		c.get("/items.do");
		c.post("/language.commit.json", "application/json", "{}".getBytes(), null);
		c.post("/item.fail.json", "application/json", "{}".getBytes(), null);
		// StackLogger.error returns the id it wrote, which the log's CDATA id element must
		// contain.
		String id = StackLogger.error("exception", "checked", new IllegalStateException("x"));

		String stack = Files.readString(logs.resolve("stack.log"));
		// The id is matched together with the CRLF that opens the CDATA section, so a change of
		// line ending in the log format breaks this check.
		assertTrue(stack.contains("<id><![CDATA[\r\n" + id + "]]></id>"), id);
		assertTrue(stack.contains("[Statement] close"));
		assertTrue(stack.contains("Transaction (commited)"));
		assertTrue(stack.contains("<error-number>"));
		assertTrue(Files.readString(logs.resolve("requests.log")).contains("controller-id              \t= items"));
	}
}
