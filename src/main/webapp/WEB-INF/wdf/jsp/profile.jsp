<%@ page extends="wdf.jsp.BaseJSPPage" contentType="text/html; charset=UTF-8" %><% checkAuth(hasRole("ADMIN"), request, response); %>
<html><body>
<p id="user"><%= getSessionUser().get("user_name") %></p>
<p id="role"><%= hasRole("ADMIN") %> <%= getRoleName("ADMIN") %></p>
<p id="permission"><%= hasPermission("P_EDIT") %> <%= getPname("P_EDIT") %></p>
<p id="message"><%= getMessage("1") %> <%= getError("1") %></p>
<p id="lang"><%= getLangMsg("ko_KR", "hello") %></p>
<p id="encode"><%= encode("a b&c", "UTF-8") %> <%= parse("<b>\"x\"</b>") %></p>
<p id="number"><%= formatDoubleToNumberString(1234.5678, 2) %> <%= formatwon(1234567) %></p>
<p id="included"><%= includeURLContent(request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + "/notfound.html").trim() %></p>
</body></html>
