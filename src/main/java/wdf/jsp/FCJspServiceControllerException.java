package wdf.jsp;

/**
 * FCJspServiceControllerException.java
 * Carries an error of a controller up to the JSP layer as an unchecked exception.
 */
public class FCJspServiceControllerException extends RuntimeException
{
	private static final long serialVersionUID = 2350410377123306713L;

	public FCJspServiceControllerException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
