/*
 * Runs the web app in one embedded Jetty server per JVM and gives tests an HTTP client against it.
 * base() starts the server on its first call, and every other entry point calls it first, so the
 * order tests run in doesn't matter. enter() lets a test thread reach the web app's JNDI names.
 * Each Client keeps its own cookie store, so one client is one session.
 */
package support;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts src/main/webapp once per test run in embedded Jetty on the run's loopback port 8080 (the
 * address the settings name), with JNDI and JSP, and talks HTTP to it.
 */
public final class WebApp {

	/**
	 * Set once by base() under its lock and only read after that; null until the first call starts
	 * the server.
	 */
	private static Server server;
	private static WebAppContext context;
	private static String base;

	/**
	 * Starts the server on the first call only and returns the base URL that every request path is
	 * appended to; synchronized so concurrent first calls can't both start a server.
	 */
	public static synchronized String base() throws Exception {
		if (server == null) {
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(8080);
			server.addConnector(connector);
			// The JNDI configurations go after fragment scanning and annotation scanning goes
			// before jetty-web.xml, so environment entries bind and servlet container initializers
			// run.
			Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
			classes.addAfter(FragmentConfiguration.class.getName(), EnvConfiguration.class.getName(), PlusConfiguration.class.getName());
			classes.addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
			context = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading takes classes from the test classpath when present, so the
			// tests and the web app share those classes and their static state.
			context.setParentLoaderPriority(true);
			// Only container jars matching this pattern, the taglibs jars, are scanned for TLDs
			// and annotations.
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*taglibs.*\\.jar$");
			// A web app that fails to deploy makes start() throw, rather than leaving the server
			// up without it.
			context.setThrowUnavailableOnStartupException(true);
			server.setHandler(context);
			server.start();
			// Uses the port the connector actually bound rather than the one requested.
			base = "http://127.0.0.1:" + connector.getLocalPort();
		}
		return base;
	}

	/** Makes the calling thread see the web app's JNDI names, as a request thread does. */
	public static void enter() throws Exception {
		base();
		// Jetty picks the JNDI context by the thread's context class loader, so this makes
		// java:comp/env lookups on a test thread resolve.
		Thread.currentThread().setContextClassLoader(context.getClassLoader());
	}

	/** An HTTP client with its own cookies (so its own session). */
	public static Client client() throws Exception {
		base();
		return new Client();
	}

	/**
	 * Moves cookies in and out of its own store itself, because it is never installed as the
	 * default CookieHandler.
	 */
	public static final class Client {
		private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

		/** The session id this client holds, to share the session with another client. */
		public String sessionId() throws Exception {
			// Null until some response has set a JSESSIONID cookie.
			for (java.net.HttpCookie c : cookies.getCookieStore().getCookies())
				if (c.getName().equals("JSESSIONID"))
					return c.getValue();
			return null;
		}

		public Response get(String path) throws Exception {
			return send("GET", path, null, null, null);
		}

		public Response post(String path, String contentType, byte[] body, Map<String, String> headers) throws Exception {
			return send("POST", path, contentType, body, headers);
		}

		public Response send(String method, String path, String contentType, byte[] body, Map<String, String> headers) throws Exception {
			URL url = new URL(base + path);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			// Redirects come back unfollowed, so tests can read the status and Location.
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			// Takes the stored cookies that match this URL and joins them into one Cookie header.
			java.util.List<String> cookie = cookies.get(url.toURI(), new java.util.HashMap<>()).get("Cookie");
			if (cookie != null && !cookie.isEmpty())
				c.setRequestProperty("Cookie", String.join("; ", cookie));
			if (headers != null)
				headers.forEach(c::setRequestProperty);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			int status = c.getResponseCode();
			// Stores any Set-Cookie from the answer; this is how the client keeps its session
			// across calls.
			cookies.put(url.toURI(), c.getHeaderFields());
			// getInputStream throws for statuses from 400 up, so error bodies come from the error
			// stream, which can be null when there is no body.
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(bytes);
				in.close();
			}
			// The body is decoded as UTF-8, whatever charset the answer names.
			return new Response(status, c.getHeaderField("Location"), bytes.toString(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Status, Location header (null when absent) and body text of one answer.
	 */
	public static final class Response {
		public final int status;
		public final String location;
		public final String body;

		Response(int status, String location, String body) {
			this.status = status;
			this.location = location;
			this.body = body;
		}
	}
}
