/*
 * Pairs an attachment's content stream with its file name; the stream is held as given and not
 * read here.
 */
package eswf.service.implementation.email;

import java.io.InputStream;

public class EmailAttachment {

		private InputStream file;

		private String name;

		public EmailAttachment(InputStream stream, String name) {
			this.file = stream;
			this.name = name;
		}
		public InputStream getInputStream() {
			return file;
		}

		public String getName() {
			return name;
		}
	}
