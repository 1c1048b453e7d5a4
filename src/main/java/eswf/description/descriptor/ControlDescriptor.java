/*
 * Loads a descriptor file whose entries become ControlDescriptorElement instances; both hooks are
 * empty, so entries and root attributes are kept as parsed.
 */
package eswf.description.descriptor;

import eswf.constant.ControlConstant;
import eswf.description.DescriptorElementDescriptor;
import eswf.description.element.ControlDescriptorElement;
import eswf.exception.FoundationException;

import java.io.File;

import org.dom4j.Element;

public class ControlDescriptor extends DescriptorElementDescriptor 
	implements ControlConstant{

	public ControlDescriptor(File file)throws FoundationException {
		super(file);
	}

	/**
	 * 工厂模式，产生一个 ControlDescriptorElement 的实例。
	 * 
	 */	

	protected ControlDescriptorElement factoryElement(){
	
		// Each call gives a fresh element that holds no XML until compose is called on it.
		return new ControlDescriptorElement();
	}
	
	protected void defineElement(Element descriptorElement){
		
	}
	
	protected void defineAttribute(Element documentElement){
		
	
	}

}
