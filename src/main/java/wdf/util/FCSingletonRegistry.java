/*
 * Creates objects by class name and caches them, so each name yields one shared instance for as
 * long as the map keeps it. Classes are loaded through the thread's context class loader when one
 * is set, otherwise through this class's loader, then built with their no-argument constructor.
 */
package wdf.util;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class FCSingletonRegistry {
   // the single registry instance
   public static final FCSingletonRegistry REGISTRY = new FCSingletonRegistry();
   private static HashMap map = new HashMap();
   private static Logger logger = Logger.getRootLogger();

   private FCSingletonRegistry() {
       // REGISTRY is still null when this prints, because the static field is assigned only after
       // the constructor returns.
       System.err.println( "@@@ REGISTRY  : " + REGISTRY);
   }

   /**
    * Synchronized, so two threads asking for the same name cannot both create one. If creation
    * fails, the failure is logged as fatal and null is stored and returned. The next call then
    * finds null and tries again.
    */
   public synchronized Object getInstance(String classname) {
      Object singleton = map.get(classname);
      System.err.println( "********singleton  : " + singleton);

      if (singleton != null) {
         return singleton;
      }
      try {
         singleton = getClass(classname).newInstance();
         logger.info("created singleton: " + singleton);
      } catch (ClassNotFoundException cnf) {
         logger.fatal("Couldn't find class " + classname);
      } catch (InstantiationException ie) {
         logger.fatal("Couldn't instantiate an object of type " +
                      classname);
      } catch (IllegalAccessException ia) {
         logger.fatal("Couldn't access class " + classname);
      }
      map.put(classname, singleton);
      System.err.println( "********singleton map : " + map);
      return singleton;
   }

   /**
    * Gets a Class with the given name.
    * @param classname the name of the class
    * @return the Class
    */
   private static Class getClass(String classname) throws ClassNotFoundException {
      
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      System.err.println( "############ classLoader : " + classLoader);

      if (classLoader == null) classLoader = FCSingletonRegistry.class.getClassLoader();

      return classLoader.loadClass(classname);

   }
}
