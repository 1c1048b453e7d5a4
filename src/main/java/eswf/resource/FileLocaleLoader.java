package eswf.resource;

import eswf.config.ConfigurationManager;
import eswf.description.FileDescriptorManager;
import eswf.description.IDescriptor;
import eswf.description.PropertyDescriptor;
import eswf.exception.FoundationException;

import java.io.File;
import java.util.List;

/**
 * <code>FileLocaleLoader</code> 프로퍼티 파일 지역 설정 로더<br><br>
 * 설정에 정해진 디렉터리에서 프로퍼티 파일을 로딩한다.
 * 각각의 프로퍼티 파일이 하나의 IDescriptor가 된다.(실제 클래스는 PropertyDesciptor)
 *  
 * @see eswf.description.FileDescriptorManager
 * @see eswf.description.PropertyDescriptor
 * */

public class FileLocaleLoader extends FileDescriptorManager<IDescriptor<String>>
{
	public	FileLocaleLoader() throws FoundationException {	}
		
	/**
	 * Nothing is written back; the property files are only read.
	 */
	public	void	save() throws FoundationException	{}

	@Override
	protected IDescriptor<String> factoryDescriptor(File f) throws FoundationException
	{
		// One PropertyDescriptor per file listed under the "locale" descriptor path.
		return new PropertyDescriptor(f);
	}

	@Override
	protected List<File> getManagedFileList()
	{		
		return ConfigurationManager.getInstance().getDescriptorPath("locale");
	}
	
	public String getIdentifier()
	{
		// Same key as the descriptor path used in getManagedFileList.
		return "locale";
	}
	
}
