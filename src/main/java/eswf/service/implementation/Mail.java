/*
 * Fills in AbstractMail's two hooks. composeAttachment opens a stream for one attachment
 * definition, and send builds a MIME message and hands it to Transport. send sets the sender name,
 * subject and body as UTF-8, adds an HTML body part and then one octet-stream part per attachment.
 * Both messaging and I/O failures leave as GeneralException.
 */
package eswf.service.implementation;

import eswf.config.ConfigurationManager;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.service.IFunction;
import eswf.service.ServiceDefinition;
import eswf.service.XMLCodeAssist;
import eswf.service.assist.MailAssist;
import eswf.service.implementation.email.EmailAttachment;
import eswf.service.implementation.email.EmailInformation;
import eswf.service.implementation.email.MailReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Sends the mail that AbstractMail builds over SMTP, to the host and port of the configuration's
 * mail.config section. An attachment names a file under WEB-INF and the name it is sent under.
 */
public class Mail extends AbstractMail
{
	protected	static	Logger	logger	= Logger.getLogger(Mail.class);

	/**
	 * One MailAssist is shared by every Mail instance.
	 */
	private		static 	XMLCodeAssist		assist				= new MailAssist();
	public		XMLCodeAssist	getCodeAssist()				{	return assist;	}

	/**
	 * Each call gives a new Mail; the instance holds no fields of its own.
	 */
	public	IFunction	factory()
	{
		return	new Mail();
	}

	protected List<EmailAttachment> composeAttachment(ServiceDefinition attachment) throws FoundationException
	{
		// The list always holds exactly one attachment, for the single definition passed in.
		List<EmailAttachment> attachments = new ArrayList<EmailAttachment>();
		String file = (String) attachment.getAttribute("file");
		String name = (String) attachment.getAttribute("name");
		try
		{
			// The file name is resolved against the WEB-INF path; a missing file throws
			// FileNotFoundException, an IOException, and so becomes GeneralException.
			File f = new File(ConfigurationManager.getInstance().getWebInfPath(), file);
			// The stream stays open until send has read it; without a name attribute the file's
			// own name is used.
			attachments.add(new EmailAttachment(new FileInputStream(f), name != null ? name : f.getName()));
		}
		catch (IOException e)
		{
			throw new GeneralException(e);
		}
		return attachments;
	}

	protected void send(EmailInformation ei) throws FoundationException
	{
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("mail.config");
		Properties properties = new Properties();
		properties.put("mail.smtp.host", e.elementTextTrim("smtp-host"));
		properties.put("mail.smtp.port", e.elementTextTrim("smtp-port"));
		try
		{
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			// The personal name is encoded as UTF-8; an unsupported encoding is an IOException and
			// is caught below.
			message.setFrom(new InternetAddress(ei.getSenderEmail(), ei.getSenderName(), "utf-8"));
			for (MailReceiver receiver : ei.getReceivers())
				message.addRecipient(receiver.getRecipientType(), receiver);
			message.setSubject(ei.getSubject(), "utf-8");

			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			// A null content becomes an empty HTML part, so the multipart always has its body
			// first.
			body.setContent(ei.getContent() == null ? "" : ei.getContent(), "text/html; charset=utf-8");
			multipart.addBodyPart(body);
			for (EmailAttachment attachment : ei.getAttachments())
			{
				MimeBodyPart part = new MimeBodyPart();
				try
				{
					// ByteArrayDataSource reads the whole stream into memory; getInputStream must
					// return the same stream both times so that the finally closes the one that
					// was read.
					part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getInputStream(), "application/octet-stream")));
				}
				finally
				{
					// Closed even when reading fails; a closed stream cannot be read again, so the
					// attachments of one EmailInformation go out only once.
					attachment.getInputStream().close();
				}
				part.setFileName(attachment.getName());
				multipart.addBodyPart(part);
			}
			message.setContent(multipart);
			Transport.send(message);
			// Logged only once Transport.send has returned.
			logger.info("[Mail] sent : " + ei.getSubject());
		}
		catch (MessagingException ex)
		{
			throw new GeneralException(ex);
		}
		catch (IOException ex)
		{
			throw new GeneralException(ex);
		}
	}
}
