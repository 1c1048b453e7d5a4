/*
 * For requests whose HTTP session holds a "[USER]" map, inputFilter walks the entries under
 * "not.allowd.session.value" in the "authenticate" descriptor. When every condition of an entry
 * holds for that session, it asks allowed whether the request's "__descriptor" and "__serviceid"
 * are refused for that entry, and throws a MessageException if they are. allowed reloads the rule
 * table through registNotAllowedAuthenticate when the table is absent or the descriptor file's
 * modified time has changed. parseAuthenticateDefine turns each entry's text into descriptor names
 * with service-id regular expressions, built by translatePatternable from wildcard text.
 */
package eswf.flex;

import eswf.constant.ControlConstant;
import eswf.description.ElementXMLDescriptor;
import eswf.exception.FoundationException;
import eswf.exception.MessageException;
import eswf.managers.MessageManager;
import eswf.managers.XMLManager;

import flex.messaging.FlexContext;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Element;

public class UserAuthenticateFilter implements FlexFilter, ControlConstant {

	/**
	 * Modified time of the descriptor file at the last completed load; being static, it is shared
	 * by every instance of the filter.
	 */
	private static long lastModified = 0;

	/**
	 * Rule table: entry name, then descriptor name, then the regular expressions for refused
	 * service ids.
	 */
	protected ConcurrentHashMap<String, ConcurrentHashMap<String, Vector<String>>> authenticate = null;

	/**
	 * Matches one "name { ... }" block: a run of non-space characters, optional whitespace, then
	 * braces whose content has no '{', '}' or '^'. For example, "orderDesc{save*,del?}" is one
	 * match.
	 */
	protected Pattern descriptorSplitPattern = Pattern
			.compile("[\\S]+[\\s]*\\{[^\\{^\\}]*\\}");

	/**
	 * Taken only while the table is being filled; lookups in allowed do not take it.
	 */
	protected final Lock lock = new ReentrantLock();

	@Override
	public void inputFilter(Map map) throws Exception {
		HttpServletRequest request = FlexContext.getHttpRequest();
		// Without a "[USER]" session map, no entry is checked and the request passes.
		Map session = (Map) request.getSession().getAttribute("[USER]");
		if (session != null) {
			ElementXMLDescriptor exmld = null;
			try {
				exmld = XMLManager
					.getInstance().getDescriptor("authenticate");
			} catch (RuntimeException none) {
				// No authenticate descriptor is configured, so no session value is refused.
			}
			Element root = exmld == null ? null : exmld.getDescriptorElement("not.allowd.session.value");
			if (root != null) {
				// Each child element of the root is one entry; its "name" attribute selects a rule
				// set in the table.
				List<Element> targets = root.elements();
				for (int i = 0; i < targets.size(); i++) {
					Element target = targets.get(i);
					List<Element> conditions = target.elements("condition");
					// A condition holds when the session field is absent or equals the attribute
					// string. With field="role" and value="guest", a null role or "guest" holds,
					// "admin" fails and stops the loop. An entry with no conditions leaves this
					// false and is skipped.
					boolean runnable = false;
					for (int j = 0; j < conditions.size(); j++) {
						Element condition = conditions.get(j);
						String field = condition.attributeValue("field");
						String value = condition.attributeValue("value");
						if (session.get(field) == null
								|| (session.get(field) != null && session.get(field).equals(value))) {
							runnable = true;
						} else {
							runnable = false;
							break;
						}
					}
					if (runnable) {
						if (!this.allowed((String) map.get("__descriptor"),
								(String) map.get("__serviceid"),
								target.attributeValue("name"))) {
							throw new MessageException("Notice", MessageManager
									.getInstance()
									.getMessage("framework",
											"SYSTEM.00004"),
									1);
						}
					}
				}
			}
		}
	}

	@Override
	public void outputFilter(Map map) throws Exception {

	}

	/**
	 * For each entry, reads the text of the descriptor element named after it and parses it into
	 * the table. Names absent from the file stay in the table. lastModified moves only after the
	 * loop completes; a Throwable is printed and leaves it unchanged, so the next allowed call
	 * loads again.
	 */
	protected void registNotAllowedAuthenticate()
			throws FoundationException {
		if (authenticate == null) {
			authenticate = new ConcurrentHashMap<String, ConcurrentHashMap<String, Vector<String>>>();
		}
		ElementXMLDescriptor exmld = XMLManager
				.getInstance().getDescriptor("authenticate");
		Element root = exmld.getDescriptorElement("not.allowd.session.value");
		if (root != null) {
			lock.lock();
			try {
				List<Element> targets = root.elements();
				for (int i = 0; i < targets.size(); i++) {
					Element target = targets.get(i);
					String name = target.attributeValue("name");
					String allowString = exmld.getDescriptorElement(name)
							.getText();
					authenticate.put(name,
							parseAuthenticateDefine(allowString));
				}
				lastModified = exmld.getFile().lastModified();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Returns false only when the entry's rules list this descriptor and the service id fully
	 * matches one of its patterns. With pattern "save.*", "saveUser" is refused but "doSave" is
	 * not. Every other path returns true.
	 */
	public boolean allowed(String descriptor, String service, String target)
			throws FoundationException {
		ElementXMLDescriptor exmld = XMLManager
				.getInstance().getDescriptor("authenticate");
		if (exmld != null) {

			if (authenticate == null || lastModified != exmld.getFile().lastModified()) {
				this.registNotAllowedAuthenticate();
			}
			ConcurrentHashMap<String, Vector<String>> descriptors = authenticate
					.get(target);
			if (descriptor != null && descriptors.containsKey(descriptor)) {
				Vector<String> services = descriptors.get(descriptor);
				for (String pattern : services) {
					if (service.matches(pattern)) {
						return false;
					}
				}
				return true;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Splits the text into blocks and each block's body at commas. "orderDesc{save*, del?}" gives
	 * key "orderDesc" with ["save.*", "del."]. A later block with the same name replaces an
	 * earlier one, and "{}" yields one empty pattern.
	 */
	protected ConcurrentHashMap<String, Vector<String>> parseAuthenticateDefine(String authors) {
		ConcurrentHashMap<String, Vector<String>> tDescriptors = new ConcurrentHashMap<String, Vector<String>>();
		Matcher descMatcher = this.descriptorSplitPattern.matcher(authors);
		while (descMatcher.find()) {
			String service = descMatcher.group();
			Vector<String> serivces = new Vector<String>();
			String descriptor = service.substring(0, service.indexOf("{"));
			service = service
					.substring(service.indexOf("{") + 1, service.length() - 1);
			int index = 0;
			while (true) {
				index = service.indexOf(',');
				if (index >= 0) {
					serivces.add(this.translatePatternable(service.substring(0, index++)));
					service = service.substring(index);
				} else {
					serivces.add(this.translatePatternable(service));
					break;
				}
			}
			tDescriptors.put(descriptor, serivces);
		}
		return tDescriptors;
	}

	/**
	 * Drops all whitespace, turns '*' into ".*" and '?' into ".", and escapes regular-expression
	 * metacharacters; "a.b*" becomes "a\.b.*".
	 */
	protected String translatePatternable(String path) {
		path = path.replaceAll("\\s", "");
		StringBuffer buffer = new StringBuffer();
		char[] chars = path.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '*') {
				buffer.append(".*");
			} else if (chars[i] == '?') {
				buffer.append(".");
			} else if ("+()^$.{}[]|\\".indexOf(chars[i]) != -1) {
				buffer.append('\\').append(chars[i]);
			} else {
				buffer.append(chars[i]);
			}
		}
		return buffer.toString();
	}
}
