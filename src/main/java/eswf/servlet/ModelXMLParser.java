/*
 * Builds nested maps, lists and strings from a SAX stream. Each element is keyed in mapping by its
 * path, the string form of the open-element stack, and when it closes its value is attached to its
 * parent's value. A map element becomes a map seeded from its attributes, a list element becomes a
 * list, a primitive element becomes its value attribute, and any other element collects its text.
 * The first map opened becomes root.
 */
package eswf.servlet;

import eswf.dataobject.List;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ModelXMLParser extends DefaultHandler {

	public Map<String, Object> root;

	private Stack<String> elements = new Stack<String>();

	private Stack<String> paths = new Stack<String>();

	private Map<String, Object> mapping = new HashMap<String, Object>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		elements.add(qName);
		// Stack.toString gives e.g. "[map, list, map]", so siblings with the same name share a
		// path; a later sibling replaces the earlier one's entry only after the earlier one has
		// been attached.
		String path = elements.toString();
		paths.add(path);
		if (qName.equals("map")) {
			Map<String, Object> parsed = new eswf.dataobject.Map();
			int attributeLength = attributes.getLength();
			for (int i = 0; i < attributeLength; i++) {
				parsed.put(attributes.getQName(i), attributes.getValue(i));
			}
			mapping.put(path, parsed);
			if (root == null) {
				root = parsed;
			}
		} else if (qName.equals("list")) {
			List<Object> parsed = new eswf.dataobject.List<Object>();
			mapping.put(path, parsed);
		} else if (qName.equals("primitive")) {
			mapping.put(path, attributes.getValue("value"));
		} else {
			mapping.put(path, null);
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String path = paths.pop();
		String elementName = elements.pop();
		String elementPath = elements.toString();
		Object parent = mapping.get(elementPath);
		Object current = mapping.get(path);

		String attribute = null;

		// a plain element between a map and its value names the key
		if (parent == null && elements.size() > 0) {
			// For <map><name><primitive value="x"/></name></map>, closing primitive finds name's
			// slot null, so the key is name and the outer map receives name = x.
			attribute = elements.lastElement();
			parent = mapping.get(elements.subList(0, elements.size() - 1).toString());
		}

		if (current != null) {
			if (parent instanceof Map) {
				if (attribute == null) {
					// Without a wrapper element, the child's own tag is the key, so
					// <map><title>Hi</title></map> yields title = Hi.
					attribute = elementName;
				}

				((Map) parent).put(attribute, current);
			} else if (parent instanceof java.util.List) {
				((java.util.List) parent).add(current);
			}
		}

		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String path = elements.toString();
		String text = String.valueOf(ArrayUtils.subarray(ch, start, start + length));
		// Whitespace-only chunks are dropped unless text has begun. Text is appended because SAX may
		// split one text node across several calls.
		if (!StringUtils.isWhitespace(text) || mapping.get(path) instanceof String) {
			if (mapping.get(path) != null) {
				mapping.put(path, mapping.get(path) + text);
			} else {
				mapping.put(path, text);
			}
		}
		super.characters(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
