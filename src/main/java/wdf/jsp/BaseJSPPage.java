/*
 * Base class for JSP pages with helpers that read the HTTP session obtained through session.get().
 * The session supplies the logged-in user and the role, permission, menu and module maps keyed by
 * id. Message and language lookups delegate to FCUtilities and FCLangManager, adding a prefix to
 * message numbers. checkAuth and sendErrRedirectPage form the access-denied path: a false check
 * forwards to a configured page, or sends 403 when no dispatcher is found. Static helpers check
 * file extensions and replace substrings.
 */
package wdf.jsp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCLangManager;
import wdf.dataobject.BUMapObject;
import wdf.util.FCUtilities;

public abstract class BaseJSPPage extends FCHttpJspPage implements HttpJspPage{
	public String currPage = null;
	 
	public BUMapObject getSessionUser()
	{
		// Returns null when no user is stored; the cast fails with ClassCastException if the
		// attribute holds another type.
		return (BUMapObject)this.session.get().getAttribute("user");
	}
	/**
	 * 파라미터가 널이면 공백을 리턴한다.
	 */
	public String nullValue(String value)
	{
		// Both null and the empty string come back as "", so a page can print the result without a
		// null check; any non-empty value, even whitespace, is returned unchanged.
		if (value!= null){
			if (value.length() > 0)	  return value;
			else return "";
		}else
		{
			return "";
		}
	}	
	public String getMessage(String msgNumber)
	{
		// The number is joined onto a MESSAGE. prefix, so "100" looks up the key "MESSAGE.100";
		// getError does the same with an ERROR. prefix.
		return FCUtilities.getMessage("MESSAGE." + msgNumber );
	}
	public void setLocaleId(String pLocaleId)
	{
		FCLangManager oLang = FCLangManager.getLangManager();
		oLang.setLocaleID(pLocaleId);
	}
	public String getLangMsg(String sMsgId)
	{
		FCLangManager oLang = FCLangManager.getLangManager();
		return  oLang.getLangMsg(sMsgId);		
	}
	public String getLangMsg(String localeId,String msgId)
	{
		FCLangManager oLang = FCLangManager.getLangManager();
		return  oLang.getLangMsg(localeId,msgId);		
	}
	public String getError(String msgNumber)
	{
		return FCUtilities.getMessage("ERROR." + msgNumber );
	}
	
	 public boolean hasRole(String roleid)
	{
	        // The session holds roles as a map keyed by role id; a missing map means no role, so
	        // the method returns false rather than failing. hasPermission, hasMenu and hasModules
	        // apply the same test to their own maps.
	        HashMap roleList = (HashMap)session.get().getAttribute("roles");
	        if (roleList != null && roleList.containsKey(roleid))
	        {
	            return true;
	        }
	        else
	            return false;
	}
	public boolean hasPermission(String pnumber)
	{
	        HashMap permissionList = (HashMap)session.get().getAttribute("permissions");
	        if (permissionList != null && permissionList.containsKey(pnumber))
	        {
	            return true;
	        }
	        else
	            return false;
	}
	
	 public boolean hasMenu(String menuid)
	{
	        HashMap menuList = (HashMap)session.get().getAttribute("allmenus");
	        if (menuList != null && menuList.containsKey(menuid))
	        {
	            return true;
	        }
	        else
	            return false;
	}
	
	public String getMenuTitle(String menuid)
	{
	        HashMap menuList = (HashMap)session.get().getAttribute("allmenus");
	        String menutitle = "";

	        if(menuList != null)
	        {
	        	// If the map exists but has no entry for menuid, concatenation turns the null into
	        	// the text "null"; only an absent map yields an empty string. getPname,
	        	// getModuleTitle and getRoleName follow the same rule.
	        	menutitle = ""+menuList.get(menuid);
	        }

	        return menutitle;
	}
	
	public String getPname(String pnumber)
	{
	        HashMap permissionList = (HashMap)session.get().getAttribute("permissions");
	        String pname = "";

	        if(permissionList != null)
	        {
	        	pname = ""+permissionList.get(pnumber);
	        }

	        return pname;
	}
	public boolean hasModules(String ModuleCd)
	{
	        HashMap menuList = (HashMap)session.get().getAttribute("allModules");
	        if (menuList != null && menuList.containsKey(ModuleCd))
	        {
	            return true;
	        }
	        else
	            return false;
	}
	public String getModuleTitle(String ModuleCd)
	{
	        HashMap menuList = (HashMap)session.get().getAttribute("allModules");
	        String menutitle = "";

	        if(menuList != null)
	        {
	        	menutitle = ""+menuList.get(ModuleCd);
	        }

	        return menutitle;
	}
	public String getRoleName(String roleid)
	{
	        HashMap roleList = (HashMap)session.get().getAttribute("roles");
	        String rolename = "";

	        if(roleList != null)
	        {
	            rolename = ""+roleList.get(roleid);
	        }

	        return rolename;
	}

	public void logOut ()
	{
		// Drops the user, role, permission, menu and module attributes along with everything else
		// in the session.
		session.get().invalidate();
	}
	
	public String getToday(){
	    // A new formatter is built on each call, which keeps it unshared, since SimpleDateFormat
	    // is not thread-safe; the result is a four-digit year, month and day joined by slashes, in
	    // the server's default time zone.
	    SimpleDateFormat d = new SimpleDateFormat("yyyy/MM/dd");

	    String dateStr = d.format(new java.util.Date());
	    return dateStr;
	}
/*
 *  사용자 권한에 따라 접근을 제한 하는 메소드 
 */ 
	public void checkAuth(boolean isValidAuth, HttpServletRequest request, HttpServletResponse response)
	{
	    // A true flag does nothing and lets the page continue; only a false flag forwards to the
	    // page named by http.session.noauthority.redirect.page.
	    if(isValidAuth == true)
	    {
	    }
	    else
	    {
	        sendErrRedirectPage(""+FCConfiguration.getConfiguration().getConfig("http.session.noauthority.redirect.page"),request,response);
	    }
	}
	public void sendErrRedirectPage(String type,HttpServletRequest request, HttpServletResponse response)
	{
	    try{
	        // type is a context-relative path handed to the servlet context's dispatcher; when no
	        // dispatcher comes back the client gets 403 Forbidden instead.
	        RequestDispatcher dispatcher = super.getServletConfig().getServletContext().getRequestDispatcher(type);
	        if (dispatcher != null)
	            dispatcher.forward(request, response);
	        else
	            response.sendError(HttpServletResponse.SC_FORBIDDEN);
	    }catch(Exception ex){
	    	System.out.println(ex);
	    	// Any failure in forwarding or sending the error is printed and rethrown unchecked, so
	    	// callers need no throws clause.
	    	throw new IllegalStateException(ex);
	    }
	}
/*
 * 파일 이름이 허용된 확장자로 끝나면 그대로, 아니면 "unavailable"을 리턴하는 메소드
 */
	public static String checkFilename(String fileName) {
		String[] extentionArray = { ".hwp", ".gul", ".gif", ".bmp", ".ppt", ".doc", ".jpg", ".txt", ".xls"};
		String returnfileName = "unavailable";
		try {
			// Matching is done on a lowercased copy, so "Report.DOC" passes, but the original
			// spelling is what gets returned; "a.exe" gives "unavailable".
			String lowerCaseFileName = fileName.toLowerCase();
			for (int i = 0; i < extentionArray.length; i++) {
				if (lowerCaseFileName.endsWith(extentionArray[i])) {
					returnfileName = fileName;
					break;
				}
			}
		} catch (NullPointerException e) {
			// A null fileName makes toLowerCase throw, and that case returns null instead of
			// "unavailable".
			returnfileName = null;
		}
		return returnfileName;
	}      
/*
 * 해당 user가 로그인 했는지 대한 여부를 판단하는 메소드
 */
	public boolean isLogin() {
		BUMapObject user = (BUMapObject)this.session.get().getAttribute("user");
		// A user object without a user_id entry counts as logged out, just like a missing user.
		if(user == null || user.get("user_id") == null) {
			return false;			
		} else {
			return true;
		}
	}

	public static String replaceString(String source, String keyStr, String toStr)
	 {
		 int startIndex = 0;
		 int curIndex = 0;
		 StringBuffer result = new StringBuffer();
		 // Each match copies the text before it plus toStr, then resumes after the match, so
		 // inserted text is not rescanned; for source "a-b-c", key "-" and toStr "+", matches at 1
		 // and 3 append "a+" and "b+", then the tail "c" gives "a+b+c".
		 while((curIndex = source.indexOf(keyStr, startIndex)) >= 0) {
		   result.append(source.substring(startIndex, curIndex)).append(toStr);
		   startIndex = curIndex + keyStr.length();
		 }
		 if(startIndex <= source.length())
		   result.append(source.substring(startIndex, source.length()));
		 return result.toString();
	}
	
	public String getClientIp(HttpServletRequest request) {
		
		// WL-Proxy-Client-IP is tried first, then Proxy-Client-IP; when neither header is present
		// the result is "", not the request's remote address.
		String user_ip = request.getHeader("WL-Proxy-Client-IP");
		if (user_ip == null)
			user_ip = request.getHeader("Proxy-Client-IP");
			
		if (user_ip == null)
			user_ip = "";
			
		
		return user_ip;
	}

}
