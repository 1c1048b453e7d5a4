<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1 id="subject"><%= request.getAttribute("subject") %></h1><p id="message"><%= request.getAttribute("message") %></p></body></html>
