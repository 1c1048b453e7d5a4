<%@ page extends="wdf.jsp.BaseJSPPage" contentType="text/html; charset=UTF-8" %>
<html><body><h1 id="hello"><%= getLangMsg("en", "hello") %></h1></body></html>
