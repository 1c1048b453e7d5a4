/*
 * Defines the callback a filter calls when it refuses a request, given the request, the response
 * and the exception that says why.
 */
package eswf.security;

import eswf.exception.AccessDeniedException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AccessDeniedHandler {
	public void handle(
			HttpServletRequest request,			
			HttpServletResponse response,
			AccessDeniedException accessDeniedException)
			throws IOException, ServletException;
}
