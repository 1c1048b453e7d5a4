package wdf.dom;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import wdf.core.framework.FCConfiguration;

/**
 * <p>Title: 다국어처리를 위한 DOM 객체</p>
 */
public class FCLangDomField {
	private Document document;
	/**
	 * A shared template parsed once. Instances only get deep copies of it, so their edits never
	 * reach it.
	 */
	private static Document defaultDocument;
	public static String XmlData;
	
	/**
	 * 클래스가 처음 로딩될때 기본 Document 객체를 설정한다.
	 */
	static {
		// Runs at class load from the "xmldata.locale" setting. If parsing fails, defaultDocument
		// is null and the no-argument constructor throws NullPointerException.
		initDefaultDocument();
	}
	
	/**
	 * Document 객체를 재정의하지 않을 경우
	 * 기본 Document 객체를 생성한다.
	 */
	public FCLangDomField() {
		this(null);
	}
	
	/**
	 * 생성자 
	 * 
	 * @param  sXmlData XML 데이터 문자열
	 */
	public FCLangDomField(String sXmlData) {
		if (sXmlData != null) {
			// If parsing fails, document is left null.
			this.document = setDocument(sXmlData);
		} else {
			this.document = getDefaultDocument();
			System.out.println("FCLangDomField document : " + document.getDocumentElement().toString());
			
		}
	}
	
	/** 
	 * XML 문자열을 받아 Document 객체 하나를 새로 생성한다.
	 * 
	 * @param sXmlData 다국어 XML 문자열
	 * @return 생성된 Document 객체 
	 */
	public Document setDocument(String sXmlData) {
		document = createDocument(sXmlData);
		return document;
	}
	
	/**
	 * Document 리턴
	 * 
	 * @return Document 다국어 파일 도큐먼트
	 */
	public Document getDocument() {
		return document;
	}
	
	/**
	 * 다국어 데이터 설정
	 * 
	 * @param sLangCd 언어코드
	 * @param s 언어코드별 설정값
	 */
	 public void setLangValue(String sLangCd, String s) {
		 NodeList nodeList = document.getElementsByTagName(sLangCd);
		 // The text of the first element named by the language code is replaced. A missing tag
		 // throws NullPointerException.
		 nodeList.item(0).setTextContent(s);
	}
	
	/**
	 * 다국어 데이터 검색
	 * 
	 * @param sLangCd 언어 코드
	 * @return 다국어 설정값 
	 */
	 public String getLangValue(String sLangCd) {
		
		NodeList nodeList = document.getElementsByTagName(sLangCd);
		// Only the first child is read. An empty element returns null, and a missing tag throws
		// NullPointerException.
		Node node = nodeList.item(0).getChildNodes().item(0);
		if (node != null) return node.getNodeValue();
		else              return null;
	}
	 
	 /**
	  * XML 데이터를 구해온다.
	  * 
	  * @return XML 형태의 문자열 데이터
	  */
	 public String getXml() {
		 try {
			 StringWriter oStringWriter = new StringWriter();
			 TransformerFactory tFactory = TransformerFactory.newInstance();
			 Transformer transformer = tFactory.newTransformer();
			 transformer.transform(new DOMSource(document), new StreamResult(oStringWriter));
			 return oStringWriter.toString();
		 } catch (Exception ex) {
			 System.out.println("createDocument ex createDocument : " + ex);		
			 // Returns null when serialization fails.
			 return null; 
		 }
	 }
	 
	/**
	 * 기본 다국어 파일 Document 를 생성한다.
	 * 
	 * @return 기본 Document 객체
	 */
	public Document getDefaultDocument() {
		// A deep clone, so callers can change the result freely.
		return (Document)defaultDocument.cloneNode(true);
	}
	
	/**
	 * 다국어 XML 문자열을 파싱하여 Document 를 생성한다.
	 * 
	 * @return Document 다국어 파일 Document 객체
	 */
	public static Document createDocument(String sXmlData) {
		Document _document = null;
		try {
			System.err.println("sXmlData : " + sXmlData);	
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			// 외부 엔티티는 읽지 않는다
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = factory.newDocumentBuilder();
			
			_document = dBuilder.parse(new InputSource(new StringReader(sXmlData)));
		
		} catch (Exception ex) {
			System.out.println("createDocument ex createDocument : " + ex);		
		}
		
		// Null when sXmlData is null or cannot be parsed. The error is only printed.
		return _document;
	}
	
	/**
	 * 기본 Document 객체를 초기화 한다.
	 */
	public static void initDefaultDocument() {
		XmlData = FCConfiguration.getConfiguration().getConfig("xmldata.locale");
		defaultDocument = createDocument(XmlData);
	}
	
}
