/*
 * Loads an SQL descriptor file into SQLDescriptorElement entries and fills in their attributes.
 * defineAttribute stores the root's data-source, and defineElement gives that value to each entry
 * whose own is null or empty. It then sets callable, exclude-trace and exclude-parameter-trace to
 * "false" wherever they are missing or empty.
 */
package eswf.description.descriptor;

import eswf.description.DescriptorElementDescriptor;
import eswf.description.element.SQLDescriptorElement;
import eswf.exception.FoundationException;

import java.io.File;

import org.dom4j.Element;

/**
 * <p>Title: SQL 节点描述符</p>
 * <p>Description: 读取节点描述进行总配置检查，以做下一级描述处理</p>
 */
public class SQLDescriptor extends DescriptorElementDescriptor  {
	
	/**
	 * Root-level data-source as last read by defineAttribute; null before that or when the root
	 * has none.
	 */
	private String _dataSource;

	/**
	 * 构造函数
	 * @param file File
	 */
	public SQLDescriptor(File file)throws FoundationException{
		super(file);
	}

	/**
	 * 工厂模式，产生一个 SQLDescriptorElement 的实例实现。
	 * 
	 * @return SQLDescriptorElement
	 */
	protected SQLDescriptorElement factoryElement(){

		return new SQLDescriptorElement();
	}

	/**
	 * 加工元素进行相关检查与处理
	 * @param descriptorElement Element 要处理的元素
	 */

	protected void defineElement(Element descriptorElement){
			
		//检验 data-source 的属性是否为空
		//如果为空，则将上一级的属性赋于当前元素
		String ds = descriptorElement.attributeValue("data-source");
		
		// Null and empty are treated alike, e.g. an entry with data-source="" under a root with
		// data-source="main" ends up with "main".
		if (ds==null||ds.equals("")) {
			descriptorElement.addAttribute("data-source",this._dataSource);
		} 
		
		String callable = descriptorElement.attributeValue("callable");
		
		if (callable==null||callable.equals("")){
			// isCallable, excludeTrace and excludeParameterTrace call equals on these values
			// directly, so they depend on these defaults being present.
			descriptorElement.addAttribute("callable","false");
		}
		
		String excludeTrace = descriptorElement.attributeValue("exclude-trace");
		
		if (excludeTrace==null||excludeTrace.equals("")) {
			descriptorElement.addAttribute("exclude-trace","false");
		}
		
		String excludeParameterTrace = descriptorElement.attributeValue("exclude-parameter-trace");
		
		if (excludeParameterTrace==null||excludeParameterTrace.equals("")) {
			descriptorElement.addAttribute("exclude-parameter-trace","false");
		}
	}
	
	/**
	 * 加工元素配置属性
	 * @param documentElement Element
	 *
	 */
	protected void defineAttribute(Element documentElement){
		_dataSource = documentElement.attributeValue("data-source");
	}
}
