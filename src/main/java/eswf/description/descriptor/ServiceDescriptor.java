/*
 * Loads a service descriptor file, taking only service elements as entries. Job definitions found
 * under declare elements go into a map keyed by job id. reload swaps in an empty map before the
 * superclass reload, and getJob looks jobs up in that map.
 */
package eswf.description.descriptor;

import eswf.constant.ServiceConstant;
import eswf.description.DescriptorElementDescriptor;
import eswf.description.element.ServiceDescriptorElement;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * <p>Title: Service 定义描述符</p>
 * <p>Description: 构造服务的描述</p>
 */
public class ServiceDescriptor extends DescriptorElementDescriptor 
	implements ServiceConstant{
	
	/**
	 * Created only in reload; getJob and distinguishElement both need it to exist first.
	 */
	private Map<String, ServiceDescriptorElement> _jobs;
	
	/**
	 * 构造函调
	 * @param file File
	 * @throws FoundationException
	 */
	public ServiceDescriptor(File file) throws FoundationException{
		super(file);
	}
	
	public ServiceDescriptorElement getJob(String key){
		return _jobs.get(key);
	}
	
	/**
	 * 工厂模式，产生一个 ServiceDescriptorElement 的实例。
	 * 
	 */

	protected ServiceDescriptorElement factoryElement(){

		return new ServiceDescriptorElement();
	}
	
	protected void defineElement(Element descriptorElement){
		
	}
	
	protected void defineAttribute(Element documentElement){
		
	
	}

	protected boolean distinguishElement(Element descriptorElement){
		String name = descriptorElement.getName();
		
		// Returns true only for service; declare is consumed here for its job children, and every
		// other name is rejected.
		if (name.equals("service")){
			return true;
		} else if (name.equals("declare")){
			// 收集 declare 下的 job 定义
			List<Element> jobs = descriptorElement.elements();
			for (int j=0; j<jobs.size(); j++){
				Element element = jobs.get(j);
				if (element.getName().equals("job")){
					ServiceDescriptorElement se = new ServiceDescriptorElement();
					se.compose(element);
					// A repeated job id replaces the earlier job, and children of declare not
					// named job are skipped.
					this._jobs.put(se.getId(), se);
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	public void reload()throws FoundationException{
		
		// A fresh map means a reload starts with no jobs left over from the previous load.
		_jobs = new HashMap<String, ServiceDescriptorElement>();	
		
		super.reload();
	}		

}
