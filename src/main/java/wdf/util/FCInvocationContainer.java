package wdf.util;

import java.io.Serializable;
import java.util.Vector;

/**
 *  An FCInvocationContainer is an object used for passing
 *  methods and their parameters back and forth between the
 *  session and client server (or any other users of the
 *  classes class scripting engine.
 */
public class FCInvocationContainer implements Serializable
{
    protected String className;
    protected String methodName;
    protected Object mainObject;
    protected Vector parameters;

    public FCInvocationContainer(String className, String methodName)
    {
        this(className, methodName, null, new Vector()); // with null object and empty parameters
    }

    public FCInvocationContainer(String className, String methodName, Object mainObject, Object[] parameterArray)
    {
        this.className = className;
        this.methodName = methodName;
        this.mainObject = mainObject;
        if ( parameterArray != null )
        {
            parameters = new Vector();
            for (int i = 0; i < parameterArray.length; i++)
            {
                parameters.addElement(parameterArray[i]);
            }
        }
    }

    public FCInvocationContainer(String className, String methodName, Object mainObject, Vector parameterVector)
    {
        this.className = className;
        this.methodName = methodName;
        this.mainObject = mainObject;
        this.parameters = parameterVector;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public Object getMainObject()
    {
        return mainObject;
    }

    /**
     * Returns parameter found at specified index.  Zero is first parameter.
     */
    public Object getParameter(int index)
    {
        return parameters.elementAt(index);
    }

    /**
     * Returns number of parameters contain in method invocation.
     */
    public int getParameterCount()
    {
        if (parameters == null)
        {
            return 0;
        }
        else
        {
            return parameters.size();
        }
    }

    /**
     * Returns vector of parameters.
     */
    public Vector getParameters()
    {
        return parameters;
    }
}
