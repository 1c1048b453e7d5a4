/*
 * Loads a properties file into a map of key/value entries that callers query by key. The
 * constructor only records the file, and reload() must run before any lookup, because the map
 * stays null until then. reload() also stores the file's modification time, and isModified()
 * compares it with the current one so a caller can decide when to reload.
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
 * FCConfigTable.java is responsible for parsing the property files. The
 * properties are stored in a hashtable to be easily queried.
 * 
 */
public class FCConfigTable {

    /**
     * Pairs a property name with its value; the class is not static, so each entry keeps a
     * reference to its table.
     */
    public class TableEntry {

        String key;

        String value;

        public TableEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public String getKey() {
            return this.key;
        }

        public String toString() {
            return this.key + " = " + this.value;
        }

    }

    private File configFile;

    private long lastModified;

    private HashMap configTable;

    public FCConfigTable(File configFile) throws IOException {
        this.configFile = configFile;
        // Starting at -1 makes isModified() report true before the first reload().
        this.lastModified = -1;

    }

    public String getKey(String key) {
        TableEntry entry = (TableEntry) configTable.get(key);
        if (entry != null) {
            // The stored key always equals the lookup key, so this returns the key when present
            // and null otherwise, acting as a presence test.
            return entry.getKey();
        }
        return null;
    }

    public String getValue(String key) {
        TableEntry entry = (TableEntry) configTable.get(key);
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }

    public boolean hasEntry(String key) {
        return configTable.containsKey(key);
    }

    public boolean isModified() {
        // File.lastModified() is 0 for a missing file, so deleting the file after a load also
        // counts as modified.
        return lastModified != configFile.lastModified();
    }

    protected HashMap parseRawTable(Properties properties) {
        HashMap table = new HashMap(properties.size());
        String key = null;
        String value = null;
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
            key = (String) iter.next();
            value = properties.getProperty(key);
            TableEntry entry = new TableEntry(key, value);
            table.put(key, entry);
        }
        return table;
    }

    public void reload() throws Exception {
        InputStream inStream = new BufferedInputStream(new FileInputStream(
                configFile));
        Properties properties = new Properties();
        properties.load(inStream);
        // The whole map is swapped for a new one rather than updated, so keys removed from the
        // file disappear after reload.
        configTable = parseRawTable(properties);
        lastModified = configFile.lastModified();
        inStream.close();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = configTable.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            TableEntry entry = (TableEntry) configTable.get(key);
            // Each line reads "key = key, value", since the entry's key repeats the map key.
            sb.append(key + " = " + entry.getKey() + ", " + entry.getValue()
                    + '\n');
        }
        return sb.toString();
    }
}
