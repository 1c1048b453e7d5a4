/*
 * Wraps one service or job element and adds readers for its id, comment, child functions and
 * transaction flag. It also implements dom4j's Element by passing each call straight to the
 * wrapped element. compose must set that element before any other call reads it. Calls that return
 * an Element hand back the wrapped element or its results, never this wrapper, so chained calls
 * leave the wrapper behind.
 */
package eswf.description.element;

import eswf.description.IDescriptorElement;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.CDATA;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Entity;
import org.dom4j.InvalidXPathException;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.ProcessingInstruction;
import org.dom4j.QName;
import org.dom4j.Text;
import org.dom4j.Visitor;
import org.dom4j.XPath;

/**
 * <p>Title: Service 配置描述性元素</p>
 * <p>Description: 使用与解析 Service 配置描述</p>
 */
public class ServiceDescriptorElement 
	implements IDescriptorElement, Element{
	
	/**
	 * The wrapped element; each Element method below works on it, so changes made through this
	 * wrapper change the same XML tree.
	 */
	private Element _me;
	
	/**
	 *  判断是否相等
	 *  
	 *  @param obj Object 
	 *  
	 *  @return boolean 是否相等
	 */
	public boolean equals(Object obj){
		// Equality is by id attribute only, so any two ServiceDescriptorElements with the same id
		// compare equal; an object of another type never does.
		if (obj==null){
			return false;
		} else {
			if (obj instanceof ServiceDescriptorElement){
				ServiceDescriptorElement se = (ServiceDescriptorElement) obj;
				if (se.getId().equals(this.getId())){
					return true;
				}
				return false;
			}
			return false;
		}
	}
	
	/**
	 * 取得 id 属性的属性值
	 * @return String
	 */
	public String getId(){
		return _me.attributeValue("id");
	}
		
	/**
	 * 取得 comment 属性的属性值
	 * @return String
	 */
	public String getComment(){
		return _me.attributeValue("comment");
	}
	
	/**
	 * 取得服务下的子元素列表
	 * 
	 * @return List
	 */
	public List<Element> getFunctions(){
		// Returns every child element in document order, whatever its tag name.
		return _me.elements();
	}
	
	public boolean isTransaction(){
		String t = _me.attributeValue("transaction");
		
		// Transactions are on by default: a missing or empty attribute counts as true, and so does
		// exactly "true"; "false", "TRUE" or any other text gives false.
		return (t==null)||(t.equals(""))||(t.equals("true"));
	}

	/**
	 * 把参数装入到元素中
	 * 
	 * @param e Element
	 */	
	public void compose(Element e){
		// ServiceDescriptor.distinguishElement calls this on each job it collects before reading
		// its id.
		_me = e;
	}

	public Element getElement() {
		return _me;
	}

	public void accept(Visitor visitor) {
		// The visitor is applied to the wrapped element, so it sees that element rather than this
		// wrapper.
		this._me.accept(visitor);		
	}

	public void add(Attribute attribute) {
		// Each add method attaches the node to the wrapped element, not to this wrapper.
		_me.add(attribute);
		
	}

	public void add(CDATA cdata) {
		_me.add(cdata);
		
	}

	public void add(Comment comment) {
		_me.add(comment);
		
	}

	public void add(Element element) {
		_me.add(element);
		
	}

	public void add(Entity entity) {
		_me.add(entity);
		
	}

	public void add(Namespace namespace) {
		_me.add(namespace);
		
	}

	public void add(Node node) {
		_me.add(node);
		
	}

	public void add(ProcessingInstruction instruction) {
		_me.add(instruction);
		
	}

	public void add(Text text) {
		_me.add(text);
		
	}

	public Element addAttribute(QName qname, String value) {
		// Returns the wrapped element, not this wrapper, so a chain such as
		// addAttribute(...).addElement(...) carries on with the wrapped element.
		return _me.addAttribute(qname, value);
	}

	public Element addAttribute(String name, String value) {
		return _me.addAttribute(name, value);
	}

	public Element addCDATA(String cdata) {
		return _me.addCDATA(cdata);
	}

	public Element addComment(String comment) {
		return _me.addComment(comment);
	}

	public Element addElement(QName qname) {
		// The new child belongs to the wrapped element and is returned as a plain dom4j Element.
		return _me.addElement(qname);
	}

	public Element addElement(String name, String uri) {
		return _me.addElement(name, uri);
	}

	public Element addElement(String name) {
		return _me.addElement(name);
	}

	public Element addEntity(String name, String value) {
		return _me.addEntity(name, value);
	}

	public List additionalNamespaces() {
		return _me.additionalNamespaces();
	}

	public Element addNamespace(String prefix, String uri) {
		return _me.addNamespace(prefix, uri);
	}

	public Element addProcessingInstruction(String target, Map data) {
		return _me.addProcessingInstruction(target, data);
	}

	public Element addProcessingInstruction(String instruction, String data) {
		return _me.addProcessingInstruction(instruction, data);
	}

	public Element addText(String text) {
		// Appends after the wrapped element's existing content and returns that element.
		return _me.addText(text);
	}

	public void appendAttributes(Element element) {
		_me.appendAttributes(element);
		
	}

	public void appendContent(Branch branch) {
		_me.appendContent(branch);
		
	}

	public String asXML() {
		// Output is the wrapped element's XML; the wrapper adds nothing of its own to it.
		return _me.asXML();
	}

	public Node asXPathResult(Element element) {
		return _me.asXPathResult(element);
	}

	public Attribute attribute(int i) {
		return _me.attribute(i);
	}

	public Attribute attribute(QName qname) {
		return _me.attribute(qname);
	}

	public Attribute attribute(String name) {
		return _me.attribute(name);
	}

	public int attributeCount() {
		return _me.attributeCount();
	}

	public Iterator attributeIterator() {
		return _me.attributeIterator();
	}

	public List attributes() {
		return _me.attributes();
	}

	public String attributeValue(QName qname, String defaultValue) {
		// Gives defaultValue when the attribute is absent, whereas the one-argument forms used by
		// getId and getComment give null.
		return _me.attributeValue(qname,defaultValue);
	}

	public String attributeValue(QName qname) {
		return _me.attributeValue(qname);
	}

	public String attributeValue(String name, String defaultValue) {
		return _me.attributeValue(name,defaultValue);
	}

	public String attributeValue(String name) {
		return _me.attributeValue(name);
	}

	public void clearContent() {
		_me.clearContent();
		
	}

	public Object clone() {
		// Returns a clone of the wrapped element, not a ServiceDescriptorElement, so the copy has
		// no getId, isTransaction or the other readers.
		return _me.clone();
	}

	public List content() {
		return _me.content();
	}

	public Element createCopy() {
		// Copies are plain dom4j elements built from the wrapped one; this wrapper is not copied.
		return _me.createCopy();
	}

	public Element createCopy(QName qname) {
		return _me.createCopy(qname);
	}

	public Element createCopy(String name) {
		return _me.createCopy(name);
	}

	public XPath createXPath(String xpathExpression)
			throws InvalidXPathException {
		return _me.createXPath(xpathExpression);
	}

	public List declaredNamespaces() {
		return _me.declaredNamespaces();
	}

	public Node detach() {
		// Detaches the wrapped element from its parent; this wrapper still points at it
		// afterwards.
		return _me.detach();
	}

	public Element element(QName qname) {
		return _me.element(qname);
	}

	public Element element(String name) {
		return _me.element(name);
	}

	public Element elementByID(String elementID) {
		return _me.elementByID(elementID);
	}

	public Iterator elementIterator() {
		return _me.elementIterator();
	}

	public Iterator elementIterator(QName qname) {
		return _me.elementIterator(qname);
	}

	public Iterator elementIterator(String name) {
		return _me.elementIterator(name);
	}

	public List elements() {
		// Same children as getFunctions, but untyped, as dom4j's Element interface declares it.
		return _me.elements();
	}

	public List elements(QName qname) {
		return _me.elements(qname);
	}

	public List elements(String name) {
		return _me.elements(name);
	}

	public String elementText(QName qname) {
		return _me.elementText(qname);
	}

	public String elementText(String name) {
		return _me.elementText(name);
	}

	public String elementTextTrim(QName qname) {
		return _me.elementTextTrim(qname);
	}

	public String elementTextTrim(String name) {
		return _me.elementTextTrim(name);
	}

	public Object getData() {
		return _me.getData();
	}

	public Document getDocument() {
		return _me.getDocument();
	}

	public String getName() {
		// Reports the wrapped element's tag name, e.g. job for the elements
		// ServiceDescriptor.distinguishElement collects.
		return _me.getName();
	}

	public Namespace getNamespace() {
		return _me.getNamespace();
	}

	public Namespace getNamespaceForPrefix(String prefix) {
		return _me.getNamespaceForPrefix(prefix);
	}

	public Namespace getNamespaceForURI(String uri) {
		return _me.getNamespaceForURI(uri);
	}

	public String getNamespacePrefix() {
		return _me.getNamespacePrefix();
	}

	public List getNamespacesForURI(String uri) {
		return _me.getNamespacesForURI(uri);
	}

	public String getNamespaceURI() {
		return _me.getNamespaceURI();
	}

	public short getNodeType() {
		return _me.getNodeType();
	}

	public String getNodeTypeName() {
		return _me.getNodeTypeName();
	}

	public Element getParent() {
		// For a job collected by ServiceDescriptor while still attached, this is its declare
		// element.
		return _me.getParent();
	}

	public String getPath() {
		return _me.getPath();
	}

	public String getPath(Element context) {
		return _me.getPath(context);
	}

	public QName getQName() {
		return _me.getQName();
	}

	public QName getQName(String qualifiedName) {
		return _me.getQName(qualifiedName);
	}

	public String getQualifiedName() {
		return _me.getQualifiedName();
	}

	public String getStringValue() {
		return _me.getStringValue();
	}

	public String getText() {
		// Text directly inside the wrapped element; text of child elements is not included, unlike
		// getStringValue.
		return _me.getText();
	}

	public String getTextTrim() {
		return _me.getTextTrim();
	}

	public String getUniquePath() {
		return _me.getUniquePath();
	}

	public String getUniquePath(Element context) {
		return _me.getUniquePath(context);
	}

	public Node getXPathResult(int index) {
		return _me.getXPathResult(index);
	}

	public boolean hasContent() {
		return _me.hasContent();
	}

	public boolean hasMixedContent() {
		return _me.hasMixedContent();
	}

	public int indexOf(Node node) {
		return _me.indexOf(node);
	}

	public boolean isReadOnly() {
		return _me.isReadOnly();
	}

	public boolean isRootElement() {
		return _me.isRootElement();
	}

	public boolean isTextOnly() {
		return _me.isTextOnly();
	}

	public boolean matches(String xpathFilter) {
		return _me.matches(xpathFilter);
	}

	public Node node(int index) throws IndexOutOfBoundsException {
		// The index counts every child node, text and comments included, from zero up to
		// nodeCount() minus one.
		return _me.node(index);
	}

	public int nodeCount() {
		return _me.nodeCount();
	}

	public Iterator nodeIterator() {
		return _me.nodeIterator();
	}

	public void normalize() {
		_me.normalize();
		
	}

	public Number numberValueOf(String xpathExpression) {
		return _me.numberValueOf(xpathExpression);
	}

	public ProcessingInstruction processingInstruction(String target) {
		return _me.processingInstruction(target);
	}

	public List processingInstructions() {
		return _me.processingInstructions();
	}

	public List processingInstructions(String target) {
		return _me.processingInstructions(target);
	}

	public boolean remove(Attribute attribute) {
		// Each remove reports whether the node was found and removed from the wrapped element.
		return _me.remove(attribute);
	}

	public boolean remove(CDATA cdata) {
		return _me.remove(cdata);
	}

	public boolean remove(Comment comment) {
		return _me.remove(comment);
	}

	public boolean remove(Element element) {
		return _me.remove(element);
	}

	public boolean remove(Entity entity) {
		return _me.remove(entity);
	}

	public boolean remove(Namespace namespace) {
		return _me.remove(namespace);
	}

	public boolean remove(Node node) {
		return _me.remove(node);
	}

	public boolean remove(ProcessingInstruction instruction) {
		return _me.remove(instruction);
	}

	public boolean remove(Text text) {
		return _me.remove(text);
	}

	public boolean removeProcessingInstruction(String target) {
		return _me.removeProcessingInstruction(target);
	}

	public List selectNodes(String xpathExpression,
			String comparisonXPathExpression, boolean removeDuplicates) {
		// Both expressions are evaluated with the wrapped element as the context node.
		return _me.selectNodes(
				xpathExpression,
				comparisonXPathExpression,
				removeDuplicates);
	}

	public List selectNodes(String xpathExpression,
			String comparisonXPathExpression) {
		return _me.selectNodes(
				xpathExpression,
				comparisonXPathExpression);
	}

	public List selectNodes(String xpathExpression) {
		return _me.selectNodes(xpathExpression);
	}

	public Object selectObject(String xpathExpression) {
		return _me.selectObject(xpathExpression);
	}
	
	public Node selectSingleNode(String xpathExpression) {
		// Gives the first match, or null when nothing matches, evaluated from the wrapped element.
		return _me.selectSingleNode(xpathExpression);
	}

	public void setAttributes(List attributes) {
		_me.setAttributes(attributes);
		
	}

	public void setAttributeValue(QName qname, String value) {
		_me.setAttributeValue(qname, value);
		
	}

	public void setAttributeValue(String name, String value) {
		// Changes the attribute on the shared element, so getId, getComment and isTransaction read
		// the new value on their next call.
		_me.setAttributeValue(name, value);
		
	}

	public void setContent(List content) {
		_me.setContent(content);
		
	}

	public void setData(Object data) {
		// Data set here lives on the wrapped element, so getData through this wrapper or through
		// the raw element returns the same object.
		_me.setData(data);
		
	}

	public void setDocument(Document document) {
		_me.setDocument(document);
		
	}

	public void setName(String name) {
		// Renames the wrapped element in its tree; the readers above use attribute names, not the
		// tag, so they are unaffected.
		_me.setName(name);
		
	}

	public void setParent(Element parent) {
		_me.setParent(parent);
		
	}

	public void setProcessingInstructions(List listOfPIs) {
		_me.setProcessingInstructions(listOfPIs);
		
	}

	public void setQName(QName qname) {
		_me.setQName(qname);
		
	}

	public void setText(String text) {
		_me.setText(text);		
	}

	public boolean supportsParent() {
		return _me.supportsParent();
	}

	public String valueOf(String xpathExpression) {
		return _me.valueOf(xpathExpression);
	}

	public void write(Writer writer) throws IOException {
		// Writes the wrapped element's XML to the writer; an IOException from it passes straight
		// through.
		_me.write(writer);		
	}
}
