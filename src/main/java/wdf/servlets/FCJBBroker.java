package wdf.servlets;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import wdf.control.FCTransactionServiceController;
import wdf.core.framework.FCConfiguration;
import wdf.dataobject.BUObjectBase;
import wdf.util.FCUtilities;

/**
 * FCJBBroker.java
 * The server side of FCSocket: the posted byte array holds the service class, the method and
 * its arguments one after another; the method runs in a transaction as the session user, or the
 * guest user, and its result is written back as one object.
 */
public class FCJBBroker extends HttpServlet
{
	private static final long serialVersionUID = -1645120786130871523L;

	static Logger logger = Logger.getLogger(FCJBBroker.class);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		List call = new ArrayList();
		try
		{
			byte[] posted = (byte[]) new ObjectInputStream(request.getInputStream()).readObject();
			ObjectInputStream in = FCUtilities.byteArrayToObjectInputStream(posted);
			try
			{
				for (Object o = in.readObject(); ; o = in.readObject())
				{
					call.add(o instanceof BUObjectBase ? ((BUObjectBase) o).getECObject() : o);
				}
			}
			catch (EOFException end)
			{
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new ServletException(e);
		}

		FCTransactionServiceController controller = new FCTransactionServiceController();
		controller.init(request, response, request.getSession(), null, null, request.getLocale());
		Object[] arguments = call.subList(2, call.size()).toArray();
		Object result = controller.getSessionUserInfo() != null
				? controller.processRequest((String) call.get(0), (String) call.get(1), arguments)
				: controller.processRequest((String) call.get(0), (String) call.get(1), arguments,
						FCConfiguration.getConfiguration().getConfig("user.guestid"));
		logger.info("[FCJBBroker] " + call.get(0) + "." + call.get(1) + " = " + result);

		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(result);
		out.flush();
	}
}
