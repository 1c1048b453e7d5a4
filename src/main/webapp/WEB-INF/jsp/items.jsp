<%@ page extends="eswf.servlet.BaseHttpJsp" contentType="text/html; charset=UTF-8" import="java.util.*" %>
<html><body>
<h1><%= request.getAttribute("title") %></h1>
<ul>
<% for (Object row : (List) request.getAttribute("items")) { Map item = (Map) row; %>
<li id="item-<%= item.get("id") %>"><%= item.get("name") %> <%= item.get("amount") %></li>
<% } %>
</ul>
</body></html>
