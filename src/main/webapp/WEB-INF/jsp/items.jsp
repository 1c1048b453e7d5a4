<%@ page extends="eswf.servlet.BaseHttpJsp" contentType="text/html; charset=UTF-8" import="java.util.*,eswf.security.csrf.CSRFToken" %>
<html><body>
<h1><%= request.getAttribute("title") %></h1>
<p id="login"><%= isLogin() %></p>
<ul>
<% for (Object row : (List) request.getAttribute("items")) { Map item = (Map) row; %>
<li id="item-<%= item.get("id") %>"><%= item.get("name") %> <%= item.get("amount") %></li>
<% } %>
</ul>
<form method="post"><input type="hidden" name="_csrf" value="<%= ((CSRFToken) request.getAttribute("_csrf")).getToken() %>"/></form>
</body></html>
