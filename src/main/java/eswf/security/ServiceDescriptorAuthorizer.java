/*
 * Decides whether a user principal may call a given service under a given descriptor.
 */
package eswf.security;

import eswf.dataobject.UserPrincipal;

public interface ServiceDescriptorAuthorizer {
	public boolean isAuthroized(UserPrincipal userPrincipal,
								String descriptorId,
								String serviceId);
}
