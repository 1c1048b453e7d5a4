package wdf.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * FCURLEncoder.java
 * URL encoding with a named character set.
 */
public class FCURLEncoder
{
	public static String encode(String s, String enc) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(s, enc);
	}
}
