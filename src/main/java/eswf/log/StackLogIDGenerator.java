package eswf.log;

/**
 * Generates the id attached to each event logged by {@link StackLogger}.
 */
public interface StackLogIDGenerator {
    /**
     * The returned value is stored as the event's "id" property and handed back to the logging
     * caller.
     */
    public String generate();
}
