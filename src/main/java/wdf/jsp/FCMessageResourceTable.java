/*
 * Loads a properties file of messages into a map keyed by message key, built the same way as
 * FCConfigTable. The constructor only stores the file, so reload() must be called before
 * getMessage, getMessageKey or hasEntry, which otherwise find the map still null. reload() records
 * the file's modification time and isModified() compares it with the file's current one, letting a
 * caller reload only after the file changes.
 */
package wdf.jsp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * FCMessageResourceTable.java is responsible for getting message from
 * property file and parsing the property files. The properties are stored in a
 * hashtable to be easily queried. 
 * 
 */
public class FCMessageResourceTable {

    /**
     * Holds one message key with its text; each entry keeps a reference to the enclosing table
     * since the class is not static.
     */
    public class TableEntry {
        String messageKey;

        String message;

        public TableEntry(String messageKey, String message) {
            this.messageKey = messageKey;
            this.message = message;
        }

        public String getMessageKey() {
            return this.messageKey;
        }

        public String getMessage() {
            return this.message;
        }

        public String toString() {
            return this.messageKey + " = " + this.message;
        }

    }

    private File resourceFile;

    private long lastModified;

    private HashMap resourceTable;

    public FCMessageResourceTable(File resourceFile) throws IOException {
        this.resourceFile = resourceFile;
        // Starting at -1 makes isModified() report true before the first reload().
        this.lastModified = -1;

    }

    // Get the key string of the given message key.
    public String getMessageKey(String key) {
        TableEntry entry = (TableEntry) resourceTable.get(key);
        if (entry != null) {
            // Returns the stored key, which equals the argument, so this doubles as a presence
            // check; null means no such message.
            return entry.getMessageKey();
        }
        return null;
    }

    // Get the message string of the given message key.
    public String getMessage(String key) {
        TableEntry entry = (TableEntry) resourceTable.get(key);
        if (entry != null) {
            return entry.getMessage();
        }
        return null;
    }

    public boolean hasEntry(String key) {
        return resourceTable.containsKey(key);
    }

    public boolean isModified() {
        // A file deleted after loading reports 0 from File.lastModified(), which also counts as
        // modified.
        return lastModified != resourceFile.lastModified();
    }

    // Parse the loaded properties and store the entries in a hashtable.
    protected HashMap parseRawTable(Properties properties) {
        // Sized to the property count; every property becomes one entry, and Properties keys are
        // unique, so none overwrite each other.
        HashMap table = new HashMap(properties.size());
        String messageKey = null;
        String message = null;
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
            messageKey = (String) iter.next();
            message = properties.getProperty(messageKey);
            TableEntry entry = new TableEntry(messageKey, message);
            table.put(messageKey, entry);
        }
        return table;
    }

    public void reload() throws Exception {
        InputStream inStream = new BufferedInputStream(new FileInputStream(
                resourceFile));
        Properties properties = new Properties();
        properties.load(inStream);
        // The previous map is replaced whole, so messages removed from the file vanish after
        // reload.
        resourceTable = parseRawTable(properties);
        lastModified = resourceFile.lastModified();
        inStream.close();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = resourceTable.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            TableEntry entry = (TableEntry) resourceTable.get(key);
            // Prints "key = key, message" for each entry, one per line, in the map's own iteration
            // order.
            sb.append(key + " = " + entry.getMessageKey() + ", "
                    + entry.getMessage() + '\n');
        }
        return sb.toString();
    }
}
