/*
 * Converts server exceptions into Flex client messages; FlexServlet chooses message, error or
 * alternate per exception and configuration.
 */
package eswf.flex;

import flex.messaging.MessageException;

public interface FlexClientMessagePolicy {
    public MessageException message(eswf.exception.MessageException m);
    public MessageException error(Throwable t, String id);
    public MessageException alternate(Throwable t, String id);
}
