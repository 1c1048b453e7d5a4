/*
 * A static facade sends a message, an optional throwable and an optional property map to a named
 * log4j logger at TRACE, DEBUG, INFO, ERROR or FATAL. Every public method passes its arguments to
 * log. log attaches a generated id under the key "id", builds a StackLogEvent and hands it
 * straight to the logger's appenders. The id is returned so callers can quote it, for example to
 * match a reported error to its log record.
 */
package eswf.log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class StackLogger {
	
	/**
	 * The default id generator, which uses {@link UUID#randomUUID} to get id.
	 */
	public static StackLogIDGenerator idGenerator = new StackLogIDGenerator() {
		public String generate() {
			return UUID.randomUUID().toString();
		}
	};
	
	/**
	 * Each overload fixes the level and passes null for whichever of throwable and properties it
	 * omits.
	 */
	public static String debug(String loggerName, String message) {
		return log(
			loggerName,
			Level.DEBUG, 
			message, 
			null, 
			null
		);
	}
	
	public static String debug(String loggerName, String message, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.DEBUG, 
			message, 
			null, 
			properties
		);
	}
	
	public static String debug(String loggerName, String message, Throwable throwable) {
		return log(
			loggerName,
			Level.DEBUG,
			message,			
			throwable,
			null
		);
	}
	
	public static String debug(String loggerName, String message, Throwable throwable, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.DEBUG,
			message,
			throwable,
			properties
		);
	}
	
	public static String error(String loggerName, String message) {
		return log(
			loggerName,
			Level.ERROR,
			message,
			null,
			null
		);
	}
	
	public static String error(String loggerName, String message, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.ERROR,
			message,
			null,
			properties
		);
	}

	public static String error(String loggerName, String message, Throwable throwable) {
		return log(
			loggerName,
			Level.ERROR,
			message,
			throwable,
			null
		);
	}
	
	public static String error(String loggerName, String message, Throwable throwable, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.ERROR,
			message,
			throwable,
			properties
		);
	}
	
	public static String fatal(String loggerName, String message) {
		return log(
			loggerName,
			Level.FATAL,
			message,
			null,
			null
		);
	}
	
	public static String fatal(String loggerName, String message, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.FATAL,
			message,
			null,
			properties
		);
	}

	public static String fatal(String loggerName, String message, Throwable throwable) {
		return log(
			loggerName,
			Level.FATAL,
			message,
			throwable,
			null
		);
	}
	
	public static String fatal(String loggerName, String message, Throwable throwable, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.FATAL,
			message,
			throwable,
			properties
		);
	}
	
	public static String info(String loggerName, String message) {
		return log(
			loggerName,
			Level.INFO,
			message,
			null,
			null
		);
	}
	
	public static String info(String loggerName, String message, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.INFO,
			message,
			null,
			properties
		);
	}

	public static String info(String loggerName, String message, Throwable throwable) {
		return log(
			loggerName,
			Level.INFO,
			message,
			throwable,
			null
		);		
	}
	
	public static String info(String loggerName, String message, Throwable throwable, Map<String,Object> properties) {
		return log(
			loggerName,
			Level.INFO,
			message,
			throwable,
			properties
		);
	}
	
	/**
	 * A null properties argument gets a fresh map. Otherwise the caller's own map is modified and
	 * gains or overwrites its "id" entry, so a map reused across calls holds the id of the last
	 * call.
	 */
	private static String log(String loggerName, Level level, Object message, Throwable throwable, Map<String,Object> properties) {
		Logger slogger = Logger.getLogger(loggerName);
		Map<String,Object> props = properties;
		
		if (props == null) {
			props = new HashMap<String,Object>();
		}
		// The id is generated before the event is built, so it is both stored in the event's
		// properties and returned, whether or not any appender writes the event.
		String uuid = idGenerator.generate();
		props.put("id", uuid);
		LoggingEvent event = new StackLogEvent(slogger, level, message, throwable, props);
		// callAppenders passes the event directly to the appenders. The level test that log4j's
		// debug and info methods make is therefore not applied here, and only the appenders' own
		// thresholds and filters decide what is written.
		slogger.callAppenders(event);
		
		return uuid;
	}
	
	public static String trace(String loggerName, String message) {
		
		return log(
			loggerName,
			Level.TRACE,
			message,
			null,
			null
		);
	}
	
	public static String trace(String loggerName, String message, Map<String,Object> properties) {
		
		return log(
			loggerName,
			Level.TRACE,
			message,
			null,
			properties
		);
	}

	public static String trace(String loggerName, String message, Throwable throwable) {
		
		return log(
			loggerName,
			Level.TRACE,
			message,
			throwable,
			null
		);		
	}
	
	public static String trace(String loggerName, String message, Throwable throwable, Map<String,Object> properties) {
		
		return log(
			loggerName,
			Level.TRACE,
			message,
			throwable,
			properties
		);
	}
}
