/*
 * Framework-wide names, inherited by the other constant interfaces: the log prefix, session user
 * key, default resource ids and default module id.
 */
package eswf.constant;

public interface Global {
    final static String FRAMEWORK_NAME = "[Emro]";
    
    final static String SESSION_USER_ATTRIBUTE = "[USER]";
    
    final static String FRAMEWORK_DEFAULT_PROPERTIES_ID = "framework";    
    final static String FRAMEWORK_DEFAULT_MESSAGES_ID = "framework";
    final static String FRAMEWORK_DEFAULT_XML_ID = "framework";
    
    final static String SERVICE_MAPPING_PROPERTIES_ID = "service-mapping";
    
    final static String DEFAULT_MODULE_ID = "default";

}
