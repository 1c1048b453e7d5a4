/*
 * Extends an internet address with the recipient kind (to, cc or bcc), so one object carries both
 * the address and the header it belongs in when a message is sent.
 */
package eswf.service.implementation.email;

import java.io.UnsupportedEncodingException;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailReceiver extends InternetAddress {

	private static final long serialVersionUID = -9042762351696996149L;

	/**
	 * Aliases of the javax.mail recipient kinds, so callers can pass MailReceiver.TO without
	 * importing Message.
	 */
	public static final Message.RecipientType TO = Message.RecipientType.TO;
	public static final Message.RecipientType CC = Message.RecipientType.CC;
	public static final Message.RecipientType BCC = Message.RecipientType.BCC;
	private Message.RecipientType recipientType;

	public MailReceiver(String address, String personal, Message.RecipientType recipientType) throws UnsupportedEncodingException {
		// The display name is encoded as UTF-8.
		super(address, personal, "utf-8");
		this.recipientType = recipientType;
	}
	public MailReceiver(String address, Message.RecipientType recipientType) throws AddressException {
		// Parses the address string on its own; a malformed address throws AddressException.
		super(address);
		this.recipientType = recipientType;
	}

	public Message.RecipientType getRecipientType() {
		return recipientType;
	}

	public void setRecipientType(Message.RecipientType recipientType) {
		this.recipientType = recipientType;
	}
}
