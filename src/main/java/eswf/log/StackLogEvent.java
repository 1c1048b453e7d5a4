/*
 * Wraps a log4j event around a caller-supplied property map, stamped with the current time and the
 * logger's name, and getProperties returns that same map, which StackLogLayout writes entry by
 * entry.
 */
package eswf.log;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class StackLogEvent extends LoggingEvent {

	private static final long serialVersionUID = 4759363207666603921L;
	private Map<String,Object> properties;
	
	public StackLogEvent (Category logger, Level level, Object message, Throwable throwable, Map<String,Object> properties) {
		// A null throwable leaves the throwable information null; StackLogLayout tests for that to
		// skip its stack-trace block.
		super(
			logger.getName(),
			logger,
			System.currentTimeMillis(),
			level,
			message,
			null,
			throwable == null ? null : new ThrowableInformation(throwable),
			null,
			null,
			null
		);
		this.properties = properties;
	}
	
	@Override
	public Map getProperties() {
		return this.properties;
	}
	
	public Set getPropertyKeySet() {
		return this.properties.keySet();
	}
}
