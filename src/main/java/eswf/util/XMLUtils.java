package eswf.util;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * dom4j parsing of descriptor files, and escaping of text written into XML.
 */
public class XMLUtils {

	public static Document parse(File file) throws FoundationException {
		try {
			return new SAXReader().read(file);
		} catch (DocumentException e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * A file that does not parse gives an IllegalArgumentException.
	 */
	public static Document parse(String path) {
		try {
			return new SAXReader().read(new File(path));
		} catch (DocumentException e) {
			throw new IllegalArgumentException(path, e);
		}
	}

	/**
	 * Replaces the five characters XML reserves with their named entities.
	 */
	public static String exchangeNamedEntity(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
