/*
 * A lazily created singleton loads code rows from one configured SQL query and groups them by the
 * value of a configured group column. Callers can then fetch every code of a group, or look up one
 * code by its code column. The column names and the SQL descriptor and id come from the
 * code-manager element of managers.config. reload rebuilds the grouping under an instance lock
 * before replacing the current map.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.exception.FoundationException;
import eswf.jdbc.JdbcAgency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.dom4j.Element;

@SuppressWarnings("rawtypes")
public class CodeManager {

	static Logger logger = Logger.getLogger(CodeManager.class);
	private static final Lock lock = new ReentrantLock();
	private final Lock instancelock = new ReentrantLock();
	private String groupParameter;
	private String codeParameter;
	private String sqlDescriptor;
	private String sqlId;
	protected static CodeManager me = null;
	protected Map<String,List<Map>> codes = null;
	
	public static CodeManager getInstance() throws FoundationException {
		lock.lock();
		try {
			if(me==null) me = new CodeManager(); 
			return me;
		} finally {
			lock.unlock();
		}
	}
	
	private CodeManager() throws FoundationException {

		// On a freshly constructed instance these fields are always null, so the configuration is
		// always read here.
		if (groupParameter == null || codeParameter == null) {
			Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("managers.config").element("code-manager");
			groupParameter = e.elementTextTrim("group-parameter");
			codeParameter = e.elementTextTrim("code-parameter");
			sqlDescriptor = e.elementTextTrim("sql-descriptor");
			sqlId = e.elementTextTrim("sql-id");
		}
		reload();
	}
	
	public void reload() throws FoundationException{
		instancelock.lock();
		try {
			HashMap<String,List<Map>> temp = new HashMap<String,List<Map> >();
			JdbcAgency agency = new JdbcAgency();
			agency.setDefaults(SessionManager.getInstance().getSession());
			List<Map> tcodes = agency.executeQueryList(sqlDescriptor,sqlId,null);
			for(int i=0;i<tcodes.size();i++){
				Map code = tcodes.get(i);
				List<Map> list = temp.get(code.get(groupParameter));
				if(list == null){
					list = new ArrayList<Map>();
					temp.put((String) code.get(groupParameter),list);
				}
				list.add(code);
			}
			// The grouping is built in a local map and assigned only when complete, so a failing
			// query leaves the previous codes in place.
			codes = temp;	
		} finally {
			instancelock.unlock();
		}		
	}
	
	public List<Map> getCodes(String group) throws FoundationException{
		return codes.get(group);	
	}
	
	public Map getCode(String group,String detail) throws FoundationException{
		List<Map> details = getCodes(group); 
		if(details == null) return null;
		int length = details.size();
		for(int i=0;i<length;i++){
			Map map = details.get(i);
			// The code column's value is compared with detail by equals, and the first matching
			// row in query order is returned.
			if(map.get(codeParameter).equals(detail)) return map; 
		}
		return null;
	}
}
