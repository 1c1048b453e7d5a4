<%@ page extends="wdf.jsp.BaseJSPPage" contentType="text/html; charset=UTF-8" %>
<html><body><p id="login"><%= isLogin() %></p><p id="user"><%= isLogin() ? getSessionUser().get("user_name") : "" %></p><p id="admin"><%= hasRole("ADMIN") %> <%= hasPermission("P_EDIT") %></p></body></html>
