/*
 * Drives BlazeDS AMF remoting against the running web app. amf opens a connection to the message
 * broker, optionally carrying an HTTP session cookie so calls act as a logged-in user. call builds
 * the request map that a destination's doService reads, and fault asserts that a call fails and
 * hands back the server's fault data. The eswf test moves from an anonymous caller to admin to a
 * restricted user, checking login, CSRF and per-user refusal. The wdf test does the same for
 * controllers and JDBC binders, and the streaming test reads raw AMF3 values back to back from one
 * HTTP response.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;
import flex.messaging.messages.ErrorMessage;
import flex.messaging.messages.RemotingMessage;
import support.WebApp;

/** Flex remoting through BlazeDS's AMF channel: the eswf and wdf destinations, and AMF row streaming. */
class FlexTest {

	/**
	 * Both settings go on the SerializationContext held for the current thread, so they are made
	 * before connecting and stay in force for later reads on this thread.
	 */
	private static AMFConnection amf(WebApp.Client session) throws Exception {
		SerializationContext.getSerializationContext().setDeserializationValidator(null);
		SerializationContext.getSerializationContext().legacyCollection = true;
		AMFConnection c = new AMFConnection();
		c.connect(WebApp.base() + "/messagebroker/amf");
		// A null client, or one without a session id, leaves the connection anonymous; otherwise
		// the JSESSIONID cookie ties the AMF calls to the HTTP session that logged in.
		if (session != null && session.sessionId() != null)
			c.addHttpRequestHeader("Cookie", "JSESSIONID=" + session.sessionId());
		return c;
	}

	/**
	 * pairs alternate key and value, so an odd count fails on pairs[i + 1]; for example
	 * call("item", "list", "condition", c) yields __descriptor=item, __serviceid=list and
	 * condition=c. A null descriptor or service is still put, as in the jdbc message below.
	 */
	private static Map<String, Object> call(String descriptor, String service, Object... pairs) {
		Map<String, Object> m = new HashMap<>();
		m.put("__descriptor", descriptor);
		m.put("__serviceid", service);
		for (int i = 0; i < pairs.length; i += 2)
			m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	/**
	 * The call must throw ServerStatusException; its data is read as a Map holding the message,
	 * details and code fields that the tests check.
	 */
	private static Map<?, ?> fault(AMFConnection c, String destination, Map<String, Object> message) {
		ServerStatusException e = assertThrows(ServerStatusException.class, () -> c.call(destination + ".doService", message));
		return (Map<?, ?>) e.getData();
	}

	@Test
	void eswfDestinationRunsServicesBehindItsFilters() throws Exception {
		AMFConnection anonymous = amf(null);
		Map<?, ?> r = (Map<?, ?>) anonymous.call("eswf.doService", call("item", "list", "condition", Map.of("name", "apple")));
		assertEquals(1, ((List<?>) r.get("items")).size(), "an allowed service before login");

		Map<?, ?> f = fault(anonymous, "eswf", call("engine", "flow"));
		assertEquals("Notice", f.get("message"));
		assertEquals("Login is required.", f.get("details"));
		// A jdbc binder message names its SQL by query id and sql id instead of a descriptor, and
		// anonymously it is refused like a descriptor service.
		Map<String, Object> jdbc = call(null, null, "__binder", "jdbc", "__sqltype", "query", "__queryid", "item", "__sqlid", "list", "param", new HashMap<>(Map.of("name", "")));
		assertEquals("Login is required.", fault(anonymous, "eswf", jdbc).get("details"));

		WebApp.Client admin = WebApp.client();
		admin.post("/login.do", "application/x-www-form-urlencoded", "user_id=admin&password=secret".getBytes(), null);
		String token = PageTest.token(admin.get("/items.do").body);
		AMFConnection logged = amf(admin);
		// The token is scraped from the admin's HTML page because the AMF connection shares that
		// session through the cookie; without _csrf the call gets the CSRF filter's message.
		assertEquals("Invalid CSRF Token 'null' was found on the request parameter '_csrf' or header 'X-CSRF-TOKEN'.'",
				fault(logged, "eswf", call("engine", "flow")).get("details"));
		r = (Map<?, ?>) logged.call("eswf.doService", call("engine", "flow", "_csrf", token));
		assertEquals(3, r.get("i"));
		jdbc.put("_csrf", token);
		// The same jdbc map, now carrying the token, returns three rows for the empty name
		// parameter.
		assertEquals(3, ((List<?>) ((Map<?, ?>) logged.call("eswf.doService", jdbc)).get("result")).size());

		// A failing service comes back as an Error whose details end in the generic system error
		// text.
		f = fault(logged, "eswf", call("item", "fail", "_csrf", token));
		assertEquals("Error", f.get("message"), "shaped by the client message policy");
		assertTrue(((String) f.get("details")).endsWith("A system error occurred."));

		WebApp.Client kim = WebApp.client();
		kim.post("/login.do", "application/x-www-form-urlencoded", "user_id=kim&password=pass".getBytes(), null);
		String kimToken = PageTest.token(kim.get("/items.do").body);
		// kim logs in with a separate session and token; the admin descriptor refuses this user,
		// yet the jdbc map reused with kim's token succeeds.
		assertEquals("This user is not allowed to call the service.",
				fault(amf(kim), "eswf", call("admin", "anything", "_csrf", kimToken)).get("details"));
		jdbc.put("_csrf", kimToken);
		assertEquals(3, ((List<?>) ((Map<?, ?>) amf(kim).call("eswf.doService", jdbc)).get("result")).size(), "a jdbc call has no descriptor to refuse");
		// The whole request log is searched for a flex-session-valid record.
		assertTrue(Files.readString(Path.of("src/main/webapp/WEB-INF/logs/requests.log")).contains("flex-session-valid"));
	}

	@Test
	void largeQueryStreamsAmfRowsThenTheirCount() throws Exception {
		// /rows.do answers with AMF3 values written one after another: a map for each row, then
		// the row count as a double.
		HttpURLConnection c = (HttpURLConnection) new URL(WebApp.base() + "/rows.do").openConnection();
		byte[] body = c.getInputStream().readAllBytes();
		SerializationContext context = SerializationContext.getSerializationContext();
		context.setDeserializationValidator(null);
		ByteArrayInputStream stream = new ByteArrayInputStream(body);
		String[] names = { "apple", "banana", "cherry" };
		// Each value gets a new Amf3Input on the shared stream, so reading resumes where the
		// previous value ended.
		for (String name : names) {
			Amf3Input in = new Amf3Input(context);
			in.setInputStream(stream);
			assertEquals(name, ((Map<?, ?>) in.readObject()).get("name"));
		}
		Amf3Input in = new Amf3Input(context);
		in.setInputStream(stream);
		// The trailing count, 3.0, matches the three rows read above.
		assertEquals(3.0, in.readDouble());
	}

	@Test
	void wdfDestinationRunsControllersForALoggedInPrincipal() throws Exception {
		// The rpc map addresses a controller by module id and path plus descriptor and service
		// ids; without a login the wdf destination answers with code -99996.
		Map<String, Object> rpc = new HashMap<>();
		rpc.put("__moduleid", "default");
		rpc.put("__path", "rpc");
		rpc.put("__descriptor", "item");
		rpc.put("__serviceid", "list");
		rpc.put("param", new HashMap<>(Map.of("name", "banana")));
		assertEquals("-99996", fault(amf(null), "wdf", rpc).get("code"));

		WebApp.Client lee = WebApp.client();
		lee.post("/login.wdf", "application/x-www-form-urlencoded", "user_id=lee&password=pw1".getBytes(), null);
		AMFConnection c = amf(lee);
		List<?> rows = (List<?>) ((Map<?, ?>) c.call("wdf.doService", rpc)).get("result");
		assertEquals(1, rows.size());
		assertEquals("banana", ((Map<?, ?>) rows.get(0)).get("name"));

		// Adding __binder turns the same map into a JDBC call: a select with an empty name gives
		// three rows, then an insert takes the param array as its batch.
		rpc.put("__binder", "jdbc");
		rpc.put("__sqltype", "select");
		rpc.put("__queryid", "item");
		rpc.put("__sqlid", "list");
		rpc.put("param", new HashMap<>(Map.of("name", "")));
		assertEquals(3, ((List<?>) ((Map<?, ?>) c.call("wdf.doService", rpc)).get("result")).size());
		rpc.put("__sqltype", "insert");
		rpc.put("__queryid", "data");
		rpc.put("__sqlid", "insert");
		rpc.put("param", new Object[] { Map.of("id", "27", "name", "fig", "amount", "1"), Map.of("id", "28", "name", "lime", "amount", "2") });
		c.call("wdf.doService", rpc);
		assertEquals(2L, support.Db.value("select count(*) from item where id in (27, 28)"), "an AS3 Array as the batch");
		// Rows with id 20 and above are test additions, so deleting them leaves the table as other
		// tests expect it.
		support.Db.update("delete from item where id >= 20");

		// Without __binder the map goes back to descriptor dispatch, and the descriptor nothing
		// has no service file.
		rpc.remove("__binder");
		rpc.put("__descriptor", "nothing");
		// Sending a hand-built RemotingMessage to the target "null", as a Flex client does, makes
		// the fault arrive as an ErrorMessage whose extendedData the server fills.
		RemotingMessage m = new RemotingMessage();
		m.setDestination("wdf");
		m.setOperation("doService");
		m.setMessageId(UUID.randomUUID().toString());
		m.setBody(new Object[] { rpc });
		ErrorMessage error = (ErrorMessage) assertThrows(ServerStatusException.class, () -> c.call("null", m)).getData();
		assertEquals("서비스 파일이 존재하지 않습니다", error.extendedData.get("extraData"), "a Flex client's message names the missing service file");
	}
}
