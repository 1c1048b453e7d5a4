/*
 * Requests the public items page from the embedded web app and checks that it answers 200 with the
 * heading and the rows its service read from the database.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import support.WebApp;

class StartupTest {

	@Test
	void publicControlShowsRowsItsServiceReadFromTheDatabase() throws Exception {
		WebApp.Response r = WebApp.client().get("/items.do");
		assertEquals(200, r.status, r.body);
		assertTrue(r.body.contains("<h1>Items</h1>"), r.body);
		assertTrue(r.body.contains("apple 1.5"), r.body);
		assertTrue(r.body.contains("cherry 12"), r.body);
	}
}
