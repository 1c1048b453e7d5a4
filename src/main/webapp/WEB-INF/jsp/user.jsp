<%@ page extends="eswf.servlet.BaseHttpJsp" contentType="text/html; charset=UTF-8" import="java.util.Map" %>
<% Map user = (Map) session.getAttribute("[USER]"); %>
<html><body><p id="login"><%= isLogin() %></p><p id="user"><%= user == null ? "" : user.get("user_name") %></p></body></html>
