/*
 * Checks how the framework starts up. A public control of the default module answers over HTTP
 * through the running web app. A control file that cannot be read does not stop the others from
 * loading into the shared FCControlManager. A config path naming a missing file makes servlet init
 * throw a ServletException.
 */
package wdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

import support.WebApp;
import wdf.core.framework.FCControlManager;

class StartupTest {

	@Test
	void publicControlOfTheDefaultModuleShowsAMessageOfTheFileLoader() throws Exception {
		WebApp.Response r = WebApp.client().get("/hello.wdf");
		// The body is passed as the failure message so a wrong status shows the page that came
		// back.
		assertEquals(200, r.status, r.body);
		assertTrue(r.body.contains("<h1 id=\"hello\">Hello</h1>"), r.body);
	}

	@Test
	void aControlFileThatFailsToLoadLeavesTheOthersLoaded() throws Exception {
		// Only the side effect is wanted: the web app is running before the shared control manager
		// is changed.
		WebApp.base();
		File extra = Files.createTempFile("extra", ".xml").toFile();
		// One module "extra" with a single public control "x" that forwards to /x.jsp; its class
		// and method names are left empty.
		Files.writeString(extra.toPath(), "<Controllers ModuleId=\"extra\"><Control ControlId=\"x\" Comment=\"x\" Path=\"x\" ClassName=\"\" MethodName=\"\""
				+ " ForwardPage=\"/x.jsp\" Redirect=\"false\" IsPublic=\"true\" IsLog=\"false\" ActionType=\"X\"/></Controllers>");
		// The path that cannot be loaded comes first, so a passing check below shows its failure
		// did not stop the second file from loading.
		FCControlManager.getControlManager().loadControl(List.of("no/such/control.xml", extra.getPath()));
		assertEquals("/x.jsp", FCControlManager.getControlManager().getControlTable("extra").getForwardPage("x"));
		extra.delete();
	}

	@Test
	void aMissingConfigTableFailsTheStartWithItsServletException() throws Exception {
		// The servlet's classes from a loader of their own, so its statics start as at a real start.
		URLClassLoader fresh = new URLClassLoader(new URL[] { Path.of("target/classes").toUri().toURL() }, getClass().getClassLoader()) {
			// Child-first only for wdf.* classes, which are defined anew from target/classes;
			// everything else goes to the parent, so the servlet API types are the test's own and
			// the cast to HttpServlet and the ServletException check still match.
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// The per-name lock keeps two threads from defining the same class twice, which
				// findClass would reject with a LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : name.startsWith("wdf.") ? findClass(name) : super.loadClass(name, resolve);
				}
			}
		};
		// The handler is never started; it only supplies a ServletContext whose init parameter
		// points the servlet at a properties file under src/main/webapp that is not there.
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("src/main/webapp");
		context.setInitParameter("wdf.conf.filepath", "/wdf/conf/missing.properties");
		HttpServlet servlet = (HttpServlet) fresh.loadClass("wdf.servlets.FCHttpServlet").getDeclaredConstructor().newInstance();
		// The servlet gets no init parameters of its own, so the context parameter is the only
		// configuration it sees.
		ServletException e = assertThrows(ServletException.class, () -> servlet.init(new ServletConfig() {
			public String getServletName() { return "wdf"; }
			public ServletContext getServletContext() { return context.getServletContext(); }
			public String getInitParameter(String name) { return null; }
			public Enumeration<String> getInitParameterNames() { return Collections.emptyEnumeration(); }
		}));
		assertTrue(e.getMessage().startsWith("Error initializing Servlet"), e.getMessage());
	}
}
