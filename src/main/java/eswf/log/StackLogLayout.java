/*
 * Renders a logging event as an XML-like log element. The element carries time and level
 * attributes, then the rendered message and the stack-trace lines in CDATA sections, then one
 * child element per property named by its key. Each record ends with a blank line, which separates
 * consecutive records in the output.
 */
package eswf.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.Transform;
import org.apache.log4j.spi.LoggingEvent;

public class StackLogLayout extends Layout {

    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @SuppressWarnings("unchecked")
	public String format(LoggingEvent event) {
        StringBuffer result = new StringBuffer();

        result.append("<log time=\"");
        // The time written is the moment of formatting, not the event's own timestamp.
        result.append(dateFormatter.format(Calendar.getInstance().getTime()));
        result.append("\" level=\"");
        result.append(Transform.escapeTags(String.valueOf(event.getLevel())));
        result.append("\">\r\n");

        // A null or empty message produces no message element at all.
        if (event.getRenderedMessage() != null && !event.getRenderedMessage().equals("")) {
            result.append("<message><![CDATA[\r\n");
            Transform.appendEscapingCDATA(result, event.getRenderedMessage());
            result.append("]]></message>\r\n");
        }

        if (event.getThrowableInformation() != null) {
            // Each stack-trace line goes on its own line inside a single CDATA block.
            String[] throwableStrings = event.getThrowableStrRep();
            result.append("<throwable><![CDATA[\r\n");

            for (String line : throwableStrings) {
                Transform.appendEscapingCDATA(result, line);
                result.append("\r\n");
            }

            result.append("]]></throwable>\r\n");
        }
        
        Map<String,Object> properties = event.getProperties();
        if (properties != null) {
        	Iterator<String> keys = properties.keySet().iterator();
        	
        	while (keys.hasNext()) {
        		String key = keys.next();
        		
        		result.append("<");
        		result.append(Transform.escapeTags(key));
        		result.append("><![CDATA[\r\n");
        		
        		// A null property value still yields an empty element, so every key appears in the
        		// output.
        		if (properties.get(key) != null) {
        			result.append(Transform.escapeTags(properties.get(key).toString()));
        		}
        		
        		result.append("]]></");
        		result.append(Transform.escapeTags(key));
        		result.append(">\r\n");
        	}
        }
 
        result.append("</log>\r\n\r\n");
        
        return result.toString();
    }

    /**
     * Returning false tells log4j that this layout writes the throwable itself, so appenders do
     * not add the stack trace a second time.
     */
    public boolean ignoresThrowable() {
        return false;
    }

    public void activateOptions() {}
}
