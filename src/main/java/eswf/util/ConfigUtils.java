package eswf.util;

import eswf.config.ConfigurationManager;
import eswf.dataobject.Map;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;

import java.util.List;

import org.dom4j.Element;

/**
 * Values built from the configuration descriptor.
 */
public class ConfigUtils {

	/**
	 * The user of a thread with no registered session: one entry per child element of the
	 * configuration's session.user section, element name to text.
	 */
	public static Map getVirtualSessionUser() throws FoundationException {
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("session.user");
		if (e == null)
			throw new GeneralException("session.user is not configured");
		Map user = new Map();
		for (Element child : (List<Element>) e.elements())
			user.put(child.getName(), child.getTextTrim());
		return user;
	}
}
