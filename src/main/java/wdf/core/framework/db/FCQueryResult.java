/*
 * Holds one result row as a list of column values in column order, with column names cached from
 * JDBC metadata for lookup by name. setResultSetMetaData must run before any name lookup; until
 * then getColumnIndex returns -1 and getColumnName returns null. The typed getters are plain casts
 * of the stored element and throw ClassCastException when the stored type differs.
 */
package wdf.core.framework.db;

import java.sql.Blob;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

public class FCQueryResult extends ArrayList {

    protected ResultSetMetaData rsdata;

    String[] columnNames = null;

    public FCQueryResult() {
        super();
    }

    public String getString(String name) {
        // Matching is case-insensitive, so lowering the name does not change the result; an
        // unknown name yields -1, and get then throws.
        return (String) this.get(getColumnIndex(name.toLowerCase()));
    }

    public String getString(int index) {
        return (String) this.get(index);
    }

    public byte[] getBytes(int index) {
        return (byte[]) this.get(index);
    }

    public Blob getBlob(int index) {
        return (Blob) this.get(index);
    }

    public void updateBlob(Blob blob, byte[] rawdata) {
    }

    public void setResultSetMetaData(ResultSetMetaData data) {
        try {
            // JDBC columns are 1-based, hence i + 1; names are stored in upper case. If a metadata
            // call fails, the exception is swallowed, entries after the failure stay null, and
            // rsdata is still set.
            columnNames = new String[data.getColumnCount()];
            for (int i = 0; i < columnNames.length; i++) {
                columnNames[i] = data.getColumnName(i + 1).toUpperCase();
            }
        } catch (Exception e) {
        }
        this.rsdata = data;
    }

    public ResultSetMetaData getResultSetMetaData() {
        return rsdata;
    }

    public String getColumnName(int i) {
        try {
            return columnNames[i];
        } catch (Exception e) {
            return null;
        }
    }

    public int getColumnIndex(String s) {
        try {
            // A null array or a null entry throws inside the try and is reported as -1, the same
            // as not found.
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].equalsIgnoreCase(s)) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

}
