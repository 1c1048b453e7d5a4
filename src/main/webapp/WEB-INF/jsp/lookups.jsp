<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,eswf.managers.*" %>
<html><body>
<p id="property"><%= PropertyManager.getInstance().getProperty("app", "app.name") %></p>
<p id="message"><%= MessageManager.getInstance().getMessage("framework", "SYSTEM.00001") %></p>
<p id="xml"><%= XMLManager.getInstance().getDescriptor("authenticate").getDescriptorElement("authenticate.allow").getText() %></p>
<p id="codes"><% for (Map code : CodeManager.getInstance().getCodes("COLOR")) { %><%= code.get("code_name") %>;<% } %></p>
<p id="code"><%= CodeManager.getInstance().getCode("SIZE", "L").get("code_name") %></p>
</body></html>
