/*
 * Handles a request by running one service against a map built from the request parameters, then
 * exposing that same map object as the request attribute "returnData". The user comes from the
 * session or, if there is none, from a guest built from configuration. A "jdbc" binder makes the
 * controller build a one-step query service element on the fly. Any other binder loads the element
 * from the descriptor's service table by service id.
 */
package wdf.control;

import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCServiceManager;
import wdf.dataobject.BUMapObject;
import wdf.dom.FCService;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;
import wdf.util.FCException;

public class RPCController extends BaseController {
	public RPCController() {
	}

	/**
	 * The map is passed to ServiceManager both inside the ServiceElement and as the data argument,
	 * and is then published unchanged in reference.
	 */
	@Override
	public void execute() throws Throwable {
		/* 사용자 default setting */
		setUser(defineUser());

		/* parameter setting */
		BUMapObject map = new BUMapObject();
		map.putAll(param);

		/* prperties default setting */
		HashMap<String, Object> properties = new HashMap<String, Object>();
		initializeProperties(properties);

		/* descriptor 를 구한다 */
		String descriptor = map.getString("__descriptor");
		String serviceid = map.getString("__serviceid");
		String binder = map.getString("__binder");
		Element serviceElement;

		// Only the exact binder "jdbc" takes the query path; a missing or different binder uses
		// the descriptor lookup.
		if (binder != null && "jdbc".equals(binder)) {
			serviceElement = createQueryServiceElement(map);
		} else {
			FCService service = FCServiceManager.getServiceManager().getServiceTable(descriptor);
			// A descriptor with no service table stops the request with an FCException before
			// anything runs.
			if (service == null) {
				throw new FCException("서비스 파일이 존재하지 않습니다");
			}

			serviceElement = service.getService(serviceid);
		}
		ServiceManager.getInstance().start(new ServiceElement(serviceElement, map), map, properties);

		request.setAttribute("returnData", map);
	}

	protected void initializeProperties(HashMap<String, Object> properties) {
		// userInfo and userManager are the inherited values current after setUser, and the
		// descriptor is read from the raw param map.
		properties.put("userinfo", userInfo);
		properties.put("userManager", userManager);
		properties.put("descriptor", (String) param.get("__descriptor"));
	}

	/**
	 * 사용자 조회,사용자 세션이 없으면 guestid를 사용한다.
	 * 
	 * @return
	 */
	protected BUMapObject defineUser() {
		BUMapObject user = null;

		/** 사용자 조회 */
		user = getSessionUser();

		/** 사용자 세션이 null이면 guestid를 사용한다. */
		if (user == null) {
			// The guest user gets the configured default system id and "user.guestid" as its
			// user_id.
			user = new BUMapObject();
			String systemId = FCConfiguration.getConfiguration().getConfig("user.default.systemid");

			user.put("system_id", systemId);
			user.put("user_id", FCConfiguration.getConfiguration().getConfig("user.guestid"));
		}
		return user;
	}

	protected Element createQueryServiceElement(BUMapObject map) throws ParserConfigurationException {
		org.dom4j.Document doc = DocumentHelper.createDocument();
		Element e = doc.addElement("service");

		// The child element's name is the "__sqltype" value, e.g. "select" gives <service><select
		// query-id=... sql-id=... parameter-name="param" result-class="list"
		// result-name="result"/></service>; a missing "__sqltype" makes toString throw
		// NullPointerException.
		Element jdbc = e.addElement(map.get("__sqltype").toString());
		jdbc.addAttribute("query-id", (String) map.get("__queryid"));
		jdbc.addAttribute("sql-id", (String) map.get("__sqlid"));
		jdbc.addAttribute("parameter-name", "param");
		String resultClass = (String) map.get("__resultClass");
		// A missing or empty "__resultClass" defaults to "list".
		if (resultClass == null || resultClass.equals("")) {
			resultClass = "list";
		}
		jdbc.addAttribute("result-class", resultClass);
		jdbc.addAttribute("result-name", "result");
		return e;
	}
}
