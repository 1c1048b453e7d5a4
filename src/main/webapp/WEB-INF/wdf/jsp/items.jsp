<%@ page extends="wdf.jsp.BaseJSPPage" contentType="text/html; charset=UTF-8" import="java.util.*" %>
<p id="phases"><%= request.getAttribute("phases") %></p>
<ul><% for (Object row : (List) request.getAttribute("items")) { %><li><%= ((Map) row).get("name") %></li><% } %></ul>
