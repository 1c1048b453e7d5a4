<%@ page contentType="text/plain; charset=UTF-8" %><%= request.getAttribute("phases") %>:<%= request.getAttribute("echo") %>
