/*
 * Base class for JSP pages that binds each request's session to the serving thread, so helpers
 * such as isLogin can reach it without a request argument. The lifecycle methods are empty hooks,
 * and subclasses supply _jspService.
 */
package eswf.servlet;

import eswf.constant.Global;
import eswf.dataobject.Map;
import eswf.exception.FoundationException;
import eswf.util.ConfigUtils;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.HttpJspPage;

public class BaseHttpJsp implements HttpJspPage, Global {

	protected ServletConfig config;

	/**
	 * Set at the start of every service call and never cleared, so on each thread it holds the
	 * last session that thread served.
	 */
	protected final ThreadLocal<HttpSession> session = new ThreadLocal<HttpSession>();

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}

	public void jspDestroy() {
	}

	public void jspInit() {
	}

	public void destroy() {
		jspDestroy();
	}

	public ServletConfig getServletConfig() {
		return config;
	}

	public String getServletInfo() {
		return getClass().getName();
	}

	public void init(ServletConfig config) throws ServletException {
		this.config = config;
	}

	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		// The session is created if missing and kept for this request's thread before
		// _jspService runs.
		session.set(((HttpServletRequest) request).getSession(true));
		_jspService((HttpServletRequest) request, (HttpServletResponse) response);
	}

	public boolean isLogin() throws FoundationException {
		// Depends on service having already run on this thread to fill the ThreadLocal.
		Map user = (Map) session.get().getAttribute("[USER]");
		if (user == null){
			return false;
		}
		try {
			// A user equal to the configured virtual session user counts as not logged in. A
			// failure to look that user up is printed and also yields false.
			if (!ConfigUtils.getVirtualSessionUser().equals(user))
				return true;
		} catch (FoundationException e) {
			e.printStackTrace();
		}
		return false;
	}
}
