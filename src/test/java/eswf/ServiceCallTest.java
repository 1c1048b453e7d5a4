/*
 * Posts request bodies to the .ajax and .json endings of descriptor.service paths and checks the
 * decoded answers. The XML form wraps values in map elements or a primitive value attribute, and
 * the JSON form passes an object whose fields become the service's data. Failing services are
 * checked for the error shape each form uses.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import support.WebApp;

/** The XML (ServiceDescriptorAjaxServlet) and JSON (ServiceDescriptorJsonServlet) service calls. */
class ServiceCallTest {

	/**
	 * Each call uses a new client, so no session or cookie carries over between requests.
	 */
	private static WebApp.Response post(String path, String type, String body) throws Exception {
		return WebApp.client().post(path, type, body.getBytes(StandardCharsets.UTF_8), null);
	}

	@Test
	void xmlMapInRunsTheServiceAndAnswersItsDataAsXml() throws Exception {
		WebApp.Response r = post("/item.list.ajax", "application/xml",
				"<map><condition><map><name>cherry</name></map></condition></map>");
		assertEquals(200, r.status);
		assertTrue(r.body.contains("<name>cherry</name>"), r.body);
		assertTrue(r.body.contains("<amount>12</amount>"), r.body);
		assertTrue(!r.body.contains("apple"), r.body);

		// Markup characters survive the round trip: escaped in the primitive attribute, they come
		// back escaped in element text and attributes alike, and the service's own x"y value comes
		// back with &quot;.
		r = post("/item.echo.ajax", "application/xml", "<map><text><primitive value=\"a&lt;b&amp;c\"/></text></map>");
		assertTrue(r.body.contains("<text>a&lt;b&amp;c</text>"), r.body);
		assertTrue(r.body.contains("value=\"a&lt;b&amp;c\""), r.body);
		assertTrue(r.body.contains("value=\"x&quot;y\""), r.body);
		// Plain element text with escaped entities is echoed escaped the same way.
		r = post("/item.echo.ajax", "application/xml", "<map><text>fish &amp; &lt;chips&gt;</text></map>");
		assertTrue(r.body.contains("<text>fish &amp; &lt;chips&gt;</text>"), r.body);

		// A failing service answers with an empty exception element.
		assertTrue(post("/item.fail.ajax", "application/xml", "<map/>").body.contains("<exception></exception>"));
	}

	@Test
	void jsonObjectInRunsTheServiceAndAnswersItsDataAsJson() throws Exception {
		JSONObject r = new JSONObject(post("/item.list.json", "application/json", "{\"condition\":{\"name\":\"apple\"}}").body);
		assertTrue(r.getBoolean("success"));
		assertEquals(1, r.getJSONArray("items").length());
		assertEquals("1.5", r.getJSONArray("items").getJSONObject(0).get("amount").toString());

		// The stream service returns all three items for an empty condition, banana second.
		r = new JSONObject(post("/item.stream.json", "application/json", "{\"condition\":{}}").body);
		assertEquals(3, r.getJSONArray("items").length());
		assertEquals("banana", r.getJSONArray("items").getJSONObject(1).getString("name"));

		for (String failing : new String[] { "/item.fail.json", "/item.notice.json" }) {
			r = new JSONObject(post(failing, "application/json", "{}").body);
			assertEquals(false, r.getBoolean("success"), failing);
			assertEquals("error", r.getString("type"));
			// Both a failing and a notice service answer as an error whose number is fourteen
			// digits, a hyphen and more digits.
			assertTrue(r.getString("errorNumber").matches("\\d{14}-\\d+"), r.toString());
		}
	}
}
