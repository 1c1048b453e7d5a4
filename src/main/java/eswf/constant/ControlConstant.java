/*
 * Names of the attributes on a control definition, the dispatch codes, and the key for the request
 * method.
 */
package eswf.constant;

public interface ControlConstant extends Global {
	final static String ATTRIBUTE_MODULE_ID = "module-id";
	final static String ATTRIBUTE_CONTROL_ID = "id";
	final static String ATTRIBUTE_PUBLIC_ACCESS = "public-access";
	final static String ATTRIBUTE_ACCESS_LOG = "access-log";
	final static String ATTRIBUTE_PAGE = "page";
	final static String ATTRIBUTE_DISPATCH_TYPE = "dispatch-type";
	final static String ATTRIBUTE_PAGE_ATTRIBUTES = "page-attributes";
	final static String ATTRIBUTE_DESCRIPTTOR = "descriptor";
	final static String ATTRIBUTE_SERVICE_ID = "service-id";

	/**
	 * The dispatch codes are -1, 0 and 1, so NONE is the only negative code.
	 */
	public final static int DISPATCH_NONE = -1;
	public final static int DISPATCH_FORWARD = 0;
	public final static int DISPATCH_INCLUE = 1;

	public final static String REQUEST_METHOD = "request-method";
}
