/*
 * Loads every locale kind listed by a configured query and keeps one DatabaseLocaleInfo per kind,
 * keyed by its kind value. The constructor reads the kind query settings and calls reload().
 * appendResultObject builds an info for each row, and terminateResultSet then reloads each stored
 * info so it fetches its own strings. It also serves as a descriptor manager whose get, put and
 * list calls all go to the same element map.
 */
package eswf.resource;

import eswf.config.ConfigurationManager;
import eswf.description.IDescriptor;
import eswf.description.IDescriptorManager;
import eswf.description.SimpleQueryDescriptor;
import eswf.exception.FoundationException;

import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * <code>DatabaseLocaleLoader</code> 데이터 베이스 지역 설정 로더<br><br>
 * DatabaseLocaleInfo를 로딩한다.<br>
 * 실제 내부는 SimpleQueryDescriptor<DatabaseLocaleInfo> 엘러먼트를
 * 가지고 있고 putDescriptor로 엘러먼트를 추가할수 있다.
 *  
 * @see eswf.description.SimpleQueryDescriptor
 * @see eswf.description.IDescriptorManager
 * 
 * @see eswf.resource.DatabaseLocaleInfo
 * */

public class DatabaseLocaleLoader	
	extends SimpleQueryDescriptor<IDescriptor<Map<String, String>>>
	implements IDescriptorManager<IDescriptor<Map<String, String>>>
{
	private static Logger logger = Logger.getLogger(DatabaseLocaleLoader.class);
	private String sqlDescriptor;
	private String sqlId;
	private String kindParameter;
	
	public DatabaseLocaleLoader() throws FoundationException
	{
		super();
		// These fields must be set before reload(), since the load overrides return them.
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("managers.config").element("locale-manager");

		sqlDescriptor = e.elementTextTrim("kind-sql-descriptor");
		sqlId = e.elementTextTrim("kind-sql-id");
		kindParameter = e.elementTextTrim("kind-parameter");
		
		reload();
	}

	@Override
	public boolean validate()
	{
		return true;
	}
	
	@Override
	protected	String	getLoadDescriptorId()
	{
		return	sqlDescriptor;
	}
	
	@Override
	protected	eswf.dataobject.Map	getLoadParameter()
	{
		// The kind query takes no parameters.
		return	null;
	}
	
	@Override
	protected	String 	getLoadSqlId()
	{
		return	sqlId;
	}

	@Override
	protected	String 	getSaveDescriptorId()
	{
		return	null;
	}
	
	@Override
	protected	String 	getSaveSqlId()
	{
		return	null;
	}

	public void appendResultObject(Map m)
	{
		String l = (String)m.get(kindParameter);
		DatabaseLocaleInfo dtm = null;
		try
		{
			// On a FoundationException the error is logged and the kind is left out.
			dtm = new DatabaseLocaleInfo(l);
			// A repeated kind replaces the info stored earlier for it.
			_elements.put(l, dtm);
		}
		catch (FoundationException e)
		{
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public	void	terminateResultSet()
	{
		// A locale whose reload fails is logged and kept in the map, and the loop goes on with the
		// rest.
		for(IDescriptor value : _elements.values())
		{
			try
			{
				value.reload();
			}
			catch (FoundationException e)
			{
				logger.error(e.getMessage(), e);
			}
		}
	}
	@Override
	protected eswf.dataobject.Map translate(String id, IDescriptor<Map<String, String>> e)
	{
		return null;
	}

	public IDescriptor<Map<String, String>> getDescriptor(String id) throws FoundationException
	{
		return getDescriptorElement(id);
	}

	public void putDescriptor(String id, IDescriptor<Map<String, String>> e)
	{
		put(id, e);		
	}

	public String getComment()
	{
		return null;
	}
	
	public	Map<String, IDescriptor<Map<String, String>>>	getDescriptors()
	{
		// Returns the live element map, so changes through it change this loader.
		return _elements;
	}
}
