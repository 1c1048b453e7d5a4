/*
 * Wraps one SQL entry element and reads its id, SQL text, data source, flags and associations from
 * it; compose must supply the element before any getter runs. Two instances are equal when their
 * id attributes are equal.
 */
package eswf.description.element;

import eswf.description.IDescriptorElement;
import eswf.jdbc.Association;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * <p>Title: SQL 配置描述性元素</p>
 * <p>Description: 使用与解析 SQL 配置的描述</p>
 */
public class SQLDescriptorElement 
	implements IDescriptorElement{
	
	private Element _me;
	
	public boolean equals(Object obj){
		if (obj==null){
			return false;
		} else {
			if (obj instanceof SQLDescriptorElement){
				SQLDescriptorElement sql = (SQLDescriptorElement) obj;
				if (sql.getId().equals(this.getId())){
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
	 * 取得 sql 的文本值
	 * @return String
	 */
	public String getSql() {
		return _me.getText();
	}
	
	/**
	 * 取得 data-source 的属性值
	 * @return String
	 */
	public String getDataSource(){
		return _me.attributeValue("data-source");
	}
	
	/**
	 * 取得 callable 的属性值
	 * @return boolean
	 */	
	public boolean isCallable(){
		// Matches "true" exactly, so "TRUE" reads as false.
		return _me.attributeValue("callable").equals("true");
	}
	
	public String getComment(){
		return _me.attributeValue("comment");
	}
	
	/**
	 * 把参数装入到元素中
	 * 
	 * @param e Element
	 */	
	public void compose(Element e){
		_me = e;
	}

	public Element getElement() {
		return _me;
	}
	
	public List<Association> getAssocations(){
		// Stays null when there is no associatedResultMap child; an empty one yields an empty
		// list.
		List<Association> assocations = null;
		
		Element resultMap = _me.element("associatedResultMap");
		
		if (resultMap!=null){
			assocations = new ArrayList<Association>();
		
			List<Element> elements = resultMap.elements();
			
			for (Element element:elements) {
				String columnName = element.attributeValue("column");
				
				// Without its own descriptor attribute, an association points at the id of the
				// element that contains this SQL entry.
				String descriptor = element.attributeValue("descriptor")==null?
						_me.getParent().attributeValue("id"):
						element.attributeValue("descriptor");
				
				String sqlId = element.attributeValue("sql-id");
				
				// The child's tag name becomes the type, e.g. <x column="uid" sql-id="q2"/> under
				// an entry whose parent has id="user" gives Association("uid","user","q2","x").
				String associationType = element.getName();
				
				assocations.add(new Association(columnName, descriptor, sqlId, associationType));
				
			}
		}
		
		return assocations;
	}

	public String getResultSetHandler() {
		return _me.elementText("resultSetHandler");
	}
	
	public boolean excludeTrace() {
		return _me.attributeValue("exclude-trace").equals("true");
	}

	public boolean excludeParameterTrace() {
		return _me.attributeValue("exclude-parameter-trace").equals("true");
	}
}
