/*
 * Starts one GreenMail SMTP server for the class, posts JSON to the mail.notice service and
 * inspects what the server received. The form fields fill the mail text and the team array adds
 * receivers. One test stops the server to see the call fail and restarts it in finally, so the
 * other tests still have a server whatever order they run in.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import support.WebApp;

/** The mail tag, delivered to GreenMail on the configured loopback port. */
class MailTest {

	private static GreenMail smtp;

	@BeforeAll
	static void startSmtp() {
		smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
	}

	@AfterAll
	static void stopSmtp() {
		smtp.stop();
	}

	private static void send(boolean async) throws Exception {
		// async is sent as the string true or false; Boss has type BCC and Mate none, so with the
		// buyer and the Desk CC that makes four receivers, each getting a copy.
		String json = "{\"async\": \"" + async + "\", \"form\": {\"name\": \"Kim\", \"order\": \"A-7\"},"
				+ " \"team\": [{\"email\": \"boss@example.com\", \"name\": \"Boss\", \"type\": \"BCC\"}, {\"email\": \"mate@example.com\", \"name\": \"Mate\"}]}";
		WebApp.Response r = WebApp.client().post("/mail.notice.json", "application/json", json.getBytes("UTF-8"), null);
		assertTrue(r.body.contains("\"success\":true"), r.body);
	}

	@Test
	void mailTagSendsContentReceiversAndAttachment() throws Exception {
		// reset drops messages from other tests so the count and the index 0 checks see only this
		// mail.
		smtp.reset();
		send(false);
		assertEquals(4, smtp.getReceivedMessages().length, "sent before the call answers, a copy for each receiver");
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("Your order", m.getSubject());
		assertEquals("Shop <shop@example.com>", m.getFrom()[0].toString());
		assertEquals(2, m.getRecipients(Message.RecipientType.TO).length, "buyer and the team member without a type");
		assertEquals("Desk <desk@example.com>", m.getRecipients(Message.RecipientType.CC)[0].toString());
		Multipart parts = (Multipart) m.getContent();
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("Dear Kim, your order A-7 has shipped."));
		assertEquals("terms.txt", parts.getBodyPart(1).getFileName());
		assertEquals("Terms of delivery", GreenMailUtil.getBody(parts.getBodyPart(1)).trim());
	}

	@Test
	void aMailThatCannotBeSentFailsTheCall() throws Exception {
		// Stopping the shared server makes sending fail; startSmtp builds a new GreenMail in
		// finally.
		smtp.stop();
		try {
			String json = "{\"async\": \"false\", \"form\": {}, \"team\": []}";
			WebApp.Response r = WebApp.client().post("/mail.notice.json", "application/json", json.getBytes("UTF-8"), null);
			assertTrue(r.body.contains("\"success\":false"), r.body);
		} finally {
			startSmtp();
		}
	}

	@Test
	void asyncMailIsDeliveredToo() throws Exception {
		smtp.reset();
		send(true);
		// Polls every 100 ms for up to 150 tries, about 15 seconds, until four messages have
		// arrived.
		for (int i = 0; i < 150 && smtp.getReceivedMessages().length < 4; i++)
			Thread.sleep(100);
		assertEquals(4, smtp.getReceivedMessages().length, "one copy for each of the four receivers");
		assertEquals("Your order", smtp.getReceivedMessages()[0].getSubject());
	}
}
