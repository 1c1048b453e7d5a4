/*
 * Builds an e-mail from a service definition node and delivers it through the subclass's send
 * method. call reads the node's children into sender, receivers, POST form fields and attachments,
 * and keeps them in the instance fields. It then runs run either on a new thread or inline. run
 * posts the form to content-url, uses the response body as the mail content, adds the collected
 * attachments and passes the mail to send.
 */
package eswf.service.implementation;

import eswf.constant.ServiceConstant;
import eswf.exception.FoundationException;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.implementation.email.EmailAttachment;
import eswf.service.implementation.email.EmailInformation;
import eswf.service.implementation.email.MailReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.Message;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public abstract class AbstractMail implements IFunction, ServiceConstant, Runnable {
	EmailInformation ei;
	PostMethod method;
	List<EmailAttachment> eas;
	/**
	 * Set by run when send throws. call rethrows it in synchronous mode; in async mode it is only
	 * recorded here.
	 */
	FoundationException failure;

	public void run(){
		// Retries a failed request once, but not once the request has already been sent, because
		// the second argument is false.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(1, false));
		method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
		HttpClient client = new HttpClient();
		try {
			client.executeMethod(method);
			// If the POST throws, the stack trace is printed and the mail is still sent with
			// whatever content ei already holds. releaseConnection runs in both cases.
			ei.setContent(method.getResponseBodyAsString());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			method.releaseConnection();
		}
		ei.setAttachments(eas);
		try{
			send(ei);
		}catch(FoundationException e){
			e.printStackTrace();
			failure = e;
		}
	
	}
	public void call(ServiceDefinition node, Map param, Map properties) throws eswf.exception.FoundationException {

		Object onReturn = properties.get("onReturn");
		if (Boolean.TRUE.equals(onReturn))
			return;
		
		ei = new EmailInformation();
		ei.setSubject((String)node.getAttribute("subject"));
		method = new PostMethod( (String)node.getAttribute("content-url"));
		eas = new ArrayList<EmailAttachment>();
		
		List<ServiceDefinition> childeren = node.getChildMember();
		List<MailReceiver> receivers = new ArrayList<MailReceiver>();
		ei.setReceivers(receivers);
		for(int i = 0; i < childeren.size();i++){
			ServiceDefinition child = childeren.get(i);
			if(child.getServiceName().equals("sender")){
				ei.setSenderEmail((String)child.getAttribute("email"));
				ei.setSenderName((String)child.getAttribute("name"));
			}else if(child.getServiceName().equals("receivers")){
				// A script gives the list itself; plain text names a list held in param.
				Object listValue = child.getAttribute("list");
				List<Map> list = (List)(listValue instanceof String ? param.get(listValue) : listValue);
				// A missing or null list adds no receivers.
				if(list != null){
					for(Map rcv : list){
						// type-field, email-field and name-field name the keys to read from each
						// row map. A type of CC or BCC, in any case, picks that kind; anything
						// else, or null, means TO.
						String type = (String)rcv.get(child.getAttribute("type-field"));
						Message.RecipientType rtype = MailReceiver.TO;//default
						if(type != null){
							if(type.equalsIgnoreCase("CC"))
								rtype = MailReceiver.CC;
							else if(type.equalsIgnoreCase("BCC"))
								rtype = MailReceiver.BCC;
						}
						// A row that raises UnsupportedEncodingException is skipped after its
						// trace is printed, and the remaining rows are still read.
						try {
							MailReceiver receiver = new MailReceiver((String)rcv.get(child.getAttribute("email-field")), (String)rcv.get(child.getAttribute("name-field")), rtype);
							receivers.add(receiver);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}else if(child.getServiceName().equals("receiver")){
				String type = (String)child.getAttribute("type");
				Message.RecipientType rtype = MailReceiver.TO;//default
				if(type != null){
					if(type.equalsIgnoreCase("CC"))
						rtype = MailReceiver.CC;
					else if(type.equalsIgnoreCase("BCC"))
						rtype = MailReceiver.BCC;
				}
				try{
					MailReceiver receiver = new MailReceiver((String)child.getAttribute("email"), (String)child.getAttribute("name"), rtype);
					receivers.add(receiver);
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
			}else if(child.getServiceName().equals("parameters")){
				// The map named by parameter-name supplies a value for each nested parameter
				// child. Without that map, the block adds no form fields.
				Map p = (Map)param.get(child.getAttribute("parameter-name"));
				if(p != null){
					List<ServiceDefinition> parameters = child.getChildMember();
					for(int j = 0; j < parameters.size(); j++){
						ServiceDefinition parameter = parameters.get(j);
						if("parameter".equals(parameter.getServiceName())){
							String key = (String)parameter.getAttribute("name");
							Object v = p.get(key);
							setParameter(method, key, v);
						}
					}
				}
			}else if(child.getServiceName().equals("attachments")){
				List<ServiceDefinition> attachments = child.getChildMember();
				for(int j = 0; j < attachments.size(); j++){
					ServiceDefinition attachment = attachments.get(j);
					if("attachment".equals(attachment.getServiceName())){
						// composeAttachment may return several attachments for one child, and all
						// of them are kept in order.
						List<EmailAttachment> ea = composeAttachment(attachment);
						eas.addAll(ea);
					}
				}
			}
		}
		
		// Only the exact string true starts a background thread. In that case call returns before
		// the mail is sent, and send failures are not thrown to the caller.
		if ("true".equals(node.getAttribute("async"))) {
			Thread t = new Thread(this);
			t.start();
		}else{
			run();
			if (failure != null) throw failure;
		}
	}
	
	/**
	 * Adds a value as POST form fields by recursion. A list adds each element under the same name,
	 * and a map adds each entry under its own key, dropping the outer name. Any other non-null
	 * value adds its toString. For example, ids=[1,2] gives ids=1 and ids=2, x={a:1} gives a=1,
	 * and null adds nothing.
	 */
	private void setParameter(PostMethod method, String name, Object o){
		if(o instanceof List){
			List list = (List) o;
			for(int i = 0; i < list.size(); i ++){
				setParameter(method, name, list.get(i));
			}
		}else if(o instanceof Map){
			Map map = (Map) o;
			for(Iterator it = map.keySet().iterator(); it.hasNext(); ){
				String key = it.next().toString();
				setParameter(method, key, map.get(key));
			}
		}else if(o != null)
			method.addParameter(name, o.toString());
		
	}
	
	public abstract IFunction factory() throws eswf.exception.FoundationException;

	public abstract XMLCodeAssist getCodeAssist();
	
	protected abstract void send(EmailInformation ei) throws FoundationException;
	protected abstract List<EmailAttachment> composeAttachment(ServiceDefinition attachment) throws FoundationException;
}
