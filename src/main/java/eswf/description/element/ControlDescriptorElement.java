package eswf.description.element;

import eswf.constant.ControlConstant;
import eswf.description.IDescriptorElement;
import eswf.util.StringUtils;

import org.dom4j.Element;

/**
 * <p>Title: Conrol 配置描述性元素</p>
 * <p>Description: 使用与解析动态响应的配置描述</p>
 */
public class ControlDescriptorElement implements ControlConstant , IDescriptorElement {
	
	
	private String _group;
	private Element _me;
	
	/**
	 * 取得 id 属性的属性值
	 * @return String
	 */
	public String getId(){
		return _me.attributeValue("id");
	}
	
	/**
	 * 取得元素的脚本语言
	 * @return String
	 */
	public String getScript(){
		return _me.getText();
	}
	
	/**
	 * 取得是否提供公用访问属性的属性值
	 * @return boolean
	 */
	public boolean isPublicAccess(){
		// This requires the public-access attribute. The match is case-sensitive, so only exactly
		// "true" grants public access.
		return _me.attributeValue("public-access").equals("true");
	}

	/**
	 * 取得页面的属性值
	 * @return String
	 */
	public String getPage(){
		return _me.attributeValue("page");
	}
	
	/**
	 * 取得 dispatch-type= 的属性值
	 * @return int
	 */
	public int getDispatchType(){
		// The page must not be null. dispatch-type must not be null when the page is non-blank.
		return exchangeDispatchType(getPage(), _me.attributeValue("dispatch-type"));
	}
	
	/**
	 * 取得是否记录访问日志 access-log 的属性
	 * 
	 */	
	public  boolean isAccessLog(){
		// This requires the access-log attribute and matches only an exact "true".
		return _me.attributeValue("access-log").equals("true");
	}
	
	/**
	 * 取得服务文件
	 * @return String
	 */
	public String getDescriptor(){
		return _me.attributeValue("descriptor");
	}

	/**
	 * 取得启动服务的 id 属性的属性值
	 * @return String
	 */
	public String getServiceId(){
		return _me.attributeValue("service-id");
	}
	

	/**
	 * 取得 page-attributes 属性的属性值
	 * 属性可见范围包含：application,request,session,local
	 * 
	 * @return String[]
	 */
	public String[] getPageAttributes(){
		return StringUtils.commaDelimitedListToStringArray(_me.attributeValue("page-attributes"));
	}
	
	public String getComment(){
		return _me.attributeValue("comment");
	}
		
	/**
	 * 取得响应方法 request-method 的属性
	 * @return String
	 */
	public String getRequestMethod(){
		return _me.attributeValue("request-method");
	}
	
	public String getGroup(){
		return _group;
	}
	
	public void  setGroup(String group){
		this._group = group;
	}

	/**
	 * 判断该节是否执行触发服务的信息
	 * 
	 * @return boolean
	 */
	public boolean onFowardService(){
		// This is true only when both descriptor and service-id are non-null and non-empty.
		if(!(getDescriptor()==null||getDescriptor().equals(""))
			&& !(getServiceId()==null||getServiceId().equals(""))
		){
			return true;
		} else {
			return false;
		}
	
	}
	
	/**
	 * 变换 text 的值，如果 page 属性的值为空则返回为 -1，不分发
	 * 
	 * @param page String
	 * @param text String
	 * @return int
	 */
	private static int exchangeDispatchType(String page ,String  text){
		// A blank page means nothing is dispatched, whatever dispatch-type says. Otherwise
		// "forward" and "include" are read in any letter case, and any other text gives
		// DISPATCH_NONE.
		if (page.trim().equals("")){
			return DISPATCH_NONE;
		}else if (text.toLowerCase().equals("forward")){
			return DISPATCH_FORWARD;
		}else if (text.toLowerCase().equals("include")){
			return DISPATCH_INCLUE;
		}else {
			return DISPATCH_NONE;
		}
	}
	
	/**
	 * 变换 int 的值
	 * 
	 * @param dispatchType int
	 * @return String
	 */	
	public static String exchangeDispatchType(int dispatchType){
		// Only include and forward map to names; every other value, DISPATCH_NONE included, gives
		// "none".
		if (dispatchType==DISPATCH_INCLUE){
			return "include";
		}else if (dispatchType==DISPATCH_FORWARD){
			return "foward";
		}else {
			return "none";
		}
	}

	/**
	 * This must be called before any getter, because every getter reads the element set here.
	 */
	public void compose(Element e){
		_me = e;
	}
	
	public Element getElement() {
		return _me;
	}
	
}
