/*
 * Hooks called at the start and end of a request for access logging.
 */
package eswf.policy;

import javax.servlet.http.HttpServletRequest;

public interface AccessLogPolicy 
{
    public void 	accessBegin(HttpServletRequest request);    
    
    public void	    accessEnd(HttpServletRequest request);
}
