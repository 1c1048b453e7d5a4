package wdf.dom;

import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * FCDOMUtil.java
 * Reads an XML file into a DOM document and writes one back to a file.
 */
public class FCDOMUtil
{
	/**
	 * A file that cannot be read or parsed gives an IllegalArgumentException.
	 */
	public static Document parse(String path)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.File(path));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(path, e);
		}
	}

	public static void writeXmlToFile(String path, Document doc) throws Exception
	{
		OutputStream out = new FileOutputStream(path);
		try
		{
			OutputFormat format = new OutputFormat(doc, "UTF-8", true);
			new XMLSerializer(out, format).serialize(doc);
		}
		finally
		{
			out.close();
		}
	}
}
