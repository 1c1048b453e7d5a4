package wdf.util;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import wdf.core.framework.FCConfiguration;

/**
 * This is the JNDI utility for WebLogic
 *
 */
public class FCWeblogicJndiUtilities extends FCJndiUtilities
{
    /**
     * returnsInitialContext - set up application server to return back an InitialContext
     *
     */

    public InitialContext getInitialContext(String factoryName, String providerUrl) throws NamingException 
    {
        // These would normally be used by the remote WebLogic client.
        Hashtable h = new Hashtable();        
		// A null context factory or provider URL is taken from the "ejb.initial_context_factory"
		// and "ejb.provider.url" settings.
		h.put (javax.naming.Context.INITIAL_CONTEXT_FACTORY, factoryName != null ? factoryName
            : FCConfiguration.getConfiguration().getConfig("ejb.initial_context_factory"));        
		String url = providerUrl != null ? providerUrl : FCConfiguration.getConfiguration().getConfig("ejb.provider.url");
		if (url != null)
			h.put (javax.naming.Context.PROVIDER_URL, url);        
        return (new InitialContext(h));
    }

}
