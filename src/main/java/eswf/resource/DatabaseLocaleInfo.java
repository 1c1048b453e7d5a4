/*
 * Holds one locale's strings loaded from the database, grouped by category. The names of the SQL
 * descriptor, the SQL id and the row columns come from the locale-manager config element. The load
 * query gets the locale id under the kind parameter, and appendResultObject files each returned
 * row. The save ids and translate return null, so nothing is written back.
 */
package eswf.resource;

import eswf.config.ConfigurationManager;
import eswf.description.SimpleQueryDescriptor;
import eswf.exception.FoundationException;

import java.util.Map;

import org.dom4j.Element;

/**
 * <code>DatabaseLocaleInfo</code> 데이터 베이스 지역 설정 정보<br><br>
 * 문자열 프로퍼티를 저장하고 정해진 SQL을 통해 DB로 부터 로드한다.<br>
 * 실제 내부는 SimpleQueryDescriptor<Map<String, String>>의 엘러먼트를 가지고 있다.
 *  
 * @see eswf.description.SimpleQueryDescriptor
 * */

public class DatabaseLocaleInfo extends SimpleQueryDescriptor<Map<String,String>>
{
	private String sqlDescriptor;
	private String sqlId;
	private String categoryParameter;
	private String keyParameter;
	private String valueParameter;
	private String kindParameter;

	public DatabaseLocaleInfo(String localeId) throws FoundationException
	{
		super();
		_id = localeId;
		Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("managers.config").element("locale-manager");
		sqlDescriptor = e.elementTextTrim("load-sql-descriptor");
		sqlId = e.elementTextTrim("load-sql-id");
		categoryParameter = e.elementTextTrim("category-parameter");
		keyParameter = e.elementTextTrim("key-parameter");
		valueParameter = e.elementTextTrim("value-parameter");
		kindParameter = e.elementTextTrim("kind-parameter");
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof DatabaseLocaleInfo)
		{
			DatabaseLocaleInfo q = (DatabaseLocaleInfo)obj;
			// Equality depends only on the locale id.
			return q._id.equals(_id);
		}
		return false;
	}
	
	@Override
	protected	String	getLoadDescriptorId()
	{
		return	sqlDescriptor;
	}
	
	@Override
	protected	eswf.dataobject.Map		getLoadParameter()
	{
		eswf.dataobject.Map map = new eswf.dataobject.Map();
		// The query is filtered by this locale: with kind-parameter "kind" and id "ko", the map is
		// {kind=ko}.
		map.put(kindParameter, _id);
		return	map;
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
	
	@Override
	protected eswf.dataobject.Map translate(String id, Map<String, String> e)
	{
		return null;
	}

	@SuppressWarnings("unchecked")
	public void appendResultObject(Map m)
	{
		// Rows are grouped into one map per category. With the configured columns named category,
		// key and value, the row {category=msg, key=title, value=Hello} puts title=Hello into the
		// bundle under msg, and the bundle is created on its first row. A repeated key overwrites
		// the earlier value.
		Map bundle = _elements.get((String)m.get(categoryParameter));
		if(bundle == null)
		{
			bundle = new eswf.dataobject.Map();
			_elements.put((String)m.get(categoryParameter), bundle);
		}
		bundle.put((String)m.get(keyParameter), (String)m.get(valueParameter));
	}

	public String getComment() {
		return null;
	}
}
