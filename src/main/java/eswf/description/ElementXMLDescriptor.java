/*
 * Keeps an XML file's child elements as raw dom4j Elements, keyed by each child's id attribute,
 * and reloads them when the file's timestamp changes.
 */
package eswf.description;

import eswf.constant.Global;
import eswf.exception.FoundationException;
import eswf.util.XMLUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class ElementXMLDescriptor extends XMLDescriptor<Element> implements Global{
	private static Logger logger = Logger.getLogger(ElementXMLDescriptor.class);

	public ElementXMLDescriptor(File file) throws FoundationException {
		super(file);
	}

	public void reload() throws FoundationException {
		lock.lock();
		try{
			if( !isModified() ) return ;
            _lastModified = _file.lastModified();
            Document document = XMLUtils.parse(_file);
            extract(document);
			logger.info("[Emro] "+_file.getAbsolutePath()+" is loaded.");
		}finally{
			lock.unlock();
		}
	}

	protected void extract(Document document)throws FoundationException{
		Element element = null;
        Element documentElement = document.getRootElement();

        // Every extract sets _id from the root's id attribute; after construction XMLDescriptor
        // replaces it with the file base name, but a later reload sets it back to the attribute
        // value.
        _id = documentElement.attributeValue("id");
        _elements = new HashMap<String, Element>();
        List<Element> decriptorElements = documentElement.elements();
        for(int j=0; j < decriptorElements.size(); j++){
        	element = decriptorElements.get(j);

        	// A child without an id attribute yields a null key, which HashMap accepts as a single
        	// entry.
        	String key = element.attributeValue("id");
			// Duplicates are logged and the later child replaces the earlier one.
			if( _elements.containsKey(key) )
				logger.error("duplicated "+documentElement.getName()+" descriptor ["+getId()+"/"+key+"]");

        	_elements.put(key, element);
        }
	}

	public String getComment() {
		return null;
	}

}
