package eswf.description.descriptor;

import java.util.List;

/**
 * Implementations decide access from the caller's list of role names alone.
 */
public interface AuthorizedDescriptor {

	/**
	 * 判断是否拥有访问权限
	 * @param roles List
	 * @return boolean
	 */
	public boolean isAuthorized(List<String> roles) ;
}
