/*
 * Holds a data object's state as a parameter array, an object array and an array of lists, and
 * copies that state between objects. Copying makes new arrays and lists but shares their elements,
 * so two objects never share containers but may share the values inside them. copyECObject copies
 * both arrays and then calls copyECObjectStores for the lists. getECObject goes the other way: it
 * loads the recorded class name by reflection and fills a fresh instance from this one.
 */
package wdf.dataobject;

import java.io.Serializable;
import java.util.ArrayList;

public class BUObjectBase implements Serializable
{
    protected Object [] theObjects = null;
    protected String[] theParameters = null;
    protected java.util.List[] objectStore = null;
    private String baseClass = "BUObject";

    public BUObjectBase()
    {
    }

    public BUObjectBase(BUObject inputECObject)
    {
        // Records the runtime class, not the declared type, so getECObject later recreates the
        // same subclass.
        baseClass = inputECObject.getClass().getName();
        copyECObject(inputECObject);
    }

    public void copyECObject(BUObjectBase inputECObjectBase)
    {
        // This is an identity check, so copying from null or from this object itself does nothing.
        // When an array below is null on the source, this object's array is kept as it was rather
        // than cleared.
        if(inputECObjectBase == null || super.equals(inputECObjectBase)) return;

        if(inputECObjectBase.theParameters != null)
        {
            theParameters=new String[inputECObjectBase.theParameters.length];
            for(int i=0;i < theParameters.length;i++)
                theParameters[i]=inputECObjectBase.theParameters[i];
        }

        if(inputECObjectBase.theObjects != null)
        {
            theObjects=new Object[inputECObjectBase.theObjects.length];
            for(int i=0;i < theObjects.length;i++)
            theObjects[i]=inputECObjectBase.theObjects[i];
        }

        copyECObjectStores(inputECObjectBase);
    }

    public void copyECObjectStores(BUObjectBase inputECObjectBase)
    {
        int i=0, j=0;
        java.util.List ecStore = null;
        Object[] storeItems = null;
   
        if(inputECObjectBase == null) return;

        try
        {
            if(inputECObjectBase.objectStore != null)
            {
                // Each non-null source list becomes a new ArrayList with the same elements in the
                // same order; null slots stay null and empty lists become empty ArrayLists.
                objectStore = new ArrayList[inputECObjectBase.objectStore.length];
                for(i=0; i<inputECObjectBase.objectStore.length; i++)
                {  
          ecStore = inputECObjectBase.objectStore[i];
    
          if(ecStore != null)
                    {
            objectStore[i] = new ArrayList();
          
            if(ecStore.size() > 0)
                        { 
                            storeItems = new Object[ecStore.size()];
                            ecStore.toArray(storeItems);
                            
                            for(j=0; j<storeItems.length; j++)
              objectStore[i].add(storeItems[j]);
                        }
                    }
        }
      }
    } 
    catch(Exception e) 
    { 
        // Errors are only logged, so objectStore may be left partly filled and the caller is not
        // told.
        System.err.println("Exception copying object stores" + e); 
        e.printStackTrace();
    }
  }

    /**
     * Get the class name of the object referenced by this base object.
     */
    public String getBaseClass()
    {
      return( this.baseClass );
    }

    /**
     * Build the object to which this base object refers, filled with a copy
     * of this base object's data. Returns null if it cannot be created.
     */
    public BUObject getECObject()
    {
      Class theClass = null;
      BUObject theBUObject = null;
      
      try
      {
        // First build the new ECObject from the specified class.
        theClass = Class.forName(baseClass);
        // The class needs an accessible no-argument constructor; any exception in this block is
        // discarded, so a failed lookup or instantiation yields null.
        theBUObject = (BUObject) theClass.newInstance();
        
        // Then fill the new ECObject with the data of this base object.
        theBUObject.copyECObject(this);
      }
      catch(Exception e) 
      { 
      }
    
      return( theBUObject );
    }
}
