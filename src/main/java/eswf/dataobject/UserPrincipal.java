/*
 * A Principal whose name is the map entry stored under nameKey, holding a separate list of role
 * strings.
 */
package eswf.dataobject;

import java.security.Principal;
import java.util.ArrayList;

public class UserPrincipal extends Map implements Principal {
	private static final long serialVersionUID = 1130431060640433153L;
	private String nameKey;

	public UserPrincipal() {
		super(null);
	}

	public UserPrincipal(Object source, String nameKey) {
		super(source);
		this.nameKey = nameKey;
	}

	/**
	 * Null when the entry is missing; a non-String value fails the cast.
	 */
	public String getName() {
		return (String) get(this.nameKey);
	}

	private java.util.List<String> roles = new ArrayList<String>();

	public void setAuthorities(java.util.List<String> roles) {
		this.roles = roles;
	}

	public java.util.List<String> getAuthorities() {
		return this.roles;
	}
}
