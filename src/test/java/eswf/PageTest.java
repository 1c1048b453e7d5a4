/*
 * Exercises the front controller through plain HTTP requests from WebApp clients, each keeping its
 * own session cookie. The tests check where each control dispatches or redirects and how login and
 * logout change what is reachable. They also check that posts need the CSRF token scraped from a
 * rendered page, and that page look-ups and the code and XML managers return configured values.
 * token is also used by other tests that need a session's CSRF token.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import eswf.managers.CodeManager;
import eswf.managers.XMLManager;
import support.WebApp;

/** FrontServlet requests: dispatch, redirects, messages, login and access policies, CSRF, look-ups. */
class PageTest {

	private static final String FORM = "application/x-www-form-urlencoded";

	private static WebApp.Response login(WebApp.Client c, String user, String password) throws Exception {
		return c.post("/login.do", FORM, ("user_id=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8), null);
	}

	@Test
	void dispatchKindsAndRedirects() throws Exception {
		WebApp.Client c = WebApp.client();
		assertTrue(c.get("/item-names.do").body.contains("<h1>Included</h1>"));
		assertEquals("pong", c.get("/ping.do").body);
		assertTrue(c.get("/items.do?name=banana").body.contains("banana 0.25"));
		assertTrue(c.get("/items.do?name=banana").body.indexOf("apple") < 0);

		// Redirect targets are read from location; /login.do accepts only POST, so a GET is sent
		// to the error page.
		assertTrue(c.get("/login.do").location.endsWith("/error.jsp"), "GET is outside request-method");
		assertTrue(c.get("/no-such-control.do").location.endsWith("/notfound.html"));
		// A cookie naming an unknown session id is redirected to the timeout page.
		WebApp.Response expired = c.send("GET", "/items.do", null, null, Map.of("Cookie", "JSESSIONID=node0expired"));
		assertTrue(expired.location.endsWith("/timeout.html"), expired.status + " " + expired.location);
	}

	@Test
	void messageFromAControlScriptOrAServiceReachesTheMessagePage() throws Exception {
		WebApp.Response r = WebApp.client().get("/notice.do");
		assertTrue(r.body.contains("<h1 id=\"subject\">Notice</h1>"), r.body);
		assertTrue(r.body.contains("Closed for maintenance"), r.body);

		r = login(WebApp.client(), "admin", "wrong");
		assertTrue(r.body.contains("<h1 id=\"subject\">Login</h1>"), r.body);
		assertTrue(r.body.contains("Wrong user or password"), r.body);
	}

	@Test
	void loginOpensNonPublicControlsAndLogoutClosesThem() throws Exception {
		WebApp.Client c = WebApp.client();
		// Before login a non-public control redirects to the not-found page, as if it did not
		// exist.
		assertTrue(c.get("/secret.do").location.endsWith("/notfound.html"));
		assertTrue(c.get("/items.do").body.contains("<p id=\"login\">false</p>"));

		WebApp.Response r = login(c, "admin", "secret");
		assertTrue(r.body.contains("<p id=\"user\">Administrator</p>"), r.body);
		r = c.get("/secret.do");
		assertEquals(200, r.status);
		assertTrue(r.body.contains("<p id=\"login\">true</p>"), r.body);

		// The same client is refused again after logout, so logout ends the session's login.
		c.get("/logout.do");
		assertTrue(c.get("/secret.do").location.endsWith("/notfound.html"));
	}

	@Test
	void controlMarkedAccessLogIsRecorded() throws Exception {
		Path log = Path.of("src/main/webapp/WEB-INF/logs/stack.log");
		// Only the part of the log past its size before the request is searched, since every test
		// writes to the same file.
		long before = Files.exists(log) ? Files.size(log) : 0;
		WebApp.client().get("/items.do");
		String written = "";
		// The access record may be written after the response returns, so the log is reread every
		// 100 ms for up to 50 tries.
		for (int i = 0; i < 50 && !written.contains("<access-time>"); i++, Thread.sleep(100))
			written = new String(Files.readAllBytes(log), StandardCharsets.UTF_8).substring((int) before);
		assertTrue(written.contains("<access-time>"), written);
	}

	@Test
	void csrfTokenGuardsPosts() throws Exception {
		WebApp.Client c = WebApp.client();
		String token = token(c.get("/items.do").body);
		assertEquals(token, token(c.get("/items.do").body), "the token is saved once and then loaded");

		// A POST with no token or a wrong one gets 403; the right token passes as the _csrf form
		// field or the X-CSRF-TOKEN header, and the login URL needs none.
		assertEquals(403, c.post("/items.do", FORM, "name=apple".getBytes(), null).status);
		assertEquals(403, c.post("/items.do", FORM, "name=apple&_csrf=forged".getBytes(), null).status);
		assertTrue(c.post("/items.do", FORM, ("name=apple&_csrf=" + token).getBytes(), null).body.contains("apple 1.5"));
		assertEquals(200, c.post("/items.do", FORM, "name=apple".getBytes(), Map.of("X-CSRF-TOKEN", token)).status);
		assertEquals(200, login(WebApp.client(), "kim", "pass").status, "an exempt URL");
	}

	/**
	 * Pulls the value of the hidden _csrf input out of a page and fails the test when the page has
	 * none.
	 */
	static String token(String page) {
		Matcher m = Pattern.compile("name=\"_csrf\" value=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1);
	}

	@Test
	void pageReadsPropertyMessageXmlAndCodes() throws Exception {
		String body = WebApp.client().get("/lookups.do").body;
		assertTrue(body.contains("<p id=\"property\">Sample</p>"), body);
		assertTrue(body.contains("<p id=\"message\">Login is required.</p>"), body);
		assertTrue(body.contains("<p id=\"xml\">item{list} user{login}</p>"), body);
		assertTrue(body.contains("<p id=\"codes\">Green;Red;</p>"), body);
		assertTrue(body.contains("<p id=\"code\">Large</p>"), body);

		// getCode returns null for a group that has no codes instead of throwing.
		assertNull(CodeManager.getInstance().getCode("NO_GROUP", "X"), "a group without codes");
		XMLManager xml = XMLManager.getInstance();
		Object authenticate = xml.getDescriptor("authenticate");
		// An unknown descriptor throws, and getting authenticate afterwards returns the very same
		// instance, so the failed load leaves the cache as it was.
		assertThrows(RuntimeException.class, () -> xml.getDescriptor("no-such-descriptor"));
		assertSame(authenticate, xml.getDescriptor("authenticate"), "a miss leaves the loaded descriptors in place");
	}
}
