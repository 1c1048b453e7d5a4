/*
 * Loads a properties file into a map of string values keyed by property name, with the id taken
 * from the file name. Reloads are skipped while the file's timestamp is unchanged, and each load
 * replaces the whole map. Saving is a no-op and no comment is kept.
 */
package eswf.description;

import eswf.constant.Global;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyDescriptor extends FileDescriptor<String> implements Global{
	private static Logger logger = Logger.getLogger(PropertyDescriptor.class);

	public PropertyDescriptor(File file) throws FoundationException{
		super(file);
	}

	public void reload()throws FoundationException{
		lock.lock();
		try{
			if( !isModified() ) return ;

			// The id is derived only once, from the name without its last extension:
			// messages.ko.properties becomes messages.ko, and a name with no dot is used whole.
			if( _id == null ){
				int idx = _file.getName().lastIndexOf('.');
				if( idx > -1 ){
					_id = _file.getName().substring(0, idx);
				}else{
					_id = _file.getName();
				}
			}
			// Stored before reading, so a failed read still records this timestamp and isModified
			// returns false until the file changes again.
			_lastModified = _file.lastModified();
			Properties properties = new UTF8Properties();
			try (InputStream in = new BufferedInputStream(new FileInputStream(_file))) {
				properties.load(in);
			}

			extract(properties);

			logger.info("[Emro] "+_file.getAbsolutePath()+" id( "+this._id+" ) Properties file is loaded.");
		} catch (FileNotFoundException e) {
			throw new GeneralException(e);
		} catch (IOException e) {
			throw new GeneralException(e);
		}finally{
			lock.unlock();
		}
	}

	private void extract(Properties properties){
	    // A fresh map per load, so keys removed from the file disappear on reload.
	    _elements = new HashMap<String, String> ();
	    String key = null;
	    String value = null;
        Iterator<?> it = properties.keySet().iterator();
        while(it.hasNext()){
        	key = it.next().toString() ;
        	value = properties.getProperty(key);
        	_elements.put(key, value);
        }
	}

	public void save()throws FoundationException{}

	public String getComment() {
		return null;
	}
}
