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

    public InitialContext getInitialContext(String principalID, String credential) throws NamingException 
    {
        // These would normally be used by the remote WebLogic client.
        Hashtable h = new Hashtable();        
		// The context factory and provider URL come from the "ejb.initial_context_factory" and
		// "ejb.provider.url" settings.
		h.put (javax.naming.Context.INITIAL_CONTEXT_FACTORY,
            FCConfiguration.getConfiguration().getConfig("ejb.initial_context_factory"));        
		h.put (javax.naming.Context.PROVIDER_URL,
            FCConfiguration.getConfiguration().getConfig("ejb.provider.url"));        

        // Security entries are added only when principalID is non-null. A null credential is then
        // sent as "".
        if(principalID != null)
        {
            h.put(javax.naming.Context.SECURITY_PRINCIPAL, principalID);
            if(credential == null)
            {
                credential = "";
            }
            h.put(javax.naming.Context.SECURITY_CREDENTIALS, credential);
        }
        return (new InitialContext(h));
    }

}
