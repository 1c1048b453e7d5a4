/*
 * Holds FCQueue objects keyed by subject in two maps, one for listener queues and one for event
 * queues, plus a list of session ids. The maps and the list are static, so every FCQueueManager
 * instance sees the same queues. getQueueManager returns the instance that FCSingletonRegistry
 * creates on first request and caches under this class name.
 */
package wdf.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCQueueManager {
  
   
   private static  Map listenerQueue = new HashMap();
   private static  Map eventQueue = new HashMap();
   private static  List sessionList = new ArrayList();
   
   
      
   public static FCQueueManager getQueueManager() {
      System.err.println(" @@@@@@@@@@@ FCSingletonRegistry.REGISTRY : " + FCSingletonRegistry.REGISTRY);
      // Returns null if the registry could not create the instance.
      return (FCQueueManager) FCSingletonRegistry.REGISTRY.getInstance("wdf.util.FCQueueManager");
   }


   protected FCQueueManager() {
       System.err.println( " ****** get instance FCQueueManager :  " + getClass().getClassLoader().getParent());
   }

  /**
   * Puts a new empty queue under the subject, replacing any queue already stored there along with
   * its items.
   */
  public void addListenerQueue(String subject) {
    FCQueue queue = new FCQueue();
    listenerQueue.put(subject, queue);
  }

  public void removeListenerQueue(String subject) {
    listenerQueue.remove(subject);
  }
  
  public void addEventQueue(String subject) {
    FCQueue queue = new FCQueue();

    eventQueue.put(subject, queue);
  }
  
  public void removeEventQueue(String subject) {
    
    eventQueue.remove(subject);
    
  }
  
    public void addSession(String sessionid) {
      
        sessionList.add(sessionid);
    }
  
    /**
     * ArrayList.remove drops only the first equal id, so an id added twice must be removed twice.
     */
    public void removeSession(String sessionid) {
    
         sessionList.remove(sessionid);
    }
  
  public boolean hasListenerQueue(String subject){
      
      return listenerQueue.containsKey(subject);
  }
  
  public boolean hasEventQueue(String subject){
      
      return eventQueue.containsKey(subject);
  }
  
  /**
   * Gives null for a subject that has no queue. The add methods never store null, so
   * hasListenerQueue gives the same answer.
   */
  public FCQueue getListenerQueue(String subject){
          
      return (FCQueue) listenerQueue.get(subject);
  }
  
  public FCQueue getEventQueue(String subject){
      
      return (FCQueue ) eventQueue.get(subject);
  }



   /**
    * Gets a Class with the given name.
    * @param classname the name of the class
    * @return the Class
    */
   private static Class getClass(String classname) throws ClassNotFoundException {
      
      // Tries the thread's context loader first and falls back to the loader of this class when
      // there is none.
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      if (classLoader == null) classLoader = FCQueueManager.class.getClassLoader();

      return classLoader.loadClass(classname);

   }
   
}
