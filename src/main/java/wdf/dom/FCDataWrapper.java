/*
 * Builds an XML document in memory from BUObject rows and writes it to the servlet response as a
 * SHEET, X2GRID, ERROR or no-data reply. The constructors make an empty DOM document. The column
 * list comes from setColumns or, for the request constructor, from the request's ColIDs parameter
 * when setResponse is called. createTR turns each BUObject into a TR of TD cells, adding
 * per-column TD attributes, shared TR attributes and an optional tree LEVEL. SendResponse writes
 * the whole document to the response and then sets it to null, so setResponse must come before any
 * sending method.
 */
package wdf.dom;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;

/**
 * FC DOM Data Wrapper
 */

public class FCDataWrapper  implements Serializable{
	private DocumentBuilderFactory _factory=null;
	private DocumentBuilder _builder=null;
	private Document _xmlDoc= null;
	private HttpServletResponse oResponse=null;
	private HttpServletRequest oRequest  =null;
	/**
	 * Column names in output order; each one gives one TD per row and is also the parameter name
	 * read from each BUObject.
	 */
	private String [] Columns=null;
	private static String NONE_DATA_MSG="조회된 데이타가 없습니다.";
	/**
	 * name=value tokens set as attributes on every TR built by createTR.
	 */
	private String [] attribute_TR=null;
	/**
	 * Maps an upper-cased column name to the name=value tokens applied to that column's TD.
	 */
	private HashMap attribute_TD=null;
	/**
	 * When true, each TR gets a LEVEL attribute equal to the row's LEVEL (or LEVELS) value minus
	 * one.
	 */
	private boolean is_tree=false;
	/**
	 * True only for the request constructor; it makes setResponse read the columns from the ColIDs
	 * request parameter.
	 */
	private boolean ColIDs=false;

	public FCDataWrapper() throws Exception {
		init();
		ColIDs=false;
	}

	private void init() throws Exception{
		_factory= DocumentBuilderFactory.newInstance();
		_builder= _factory.newDocumentBuilder();
		_xmlDoc	 = _builder.newDocument();
	}

	/**
	 * Keeps the request so that setResponse can read ColIDs later, e.g. "A|B|C" becomes the
	 * columns A, B and C.
	 */
	public FCDataWrapper(HttpServletRequest oReq) throws Exception {
		init();
		this.oRequest=oReq;
		ColIDs=true;
	}

	public void setResponse(HttpServletResponse oRes) throws Exception{
		this.oResponse = oRes;
		// Columns are read here, not in the constructor, so ColIDs must be present by the time the
		// response is set; a null parameter makes StringTokenizer throw NullPointerException.
		if (ColIDs) setColumns(this.oRequest.getParameter("ColIDs"));
	}

	/**
	 * Pipe-separated; StringTokenizer skips empty tokens, so "A||B" yields two columns.
	 */
	public void setColumns(String cols) throws Exception{
		this.Columns = getTokens(cols, "|");
	}
	/**
	 * After this call, methods that read the document need createSHEET, createRESULT or
	 * createERROR first, because only those build a new document.
	 */
	public void clearDOM() {
		_xmlDoc=null;
	}

	public NodeList getNodes(){
		return _xmlDoc.getChildNodes();
	}

	public void isTree(boolean is) {
		is_tree=is;
	}
	/**
	 * tagName 에 해당하는 첫번째 DOM 엘리먼트 반환
	 * @return Element tagName 의 첫번째 엘리먼트가 반환됨
	 */

	public Element getElement(String tagName) throws Exception{
		// Searches the whole document in document order and returns null when no element has that
		// name; the append methods then throw NullPointerException.
		NodeList list =_xmlDoc.getElementsByTagName(tagName);
		Element cElement = (Element)list.item(0);
		return cElement;
	}

	/**
	 * Replaces the current document with a new one that holds only the given root, so anything
	 * built before is discarded.
	 */
	private void createROOT(String tagName) throws Exception {
		_xmlDoc=_builder.newDocument();
		Element root = _xmlDoc.createElement(tagName);
		_xmlDoc.appendChild(root);
	}

	public void createSHEET() throws Exception{
		createROOT("SHEET");
	}

	public void createRESULT() throws Exception{
		createROOT("RESULT");
	}

	public void createERROR() throws Exception{
		createROOT("ERROR");
	}

	/**
	 * param is key=value pairs joined by '&'; "a=1&b=2" adds ETC elements KEY="a" with text 1 and
	 * KEY="b" with text 2 under one ETC-DATA.
	 */
	public void appendETCDATA(String tagParent, String param) throws Exception {
		Element parent =getElement(tagParent);
		Element elem = _xmlDoc.createElement("ETC-DATA");
		parent.appendChild(elem);

		String[] token =getTokens(param, "&");
		for (int i=0; i<token.length; i++) {
			// A pair without '=' has no key[1] and throws ArrayIndexOutOfBoundsException; text
			// after a second '=' is dropped.
			String[] key=token[i].split("=");
			Element vv=_xmlDoc.createElement("ETC");
			vv.setAttribute("KEY",key[0]);
			vv.appendChild(_xmlDoc.createTextNode(key[1]));
			elem.appendChild(vv);
			vv=null;
		}
		// Appending an existing child again only moves it to the end of parent; DOM does not
		// duplicate it.
		parent.appendChild(elem);
	}

	public void appendElement(String tagParent, String tagChild, String data) throws Exception{
		Element parent = getElement(tagParent);
		Element elem   = _xmlDoc.createElement(tagChild);
		elem.appendChild(_xmlDoc.createTextNode(data));
		parent.appendChild(elem);
	}

	public void appendElementAttribute(String tagName, String name, String value) throws Exception{
		Element elem = getElement(tagName);
		elem.setAttribute(name,value);
	}

	public void setTDAttribute(String colname, String attr) throws Exception {
		// Columns must already be set. Each call sets one column's attributes; a later call for the
		// same column replaces them.
		if (Columns.length < 1) return;
		if (attribute_TD==null) 
			attribute_TD=new HashMap();

		String [] token =getTokens(attr, "&");
		attribute_TD.put(colname.toUpperCase(), token);
	}

	/**
	 * Replaces any earlier TR attributes; tokens are name=value pairs separated by '&'.
	 */
	public void setTRAttribute(String attr) throws Exception {
		if (attribute_TR!=null) attribute_TR=null;
		attribute_TR=getTokens(attr,"&");
	}

	/**
	 * Adds the ERROR root straight to the current document, so it needs a document without a root
	 * element, such as the one the constructor makes.
	 */
	public void ResponseERROR(String errMsg, String param) throws Exception {
		Element root  = _xmlDoc.createElement("ERROR");
		Element data  = _xmlDoc.createElement("MESSAGE");
		data.appendChild(_xmlDoc.createTextNode(errMsg));
		root.appendChild(data);
		_xmlDoc.appendChild(root);
		// The length > 1 test also ignores a one-character param, as well as null or empty.
		if (param!=null && param.length() >1)
		appendETCDATA("ERROR",param);
		SendResponse();
	}

	public void ResponseERROR(String ErrMsg) throws Exception {
		ResponseERROR(ErrMsg,null);
	}

	/**
	 * Sends a SHEET whose DATA has TOTAL="0" and one NONEDATA row with NONE_DATA_MSG in its TD.
	 */
	public void ResponseNONEDATA() throws Exception {
		Element root  = _xmlDoc.createElement("SHEET");
		Element data  = _xmlDoc.createElement("DATA");
		data.setAttribute("TOTAL","0");

		Element none  = _xmlDoc.createElement("NONEDATA");
		Element td	  = _xmlDoc.createElement("TD");
		td.appendChild(_xmlDoc.createTextNode(NONE_DATA_MSG));
		none.appendChild(td);
		data.appendChild(none);
		root.appendChild(data);
		_xmlDoc.appendChild(root);
		SendResponse();
	}

	private void createTR(String tagParent, BUObject obj) throws Exception {
		Element elem = getElement(tagParent);
		Element tr   = _xmlDoc.createElement("TR");
		for (int k=0; k< Columns.length; k++ ) {
			Element col = _xmlDoc.createElement("TD");
			// A missing parameter gives an empty TD rather than no TD, so every row has exactly
			// Columns.length cells.
			String sD=(obj.getParameter(Columns[k]) == null) ? "" :obj.getParameter(Columns[k]);
			col.appendChild(_xmlDoc.createTextNode(sD));
			if (attribute_TD != null && attribute_TD.size() > 0) {
				// Both sides are upper-cased, so matching against setTDAttribute does not depend
				// on case.
				if (attribute_TD.containsKey(Columns[k].toUpperCase())) {
					String [] token= (String[]) attribute_TD.get(Columns[k].toUpperCase());
					for (int j=0; j<token.length; j++) {
						String attr[] =token[j].split("=");
						col.setAttribute(attr[0], attr[1]);
					}
				}
			}

			// This runs inside the column loop, so LEVEL is set once per column with the same
			// value. LEVEL "1" gives LEVEL="0"; if the row has neither LEVEL nor LEVELS,
			// parseInt(null) throws NumberFormatException.
			if (is_tree) {
				int lvl=(obj.getParameter("LEVEL")!=null) ?
						Integer.parseInt(obj.getParameter("LEVEL"))-1 : 
						Integer.parseInt(obj.getParameter("LEVELS"))-1;
				tr.setAttribute("LEVEL",String.valueOf(lvl));
			}
			tr.appendChild(col);
		}

		// TR attributes are applied after the cells; attribute names repeated across calls
		// overwrite earlier ones.
		if (attribute_TR != null && attribute_TR.length > 0) {
			for (int kk=0; kk<attribute_TR.length; kk++ ) {
				String att = attribute_TR[kk];
				String atts [] =att.split("=");
				tr.setAttribute(atts[0], atts[1]);
			}
		}
		elem.appendChild(tr);
	}

	public void ResponseX2GRID(BUObjectCache container) throws Exception{
		ResponseX2GRID(container,null,true);
	}

	public void ResponseX2GRID(BUObjectCache container, String param, boolean isSend) throws Exception{
		//X2Grid 구조: X2GRID=>TABLE=>TBODY
		int total =(container.getTotalCount()< 0) ? container.size() : container.getTotalCount();
		if (total < 1) return;
		Element root  = _xmlDoc.createElement("X2GRID");
		Element tbl   = _xmlDoc.createElement("TABLE");
		Element body  = _xmlDoc.createElement("TBODY");
		body.setAttribute("TOTAL",String.valueOf(total));
		tbl.appendChild(body);
		root.appendChild(tbl);
		_xmlDoc.appendChild(root);

		for (int i=0; i<container.size(); i++) {
		BUObject oDataobj= (BUObject) container.get(i);
		// Rows go under the first TBODY found in the document.
		createTR("TBODY",oDataobj);
		}
		if (isSend)
		SendResponse();
	}



	/**
	 * SHEET 반환을 위해 DOMStream으로 변환하는 메소드
	 * @param container BUObjectCache 데이타
	 * @param param String ETC-DATA 로 추가할 key=value&... 문자열
	 * @param isSend boolean 응답 전송 여부
	 * @throws Exception
	 */
	public void ResponseSHEET(BUObjectCache container, String param, boolean isSend) throws Exception{
		// Same total rule as ResponseX2GRID; TOTAL may exceed the rows written, because only
		// container.size() rows are added.
		int total =(container.getTotalCount()< 0) ? container.size() : container.getTotalCount();
		if (total < 1) {
			// An empty result sends the no-data sheet even when isSend is false.
			ResponseNONEDATA();
			return;
		}
		Element root  = _xmlDoc.createElement("SHEET");
		Element data  = _xmlDoc.createElement("DATA");

		data.setAttribute("TOTAL",String.valueOf(total));
		root.appendChild(data);
		_xmlDoc.appendChild(root);

		for (int i=0; i<container.size(); i++) {
			BUObject oDataobj= (BUObject) container.get(i);
			createTR("DATA", oDataobj);
		}
		// ETC-DATA is added after the rows, under the first SHEET element.
		if (param != null && param.length() > 1)
			appendETCDATA("SHEET",param);
		// With isSend false, the built document stays in _xmlDoc and nothing is written.
		if (isSend)
		SendResponse();
	}

	public void ResponseSHEET(BUObjectCache container) throws Exception {
		ResponseSHEET(container, null, true);
	}

	private void SendResponse() throws Exception{
		// The content type is set before getWriter so that the UTF-8 charset applies to the
		// writer.
		oResponse.setContentType("text/html;charset=UTF-8");
		PrintWriter out= oResponse.getWriter();
		StringWriter writerObj = new StringWriter();
		TransformerFactory tFac = TransformerFactory.newInstance();
		Transformer transformer= tFac.newTransformer();
		transformer.transform(new DOMSource(_xmlDoc), new StreamResult(writerObj));
		out.println(writerObj);
		_xmlDoc=null;
	}

	/**
	 * Sizes the array with countTokens; consecutive separators produce no empty tokens.
	 */
	private String[] getTokens(String cols, String seperator) throws Exception {
		StringTokenizer oToken = new StringTokenizer(cols, seperator);
		String [] Columns= new String[oToken.countTokens()];
		int j=0;

		while(oToken.hasMoreTokens()) {
			String token= oToken.nextToken();
			Columns[j]=token;
			j++;
		}
		return Columns;
	}
}
