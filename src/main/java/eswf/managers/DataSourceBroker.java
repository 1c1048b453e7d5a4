/*
 * Parses an XML file whose dataSources element lists one child per data source. For each child it
 * creates a MyBatis data source factory, chosen by the type attribute, configured from the child's
 * properties and keyed by the child's id attribute. ConnectionManager asks it for a DataSource by
 * that id.
 */
package eswf.managers;

import eswf.jdbc.DBCPDataSourceFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.builder.BuilderException;
import org.apache.ibatis.builder.xml.XMLMapperEntityResolver;
import org.apache.ibatis.datasource.DataSourceFactory;
import org.apache.ibatis.datasource.jndi.JndiDataSourceFactory;
import org.apache.ibatis.datasource.pooled.PooledDataSourceFactory;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.parsing.XPathParser;
import org.xml.sax.EntityResolver;

class DataSourceBroker {

	private XPathParser parser;
	private Map<String, DataSourceFactory> factorys;
	
	public DataSourceBroker(String filepath) throws FileNotFoundException {
		Reader reader = new BufferedReader(new FileReader(filepath));
		// XPathParser constructor argument order differs between library versions
		try {
			// Each attempt looks up one constructor signature by reflection. When that signature
			// is absent, the Throwable is discarded and the other attempt supplies the parser.
			Constructor<XPathParser> constructor = XPathParser.class.getConstructor(Reader.class,boolean.class,Properties.class,EntityResolver.class);
			parser = constructor.newInstance(reader, true, null, new XMLMapperEntityResolver());
		} catch (Throwable t) {}
		try {
			Constructor<XPathParser> constructor = XPathParser.class.getConstructor(Reader.class,boolean.class,EntityResolver.class,Properties.class);
			parser = constructor.newInstance(reader, true, new XMLMapperEntityResolver(), null);
		} catch (Throwable t) {}
		// Only the first dataSources element found anywhere in the document is read, and its
		// direct children are the entries.
		XNode root = parser.evalNode("//dataSources");
		factorys = new HashMap<String, DataSourceFactory>();
		// A repeated id keeps the factory of the last child with that id.
		for (XNode child : root.getChildren()) {
			String id = child.getStringAttribute("id");
			DataSourceFactory factory = getDataSourceFactory(child);
			factorys.put(id, factory);
		}		
	}
	
	private DataSourceFactory getDataSourceFactory(XNode context) {
		if (context != null) {
			String type = context.getStringAttribute("type");
			Properties props = context.getChildrenAsProperties();
			DataSourceFactory factory = resolveClass(type);
			// The properties are set once, when the file is loaded, so each factory is configured
			// before any getDataSource call.
			factory.setProperties(props);
			return factory;
		}
		throw new BuilderException("Environment declaration requires a DataSourceFactory.");
	}
	
	private DataSourceFactory resolveClass(String type) {
			
		// Type names are matched case-insensitively against JNDI, POOLED, UNPOOLED and DBCP, and
		// any other type yields null.
		if ("JNDI".equalsIgnoreCase(type)) {
			return new JndiDataSourceFactory();
		} else if ("POOLED".equalsIgnoreCase(type)) {
			return new PooledDataSourceFactory();
		} else if ("UNPOOLED".equalsIgnoreCase(type)) {
			return new UnpooledDataSourceFactory();
		} else if ("DBCP".equalsIgnoreCase(type)) {
			return new DBCPDataSourceFactory();
		} 
		return null;
	}
	
	public DataSource getDataSource(String id) {
		DataSourceFactory factory = this.factorys.get(id);
		DataSource dataSource = factory.getDataSource();
		return dataSource;
	}
}
