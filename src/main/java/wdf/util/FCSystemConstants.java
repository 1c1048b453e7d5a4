/*
 * Holds shared constants (session and request attribute keys, state names, resource bundle paths,
 * file names, approval-type and attachment-type codes, login limits and page paths) plus one
 * lookup that maps an approval-type code to the attachment-type code for its files. The approval
 * codes and the attachment codes are separate code sets that reuse the same strings, so a value
 * such as "001" means different things depending on which set it is compared against.
 */
package wdf.util;

/**
 * This Class is used for System Constants
 * For eg. session key names, etc that are common to all applications.
 */
public class FCSystemConstants
{

    public static final String SESSION_KEY_PRINCIPALID = "principalID";
    public static final String SESSION_KEY_CREDENTIAL = "credential";

    public static final String SESSION_KEY_INITIAL_CONTEXT = "initial_context";
    public static final String SESSION_KEY_LOCALE = "locale";

    public static final String SESSION_KEY_LANGUAGE = "language";
    public static final String SESSION_KEY_STATUS = "session_status";       

    public static final String REQUEST_KEY_STATUS = "request_status";
    public static final String REQUEST_KEY_ISLOGIN = "isLogin";


    public static final String DEFAULT_NEXT_STATE = "NEXTSTATE";
    public static final String DEFAULT_ERROR_STATE = "ERRORSTATE";

    public static final String ERROR_RESOURCE_PATH = "resources/ErrorLists_ko";
    public static final String HELP_RESOURCE_PATH = "resources/helpKeys";

    //File name(Contract)
    public static final String CONTRACT_FILE_NAME = "공급계약서.htm";
    public static final String CONTRACTITEM_FILE_NAME = "계약내역서.htm";

	/**
	 * Approval-type codes, where the 1xx construction and 2xx resort codes sit beside the plain
	 * 00x codes; only four of these codes are recognized by getAppAttachCode.
	 */
	public static final String BIDDING_EXECUTION_APPROVAL = "001";
	public static final String BIDDING_CONFIRM_APPROVAL = "002";
	public static final String CONTRACT_APPROVAL = "003";
	public static final String URGENT_CONTRACT_APPROVAL = "004";
	public static final String UNITPRICE_APPROVAL = "005";
	public static final String EXPRESS_APPROVAL = "006";
	//건설
	public static final String CONSTRUCTION_BIDDING_EXECUTION_APPROVAL = "101";
	public static final String CONSTRUCTION_CONTRACT_APPROVAL = "103";
	//리조트
	public static final String RESORT_NEWITEM_APPROVAL = "200";
	public static final String RESORT_CLAIM_APPROVAL = "201";
	
	/**
	 * Attachment-type codes, also returned by getAppAttachCode; RFX_ATTACH has the same string as
	 * BIDDING_EXECUTION_APPROVAL, so the two sets must not be mixed.
	 */
	public static final String RFX_ATTACH = "001";
	public static final String CONTRACT_ATTACH = "002";
	public static final String PRODUCT_ATTACH = "003";
	public static final String RFI_ATTACH = "004";
	public static final String BOARD_ATTACH = "005";
	public static final String MARKETCONDITION_ATTACH = "006";
	public static final String SRM_ATTACH = "007";
	public static final String RFI_EDUCATION_ATTACH = "008";
	public static final String PURCHASE_PLAN_ATTACH = "009";
	//리조트
	public static final String RESORT_ITEM_REQ = "010";
	public static final String RESORT_CLAIM_REG = "011";
	
	public static final String CONTRACT_ATTACH_1 = "1";
	public static final String CONTRACT_ATTACH_2 = "2";
	public static final String CONTRACT_ATTACH_3 = "3";
	public static final String CONTRACT_ATTACH_4 = "4";

	//system id(시스템 정보)
	public static final String SYSID = "000";

	public static final int ID_EXPIRE_MONTH = 3;    // 아이디 만료기간(개월수)
	public static final int PASSWORD_EXPIRE_MONTH = 3;  // 비밀번호 만료기간(개월수)
	public static final long LIMIT_RETRY_COUNT = 5 ;    // 로그인 허용 가능 횟수

	public static final String SS_LOGIN_PAGE = "/LoginSS.jsp";
	public static final String LOGIN_PAGE = "/Login.jsp";
	public static final String SS_INDEX_PAGE = "/indexSS.jsp";
	public static final String INDEX_PAGE = "/index.jsp";
	
	//국가 row 하드코딩
	public static final String NATIONAL_AREA_CODE = "99";

	/**
	 * 지정한 Type으로 FILE ID를 리턴한다.
	 */
	public static String getAppAttachCode(String apptype){
		
		// Any code not matched below, including the urgent, unit price, express and resort
		// approvals, falls through to "N/A"; a null apptype throws NullPointerException at the
		// first equals call.
		String fileid = "N/A";
		// Example: "001" or "101" yields RFX_ATTACH "001", while "003" or "103" yields
		// CONTRACT_ATTACH "002".
		if(apptype.equals(FCSystemConstants.BIDDING_EXECUTION_APPROVAL)
			|| apptype.equals(FCSystemConstants.CONSTRUCTION_BIDDING_EXECUTION_APPROVAL)){
			fileid = FCSystemConstants.RFX_ATTACH;
		}else if(apptype.equals(FCSystemConstants.CONTRACT_APPROVAL)
			|| apptype.equals(FCSystemConstants.CONSTRUCTION_CONTRACT_APPROVAL)){
			fileid = FCSystemConstants.CONTRACT_ATTACH;
		}
		
		return fileid;
	}
}
