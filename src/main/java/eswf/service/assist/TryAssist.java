package eswf.service.assist;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A try names the job to run on an error and whether to throw it again; it holds any function.
 */
public class TryAssist extends WhileAssist {
	public TryAssist() {
		this.attributes = new HashSet<String>(Arrays.asList("catch-job-id", "throw"));
	}
}
