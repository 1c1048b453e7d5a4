/*
 * Holds one mail's values as plain fields with no defaults. Mail.send loops over both receivers
 * and attachments, so both lists must be set, even if empty, before sending. Content may stay
 * null, since send writes an empty body in its place.
 */
package eswf.service.implementation.email;

import java.util.List;

/**
 * One mail as the mail function builds it: subject, HTML content, sender, receivers and
 * attachments.
 */
public class EmailInformation {

	private String subject;

	/**
	 * HTML text; Mail sends it as text/html in UTF-8.
	 */
	private String content;

	private String senderEmail;

	private String senderName;

	private List<MailReceiver> receivers;

	private List<EmailAttachment> attachments;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public List<MailReceiver> getReceivers() {
		return receivers;
	}

	/**
	 * The list is kept as given, so later changes to it show here.
	 */
	public void setReceivers(List<MailReceiver> receivers) {
		this.receivers = receivers;
	}

	public List<EmailAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EmailAttachment> attachments) {
		this.attachments = attachments;
	}
}
