/*
 * Base for descriptors read from an XML file: reload parses the file when its timestamp has
 * changed and hands the document to the subclass's extract. The descriptor id is the file name
 * without its extension unless a subclass overrides defineDescriptorId.
 */
package eswf.description;

import eswf.constant.Global;
import eswf.exception.FoundationException;
import eswf.util.XMLUtils;

import java.io.File;

import org.apache.log4j.Logger;
import org.dom4j.Document;

public abstract class XMLDescriptor<E> extends FileDescriptor<E> implements Global{
	private static Logger logger = Logger.getLogger(XMLDescriptor.class);
	
	public XMLDescriptor(File file) throws FoundationException {
		super(file);
		
		// Runs after super has already loaded the file, so it overrides any _id set by extract:
		// menu.xml gives menu.
		defineDescriptorId();
	}
	
	public void reload() throws FoundationException {
		lock.lock();
		try{
			if( !isModified() ) return ;
            _lastModified = _file.lastModified();
            Document document = XMLUtils.parse(_file);
            extract(document);
			logger.info("[Emro] "+_file.getAbsolutePath()+" XML is loaded.");
		}finally{
			lock.unlock();
		}
	}

	
	/**
	 * fill the descriptor elements from the parsed document.
	 */
	protected abstract void extract(Document document)throws FoundationException;
	
	public void save() throws FoundationException {
	}

	/**
	 * define this.id implements the identifier of this descriptor.
	 */
	protected void defineDescriptorId() {
		int idx = _file.getName().lastIndexOf('.');
		if( idx > -1 ){
			_id = _file.getName().substring(0, idx);
		}else{
			_id = _file.getName();
		}
	}
}
