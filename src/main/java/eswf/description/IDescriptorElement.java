/*
 * An element with id and comment, built from a dom4j Element through compose.
 */
package eswf.description;

import org.dom4j.Element;

public interface IDescriptorElement {
	public String getId();
	public String getComment();
	public void compose(Element e);
	public Element getElement();
}
