/*
 * Gives one shared JNDI helper, built lazily from the class named under "ejb.utilities.class" in
 * FCConfiguration.
 */
package wdf.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import wdf.core.framework.FCConfiguration;

public abstract class FCJndiUtilities
{
    protected static String DEFAULT_EJB_UTILITIES_CLASS = "wdf.util.FCWeblogicJndiUtilities";
    protected static FCJndiUtilities instance;

    public static FCJndiUtilities getInstance()
    {
        if (instance != null)
        {
            return instance;
        }

        try
        {
            // If loading or instantiating fails, the error is printed and null is returned;
            // instance stays null, so the next call tries again.
            instance = (FCJndiUtilities) Class.forName(FCConfiguration.getConfiguration().getConfig("ejb.utilities.class")).newInstance();
        }
        catch (Exception e)
        {
            System.err.println(e);
            e.printStackTrace();
        }
        
        return instance;
    }

    public abstract InitialContext getInitialContext(String factoryName, String providerUrl) throws NamingException;
}
