<%@ page contentType="text/html; charset=UTF-8" import="wdf.jsp.FCJspStatusBean" %>
<% FCJspStatusBean status = (FCJspStatusBean) request.getAttribute("request_status"); %>
<html><body><h1>Error</h1><p id="error"><%= status == null ? "" : status.getError() %></p></body></html>
