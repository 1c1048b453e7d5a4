/*
 * Properties.load(InputStream) decodes ISO-8859-1; routing the bytes through a UTF-8 reader lets
 * the files hold any character unescaped.
 */
package eswf.description;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties whose files are read as UTF-8.
 */
public class UTF8Properties extends Properties {

	private static final long serialVersionUID = -3040355961931437071L;

	public synchronized void load(InputStream in) throws IOException {
		load(new InputStreamReader(in, "UTF-8"));
	}
}
