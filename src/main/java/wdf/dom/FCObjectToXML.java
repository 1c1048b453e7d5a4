/*
 * Converts one BUObject, or a BUObjectCache of them, into an XML document and writes it to the
 * servlet response indented by four spaces. A single object becomes an ITEM root and a cache
 * becomes a LIST root of ITEM children. Each parameter becomes a child element named after it.
 * Each nested object store becomes an upper-cased element of ITEMs, built by the same two methods
 * calling each other. setResponse must be called before responseToXML, and the document is set to
 * null after writing, so one instance serves one response.
 */
package wdf.dom;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;

public class FCObjectToXML {
	private HttpServletResponse oResponse=null;
	private DocumentBuilderFactory factory	= null;     
	private DocumentBuilder        builder 	= null;      
	private Document				doc				= null; 
	static Logger logger = Logger.getLogger(FCObjectToXML.class);

	/**
	 * A parser setup failure is ignored and leaves doc null.
	 */
	public FCObjectToXML() {
		try {
			this.factory = DocumentBuilderFactory.newInstance();
			this.builder = this.factory.newDocumentBuilder();
			this.doc     = this.builder.newDocument();
		} catch(Exception e) {
		}
	}

	/**
	 * Conversion errors, including an unsupported object type, are printed to standard error and
	 * nothing is written to the client.
	 */
	public void responseToXML(Object object) {
		try {
			createXML(object);
			toXMLStream();
		} catch(Exception ex) {
			System.err.println("+============================+");
			System.err.println("|        XML Error           |");
			System.err.println("+============================+");
			System.err.println(ex.getClass());
			System.err.println(ex.getMessage());
			System.err.println("+============================+");
		}
	}
	private void createXML(Object obj) throws Exception {
		BUObject dataObject=null;
		BUObjectCache dataCache=null;

		if(obj instanceof BUObject) {
			dataObject= (BUObject) obj;
			createXMLFromBUObject(dataObject);
		} else if(obj instanceof BUObjectCache) { 
			dataCache = (BUObjectCache) obj;
			createXMLFromBUObjectCache(dataCache);
		} else {
			throw new Exception("It's not valid Object.");
		}    	  	
	}
	private void createXMLFromBUObjectCache(BUObjectCache dataCache) {
		Node node = null;               
		node = doc.createElement("LIST");             
		doc.appendChild(node); 
		objectCacheToXML(node, dataCache);
	}

	private void createXMLFromBUObject(BUObject dataObject) {
		Node node= null;
		node=doc.createElement("ITEM");
		doc.appendChild(node);
		objectToXML(node,dataObject);
	}
	/**
	 * Every list entry must be a BUObject; each one becomes an ITEM that is filled before it is
	 * appended under parentNode.
	 */
	public void objectCacheToXML(Node parentNode,List list) {
		BUObject object  = null;
		for(int i=0;i<list.size();i++) {
			object=(BUObject)list.get(i);
			Node item=doc.createElement("ITEM");
			objectToXML(item,object);
			parentNode.appendChild(item);
		}
	}
	public void objectToXML(Node parentNode,BUObject object) {
		String parameterName;
		String parameterValue;

		for (int j=0; j<object.getParamCount();j++) {
			parameterName=object.getParameterName(j);
			parameterValue=object.getParameter(j);

			// Parameters whose names contain '$' are left out; a name that is not a valid XML name
			// makes createElement throw DOMException.
			if (parameterName.indexOf("$") > -1) continue;
			Node node=doc.createElement(parameterName);
			// A null value still produces an empty element, so the parameter stays visible.
			if (parameterValue!=null)
			node.appendChild(doc.createTextNode(parameterValue));
			parentNode.appendChild(node);
		}

		if(object.getObjectStoreLength()>0) {
			for(int i=0;i<object.getObjectStoreLength();i++) {
			List list = object.getObjectStore(i);
			Node objList = doc.createElement(object.objectStoreNames[i].toUpperCase());
			// An empty store still produces its element, with no ITEM children.
			if(list.size()>0)
			objectCacheToXML(objList,list);
			parentNode.appendChild(objList);
			} //end for
		} //end if
	}

	public void setResponse(HttpServletResponse oRes) throws Exception{
		this.oResponse = oRes;
	}

	/**
	 * Errors while writing are swallowed, so the caller cannot tell whether anything was sent.
	 */
	public void toXMLStream() {
		try {
			oResponse.setContentType("text/html;charset=UTF-8");
			PrintWriter out= oResponse.getWriter();
			StringWriter writerObj = new StringWriter();
			OutputFormat formatter = new OutputFormat(doc);
			formatter.setIndenting(true);
			formatter.setIndent(4);
			XMLSerializer serializer = new XMLSerializer(writerObj, formatter);
			serializer.serialize(doc);
			out.println(writerObj);
			logger.debug("\n"+writerObj.toString());
			doc=null;
		} catch(Exception e) {
		}
	}
}
