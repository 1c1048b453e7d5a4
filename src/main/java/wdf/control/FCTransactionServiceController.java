/*
 * Runs a service class method, named by strings, inside a transaction, and returns the result, or
 * the caught exception, as a plain object. Either init or serviceInit must run first: they store
 * the request, response and session, and fill the static transaction, configuration,
 * authentication manager and class broker fields. Those static fields are shared by every
 * instance. processRequest chooses a user, either the session "user" object or a lookup by the
 * "principalID" attribute, and stores it in userInfo through setUser. callClassMethod then hands
 * that user to FCTransaction and commits or rolls back depending on the outcome.
 */
package wdf.control;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import wdf.core.factory.FCClassBroker;
import wdf.core.framework.FCAuthenticationManager;
import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCTransaction;
import wdf.dataobject.BUError;
import wdf.dataobject.BUMapObject;
import wdf.jsp.FCJspServiceControllerException;
import wdf.jsp.FCJspStatusBean;
import wdf.jsp.authentication.SessionAuthenticator;
import wdf.util.FCErrors;
import wdf.util.FCException;
import wdf.util.FCObjectProcessor;
import wdf.util.FCUtilities;

/**
 * 클래스명과 메소드명으로 서비스를 트랜잭션 안에서 호출하는 서비스컨트롤러
 */
public class FCTransactionServiceController {

	/**
	 * The user handed to FCTransaction by callClassMethod; it is replaced by each setUser call and
	 * becomes null when a lookup fails.
	 */
	protected transient BUMapObject userInfo = null;
	/**
	 * Shared by all instances; setup creates it only when it is null, but getUser replaces it on
	 * every lookup.
	 */
	protected static transient FCAuthenticationManager userManager = null;
	protected static transient FCClassBroker classBroker = null;

	/**
	 * Overwritten on every setup call, while callClassMethod works through FCTransaction's static
	 * methods rather than this field.
	 */
	protected static transient FCTransaction transaction = null;
	protected static transient FCConfiguration config = null;

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	protected HttpSession session;

	protected FCJspStatusBean sessionStatus;

	protected FCJspStatusBean requestStatus;

	protected Locale locale;

	/**
	 * Only serviceInit assigns this; init leaves any earlier value in place.
	 */
	protected HashMap param;

	static Logger logger = Logger.getLogger(FCTransactionServiceController.class);

	/**
	 * 컨트롤러 초기화
	 * 
	 * @param request
	 * @param response
	 * @param session
	 * @param sessionStatus
	 * @param requestStatus
	 * @param locale
	 */
	public void init(HttpServletRequest request, HttpServletResponse response, HttpSession session,
			FCJspStatusBean sessionStatus, FCJspStatusBean requestStatus, Locale locale) {
		this.request = request;
		this.response = response;
		this.session = session;
		this.sessionStatus = sessionStatus;
		this.requestStatus = requestStatus;
		this.locale = locale;
		// Exceptions from setup are swallowed, so init returns normally even when the static
		// services could not be obtained.
		try {
			setup();
		} catch (Exception ex) {
		}
	}

	public void serviceInit(HttpServletRequest request, HttpServletResponse response, HttpSession session, HashMap param) {
		this.request = request;
		this.response = response;
		this.session = session;
		this.param = param;
		try {
			setup();
		} catch (Exception ex) {

		}
	}

	/**
	 * Builds the key from the number, e.g. 1001 gives "ERROR.1001", and always ends by throwing,
	 * so it never returns normally.
	 */
	public void doError(int errornumber) {

		final BUError error = new BUError();
		error.setErrornumber("" + errornumber);
		final String message = getMessage("ERROR." + error.getErrornumber());

		throw new FCJspServiceControllerException(new FCException(message));
	}

	public String getMessage(String key) {
		return FCUtilities.getMessage(key);
	}

	public Locale getRemoteUserLocale() {
		return locale;
	}

	public String getRemoteUser() {
		// Needs a session stored by init or serviceInit, and yields null when no user ID was set.
		return (String) session.getAttribute("principalID");
	}

	public void setRemoteUser(String user) {
		session.setAttribute("principalID", user);
	}

	// 사용자 권한
	public void setAuthenticated(boolean authenticated) {
		SessionAuthenticator.getInstance().setSessionAuthenticated(session, authenticated);
	}

	/**
	 * 클래스 메소드 호출. 세션 사용자가 없으면 사용자 ID로 호출
	 * 
	 * @param className
	 *            Class Name
	 * @param methodName
	 *            method Name
	 * @param parameters
	 *            argument
	 * @return
	 */
	public Object processRequest(String className, String methodName, Object[] parameters) {
		// A session user counts only if it carries "user_id"; otherwise the remote user ID,
		// possibly null, goes through the lookup path instead.
		BUMapObject sessionuser = getSessionUserInfo();

		if (sessionuser != null && sessionuser.get("user_id") != null) {

			return processRequest(className, methodName, parameters, sessionuser);
		} else {

			String user = getRemoteUser();
			return processRequest(className, methodName, parameters, user);
		}

	}

	public BUMapObject getSessionUserInfo() {
		return (BUMapObject) session.getAttribute("user");

	}

	/**
	 * Transaction, Class broker 초기화
	 */
	protected void setup() throws RemoteException, FCException {
		// Each static field takes the getter's current value first, so a later setup call can
		// replace what another instance stored; userManager alone is kept once set.
		if ((transaction = FCTransaction.getTransaction()) == null)
			transaction = new FCTransaction();
		if ((config = FCConfiguration.getConfiguration()) == null)
			config = new FCConfiguration();
		if (userManager == null)
			userManager = new FCAuthenticationManager();
		if ((classBroker = FCClassBroker.getClassBroker()) == null)
			classBroker = new FCClassBroker();
	}

	/**
	 * 서비스 실행
	 * 
	 * @param theClass
	 *            service class
	 * @param theMethod
	 * @param oa
	 *            param
	 * @return
	 */
	private Object callClassMethod(String theClass, String theMethod, Object[] oa) {
		FCObjectProcessor op = new FCObjectProcessor();
		FCException txe = null;
		InvocationTargetException t = null;
		Object ret = null;

		// Registers the current user and the shared manager with FCTransaction before the service
		// runs, so setUser must come before this call.
		FCTransaction.setUser(userInfo);
		FCTransaction.setAuthenticator(userManager);

		try {
			ret = op.execute(theClass, theMethod, oa);
			// An Exception returned as a value counts as failure and is rolled back, but it is
			// still returned like a normal result, so callers have to test the type.
			if (ret instanceof Exception) {
				logger.error(ret);
				FCTransaction.rollback();
			} else {
				FCTransaction.commit();
			}
		} catch (Exception e) {
			// A thrown exception becomes the return value instead of propagating, after a
			// rollback.
			ret = e;
			logger.error("Exception calling method " + theMethod + "\r\n" + e);
			FCTransaction.rollback();
		}

		// Reached after either the commit or the rollback path, because the catch does not
		// rethrow.
		FCTransaction.removeSession();

		return ret;
	}

	/**
	 * The error is returned as a value, not thrown, with its number stored as a string.
	 */
	protected Object getError(int en) {
		final wdf.dataobject.BUError error = new wdf.dataobject.BUError();
		error.setErrornumber("" + en);
		return error;
	}

	protected Object getError(int en, String s) {
		final wdf.dataobject.BUError error = new wdf.dataobject.BUError();
		error.setErrornumber("" + en);
		error.setErrormessage(s);
		return error;
	}

	public Object processRequest(String tclass, String tmethod, Object[] oa, String username) {
		Object ret = null;

		logger.info("[APP] username             = " + username);

		// A failed lookup yields a BUError carrying INVALID_USERNAME rather than null.
		if (!setUser(username)) {
			logger.error("Error setting user: " + username);
			return getError(FCErrors.INVALID_USERNAME);
		}

		try {
			ret = callClassMethod(tclass, tmethod, oa);
		} catch (Exception e) {
			// If the call throws, the exception is only logged and the method returns null.
			logger.error(hashCode() + " Exception calling class method " + tmethod + ":" + e);
		}
		return ret;
	}

	/**
	 * 서비스 호출
	 * 
	 * @param tclass
	 *            서비스 class
	 * @param tmethod
	 *            서비스 method
	 * @param oa
	 *            파라미터
	 * @param user
	 *            사용자객체
	 * @return
	 */
	public Object processRequest(String tclass, String tmethod, Object[] oa, BUMapObject user) {
		Object ret = null;
		// A null user object fails here and produces the same INVALID_USERNAME error value.
		if (!setUser(user)) {
			logger.error("Error setting user: " + (user == null ? null : user.get("user_name")));
			return getError(FCErrors.INVALID_USERNAME);
		}
		try {
			ret = callClassMethod(tclass, tmethod, oa);
		} catch (Exception e) {

			logger.error(hashCode() + " Exception calling class method " + tmethod + ":" + e);
		}
		return ret;

	}

	/**
	 * 사용자 객체 설정(사용자 ID로 설정)
	 * 
	 * @param user
	 *            사용자ID
	 * @return
	 */
	public boolean setUser(String user) {
		// userInfo is overwritten even when the lookup fails, leaving it null afterwards.
		userInfo = getUser(user);
		if (userInfo != null)
			return true;

		return false;
	}

	/**
	 * 사용자 객체 설정(사용자 객체로 설정)
	 * 
	 * @param user
	 *            사용자 객체
	 * @return
	 */
	public boolean setUser(BUMapObject user) {
		userInfo = user;
		if (userInfo != null)
			return true;

		return false;
	}

	/**
	 * 사용자 ID로 사용자 정보 조회
	 * 
	 * @param user
	 *            사용자ID
	 * @return 사용자정보객체
	 */
	protected BUMapObject getUser(String user) {
		BUMapObject usermaster = null;
		String systemId = null;
		try {
			// A fresh manager is created for every lookup and stored in the shared static field,
			// so other instances see it too.
			userManager = new FCAuthenticationManager();
			if (session != null) {
				systemId = (String) session.getAttribute("CurrentSystemId");
			}
			// Without a non-empty "CurrentSystemId" in the session, the configured
			// "user.default.systemid" is used.
			if (systemId == null || "".equals(systemId)) {
				systemId = FCConfiguration.getConfiguration().getConfig("user.default.systemid");
			}
			logger.debug("trasaction systemId : " + systemId);

			usermaster = userManager.getUserDescription(user, systemId);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception getting userManager.getUserDescription (): " + e);
		}

		return usermaster;
	}

	/**
	 * Method Invoke 시작 시 제어 메소드
	 */
	public void preInvoke() {
		request.setAttribute("PROCESS_INVOKE", "1");
		// Stores the start time as a millisecond string under "INIT_TIME".
		request.setAttribute("INIT_TIME", "" + System.currentTimeMillis());

	}

	/**
	 * 호출 종료 시 제어 메소드
	 */
	public void postInvoke() {
	}

}
