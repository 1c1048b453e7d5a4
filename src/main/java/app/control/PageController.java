/*
 * Traces the controller's call order for the page. init seeds the request attribute phases with
 * "init", and each later step appends ",name". A call to items therefore leaves
 * "init,preInvoke,items", and postInvoke prints that string followed by ",postInvoke".
 */
package app.control;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import wdf.control.FCTransactionServiceController;
import wdf.dataobject.BUMapObject;
import wdf.jsp.FCJspStatusBean;

/**
 * The sample application's pages. Each step of the call is noted in the request attribute
 * phases, which the page shows; postInvoke adds its own note after an included page.
 */
public class PageController extends FCTransactionServiceController {

	public void init(HttpServletRequest request, HttpServletResponse response, HttpSession session,
			FCJspStatusBean sessionStatus, FCJspStatusBean requestStatus, Locale locale) {
		super.init(request, response, session, sessionStatus, requestStatus, locale);
		// phase concatenates onto this value, so without it the trace would begin "null,".
		request.setAttribute("phases", "init");
	}

	public void preInvoke() {
		super.preInvoke();
		phase("preInvoke");
	}

	public void items() {
		phase("items");
		request.setAttribute("items", processRequest("BUMapObject_ServiceImpl", "doSelectDataCache",
				new Object[] { BUMapObject.class, "item", "list", new BUMapObject() }));
	}

	public void echo() {
		phase("echo");
		request.setAttribute("echo", request.getAttribute("greeting"));
	}

	/**
	 * broken appends no phase; it only reports error code 1.
	 */
	public void broken() {
		doError(1);
	}

	public void postInvoke() {
		try {
			response.getWriter().print("<p id=\"post\">" + request.getAttribute("phases") + ",postInvoke</p>");
		} catch (IOException e) {
			// postInvoke declares no checked exception, so a failing writer surfaces as an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private void phase(String name) {
		request.setAttribute("phases", request.getAttribute("phases") + "," + name);
	}
}
