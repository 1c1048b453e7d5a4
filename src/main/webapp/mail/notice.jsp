<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p>Dear <%= request.getParameter("name") %>, your order <%= request.getParameter("order") %> has shipped.</p></body></html>
