package eswf.config;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Expands a path whose file name may hold the wildcards '*' and '?' into the files it names.
 */
public class PatternFileFinder {

	/**
	 * Only the last part of the path is a pattern; a missing folder gives null.
	 */
	public static File[] find(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		final Pattern pattern = Pattern.compile(Pattern.quote(file.getName()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
		if (dir == null || !dir.isDirectory())
			return null;
		return dir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isFile() && pattern.matcher(f.getName()).matches();
			}
		});
	}
}
