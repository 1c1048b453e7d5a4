package eswf.service.assist;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A mail names its subject, the page of its content and whether it is sent apart; it holds the
 * sender, receivers, content parameters and attachments.
 */
public class MailAssist extends WhileAssist {
	private Set<String> tags = new HashSet<String>(Arrays.asList("sender", "receiver", "receivers", "parameters", "attachments"));

	public MailAssist() {
		this.attributes = new HashSet<String>(Arrays.asList("subject", "content-url", "async"));
	}

	public Set<String> getAllowTagNames() {
		return tags;
	}
}
