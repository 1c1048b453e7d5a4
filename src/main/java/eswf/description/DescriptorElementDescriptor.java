/*
 * Loads an XML file into IDescriptorElement objects. The root's id and comment attributes become
 * the descriptor's own, and each qualifying child is turned into an element by a subclass-supplied
 * factory, keyed by that element's id. Subclasses hook in through defineAttribute for the root,
 * distinguishElement to filter children, and defineElement before each child is built.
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

public abstract class DescriptorElementDescriptor extends XMLDescriptor<IDescriptorElement> implements Global, IElementDescriptor{
	private static Logger logger = Logger.getLogger(DescriptorElementDescriptor.class);
	protected String _comment;
	
	public DescriptorElementDescriptor(File file) throws FoundationException {
		super(file);
	}
	
	public String getComment() {
		return _comment;
	}
	
	/**
	 * Same guarded, locked reload as XMLDescriptor apart from the log text; it returns without
	 * parsing while the file's timestamp equals the one stored at the last load.
	 */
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
	
	@Override
	protected void extract(Document document)throws FoundationException{
		String key = null;
		IDescriptorElement fe = null;
		Element element = null;
        Element documentElement = document.getRootElement();

        _id = documentElement.attributeValue("id");
        _comment = documentElement.attributeValue("comment");
        defineAttribute(documentElement) ;
        // A new map is built on every extract, so elements from a previous load never survive a
        // reload.
        _elements = new HashMap<String, IDescriptorElement>();
        List<Element> decriptorElements = documentElement.elements();
        for(int j=0; j < decriptorElements.size(); j++){
        	element = decriptorElements.get(j);
        	if(distinguishElement(element)){
            	defineElement(element) ;
				// Each call should yield a distinct object, since every one is stored under its
				// own key.
				fe = factoryElement();
				fe.compose(element);
				key = fe.getId();
				// A duplicate id is only logged; the put below replaces the earlier element, so
				// the last child with that id wins.
				if( _elements.containsKey(key) )
					logger.error("duplicated "+documentElement.getName()+" descriptor ["+getId()+"/"+key+"]");
				_elements.put( key, fe );
        	}
        }
	}
	
	/**
	 * Left empty so the id read from the root's id attribute is kept instead of being replaced by
	 * the file name in XMLDescriptor's constructor.
	 */
	protected void defineDescriptorId() {
	}
	
	public void save() throws FoundationException {
	}
	
	protected boolean distinguishElement(Element descriptorElement){
		return true;
	}
	
	protected abstract void defineAttribute(Element descriptorElement) ;
	protected abstract void defineElement(Element descriptorElement) ;
	
	/**
	 * to override this function is mandatory.
	 */
	protected abstract IDescriptorElement factoryElement() ;
}
