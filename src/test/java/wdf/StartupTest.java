package wdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import support.WebApp;

class StartupTest {

	@Test
	void publicControlOfTheDefaultModuleShowsAMessageOfTheFileLoader() throws Exception {
		WebApp.Response r = WebApp.client().get("/hello.wdf");
		assertEquals(200, r.status, r.body);
		assertTrue(r.body.contains("<h1 id=\"hello\">Hello</h1>"), r.body);
	}
}
