/*
 * Checks the FCHttpServlet side of the web app over HTTP: login and logout, the controller phases
 * around each page, redirects for unknown controllers, the error page for failing ones, serialized
 * map posts, and the JSP base pages with their role checks. It also calls the language and message
 * managers directly, once the web app is up, to check files, database rows, XML fields and tables
 * as message sources. Each WebApp client is its own session, so a test that needs a logged-in user
 * logs in on its own client.
 */
package wdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import support.WebApp;
import wdf.core.framework.FCDBLangLoadManager;
import wdf.core.framework.FCLangManager;
import wdf.dom.FCLangDomField;
import wdf.util.FCURL;
import wdf.util.FCUtilities;
import wdf.util.TransLang;

/** FCHttpServlet pages, login, the JSP bases, messages and languages. */
class PageTest {

	/**
	 * Posts the form without URL-encoding, so user and password must be plain text free of &, =, +
	 * and %.
	 */
	static WebApp.Response login(WebApp.Client c, String user, String password) throws Exception {
		return c.post("/login.wdf", "application/x-www-form-urlencoded", ("user_id=" + user + "&password=" + password).getBytes(), null);
	}

	@Test
	void controllersAndTheirPages() throws Exception {
		WebApp.Client c = WebApp.client();
		// The client doesn't follow redirects, so the redirect to login shows in Location.
		assertTrue(c.get("/items.wdf").location.endsWith("/login.html"), "authenticated entry before login");
		assertTrue(login(c, "lee", "pw1").body.contains("<p id=\"user\">Lee</p>"));
		String page = c.get("/items.wdf").body;
		// The phases the controller ran before the page, in order.
		assertTrue(page.contains("<p id=\"phases\">init,preInvoke,items</p>"), page);
		assertTrue(page.contains("<li>apple</li><li>banana</li><li>cherry</li>"), page);
		// This line is written after the page is included, which is why postInvoke appears here
		// and not above.
		assertTrue(page.contains("<p id=\"post\">init,preInvoke,items,postInvoke</p>"), "postInvoke after the included page");
		// isNavigationOnly=true must leave both values the echo page prints unset.
		assertEquals("null:null", c.get("/echo.wdf?isNavigationOnly=true").body.trim(), "navigation only");

		// An unknown controller redirects to the not-found page.
		assertTrue(c.get("/nothing.wdf").location.endsWith("/notfound.html"));
		String error = c.get("/broken.wdf").body;
		// A failing controller shows the exception class and its message in the body.
		assertTrue(error.contains("wdf.jsp.FCJspServiceControllerException: The request failed."), error);

		// Logout ends the session, so the next request redirects to login again.
		c.get("/logout.wdf");
		assertTrue(c.get("/items.wdf").location.endsWith("/login.html"));
	}

	@Test
	void loginAnswersByThePasswordCheck() throws Exception {
		// Each login uses a new client, so no session carries over between the two checks.
		assertTrue(login(WebApp.client(), "lee", "wrong").body.contains("The password is wrong."));
		assertTrue(login(WebApp.client(), "nobody", "pw1").body.contains("No such user."));
	}

	@Test
	void serializedMapPostBecomesRequestAttributes() throws Exception {
		// Starts the server that FCURL.doPost sends to.
		WebApp.base();
		Hashtable<String, Object> values = new Hashtable<>();
		values.put("greeting", "hi there");
		// The map's entries reach the echo controller as request attributes.
		assertEquals("init,preInvoke,echo:hi there", FCURL.doPost("/echo.wdf", values));

		// A File is serializable but not of an allowed class, so the server must refuse the whole
		// map.
		values.put("greeting", new File("hi there"));
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
			out.writeObject(values);
		}
		// Sent by hand as serialized bytes, so the server reads exactly this object stream.
		assertEquals(500, WebApp.client().post("/echo.wdf", "application/octet-stream", bytes.toByteArray(), null).status,
				"only value, collection and data object classes are read");
	}

	@Test
	void jspBasePagesShowTheUserAndFormat() throws Exception {
		WebApp.Client admin = WebApp.client();
		// The response is ignored; what matters is the session cookie the login leaves in this
		// client.
		login(admin, "admin", "secret");
		String page = admin.get("/profile.wdf").body;
		assertTrue(page.contains("<p id=\"user\">Administrator</p>"), page);
		assertTrue(page.contains("<p id=\"role\">true Administrator</p>"), page);
		assertTrue(page.contains("<p id=\"permission\">true Edit items</p>"), page);
		// A message and an error text joined on one line.
		assertTrue(page.contains("<p id=\"message\">Saved. The request failed.</p>"), page);
		// The Korean greeting shows for ko_KR through the fallback to ko.
		assertTrue(page.contains("<p id=\"lang\">안녕하세요</p>"), "ko_KR falls back to ko");
		// URL encoding and HTML escaping, each shown on its own text.
		assertTrue(page.contains("<p id=\"encode\">a+b%26c &lt;b&gt;&quot;x&quot;&lt;/b&gt;</p>"), page);
		// A decimal to two places and an integer, both grouped.
		assertTrue(page.contains("<p id=\"number\">1,234.57 1,234,567</p>"), page);
		// The whole output of another page, included inside this one.
		assertTrue(page.contains("<p id=\"included\"><html><body><h1>Not found</h1></body></html></p>"), page);

		WebApp.Client lee = WebApp.client();
		login(lee, "lee", "pw1");
		// A second session without the ADMIN role is refused by checkAuth.
		assertTrue(lee.get("/profile.wdf").body.contains("Not allowed"), "checkAuth without the ADMIN role");
		// The admin session's roles and permissions must be gone after logout.
		assertTrue(admin.get("/logout.wdf").body.contains("<p id=\"admin\">false false</p>"), "logout drops the roles and permissions");
	}

	@Test
	void languagesFromFilesTheDatabaseXmlAndTables() throws Exception {
		// Lets this thread reach the web app's JNDI names and resources as a request thread would.
		WebApp.enter();
		FCLangManager languages = FCLangManager.getLangManager();
		File ptBR = new File("src/main/webapp/WEB-INF/wdf/lang/Language_pt_BR.properties");
		// Writes a pt_BR file into the web app's language folder; the finally deletes it and
		// reloads, so later tests don't see it.
		Files.writeString(ptBR.toPath(), "hello=Olá\n");
		try {
			// The reload runs inside the web app, yet this test's manager sees the new text, which
			// parent-first loading in WebApp allows.
			WebApp.client().get("/reloadLang.wdf");
			assertEquals("Olá", languages.getLangMsg("pt_BR", "hello"), "a locale with a country");
		} finally {
			ptBR.delete();
			WebApp.client().get("/reloadLang.wdf");
		}
		// @name@ in the text is replaced from the map.
		assertEquals("Welcome, Kim", languages.getLangTextMsg("en", "welcome", java.util.Map.of("@name@", "Kim")));

		// Database text replaces the file text for en_US until loadLang reloads the files, so the
		// order of these calls matters both for the asserts and for later tests.
		new FCDBLangLoadManager().loadLangResource(languages);
		assertEquals("Hello from the database", languages.getLangMsg("en_US", "hello"));
		languages.loadLang();
		assertEquals("Hello", languages.getLangMsg("en_US", "hello"));
		// A locale with no messages gives back the key itself.
		assertEquals("no.such.key", languages.getLangMsg("xx", "no.such.key"), "the key for a locale without messages");

		// One field holding a value per language tag.
		FCLangDomField field = new FCLangDomField("<LANG><ko>사과</ko><en>apple</en></LANG>");
		assertEquals("apple", field.getLangValue("en"));
		field.setLangValue("en", "green apple");
		assertEquals("green apple", field.getLangValue("en"));
		assertEquals("저장", TransLang.getEvalMsg("save", "KO"));
		assertEquals("Close", TransLang.get("close", false));
	}

	@Test
	void messagesAndErrorsFromTheTableAndTheBundle() throws Exception {
		// Starts the web app, whose message table and bundle the two lookups read.
		WebApp.base();
		assertEquals("Saved.", FCUtilities.getMessage("MESSAGE.1"));
		assertEquals("The password is wrong.", FCUtilities.getError("10002"));
	}
}
