/*
 * Map-backed record that holds column values under lowercase keys. Its typed getters lowercase the
 * requested key and convert the stored value through its string form. put stores whole-number
 * doubles as Integer. It also keeps named lists in a lazily created objectStore map: addObject and
 * getObjectStore create that map on first use, while setObjectStore and removeObjectStore read it
 * directly and need the named list to exist already.
 */
package wdf.dataobject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.core.framework.db.FCQueryResult;
import wdf.util.FCUtilities;

public class BUMapObject extends HashMap {

	/**
	 * Static, so each constructor call replaces it with a logger for that instance's class.
	 */
	static Logger logger;

	/**
	 * Named lists of objects
	 */
	protected HashMap objectStore = null;

	public BUMapObject() {
		super();
		logger = Logger.getLogger(this.getClass());
	}

	public BUMapObject(int initialCapacity) {
		super(initialCapacity);
		logger = Logger.getLogger(this.getClass());
	}

	public BUMapObject(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
		logger = Logger.getLogger(this.getClass());
	}

	/**
	 * A null map gives an empty object rather than an exception.
	 */
	public BUMapObject(java.util.Map m) {

		logger = Logger.getLogger(this.getClass());

		if (m == null) {
			return;
		}
		putAll(m);
	}

	public Object put(Object key, Object value) {
		// whole-number doubles are stored as Integer
		if (value instanceof Double) {
			// Example: 3.0 has intValue 3 and 3 == 3.0, so Integer 3 is stored, while 3.5 stays a
			// Double. Values beyond int range are clamped by intValue, fail the check and also
			// stay Double.
			Double d = (Double) value;
			int i = d.intValue();
			if (i == d.doubleValue()) {
				return super.put(key, i);
			}
			else {
				return super.put(key, d);
			}
		}
		else {
			return super.put(key, value);
		}
	}

	/**
	 * Copies each column into the map under its lowercase name, using super.put so doubles are not
	 * converted. Metadata is 1-based and the row list 0-based; a column missing from the cached
	 * names gives index -1, get throws, and the catch prints the trace and skips the remaining
	 * columns.
	 */
	public void setParametersFromResult(FCQueryResult resultlist) {

		String fieldName = null;
		Object fieldValue = null;

		try {
			for (int i = 0; i < resultlist.getResultSetMetaData().getColumnCount(); i++) {
				fieldName = resultlist.getResultSetMetaData().getColumnName(i + 1);
				fieldValue = resultlist.get(resultlist.getColumnIndex(fieldName));
				super.put(fieldName.toLowerCase(), fieldValue);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always installs a new empty list, replacing any existing store with that name.
	 */
	public void createObjectStore(String storeName) {
		if (objectStore == null) {
			objectStore = new HashMap();
			objectStore.put(storeName, new ArrayList());
		}
		else {
			objectStore.put(storeName, new ArrayList());
		}

	}

	public void addObject(String storeName, Object obj) {
		if (objectStore == null) {
			objectStore = new HashMap();
		}
		// Creates the named list on the first add.
		if (!objectStore.containsKey(storeName))
			objectStore.put(storeName, new ArrayList());
		List list = (ArrayList) objectStore.get(storeName);
		System.out.println("list" + list);
		list.add(obj);
	}

	/**
	 * The named list is created only when the whole map is absent; with an existing map, an
	 * unknown name returns null.
	 */
	public List getObjectStore(String storeName) {
		if (objectStore == null) {
			objectStore = new HashMap();
			objectStore.put(storeName, new ArrayList());
		}
		return (ArrayList) objectStore.get(storeName);
	}

	public void setObjectStore(String storeName, List obj) {
		// Replaces the list's contents in place, so references held to the store's list stay
		// valid.
		List list = (ArrayList) objectStore.get(storeName);
		// A copy, so that the store's own list given back here keeps its contents.
		obj = new ArrayList(obj);
		list.clear();
		for (int i = 0; i < obj.size(); i++) {
			list.add(obj.get(i));
		}
	}

	/**
	 * Empties the list but keeps its name in the store.
	 */
	public void removeObjectStore(String storeName) {
		List list = (ArrayList) objectStore.get(storeName);
		list.clear();
	}

	/**
	 * Keys are lowercased to match how setParametersFromResult stores them, so a mixed-case key
	 * added through put is not found here.
	 */
	public String getString(String key) {
		return super.get(key.toLowerCase()) == null
				? null : String.valueOf(super.get(key.toLowerCase()));
	}

	public Object getObject(String key) {
		return super.get(key.toLowerCase()) == null
				? null : super.get(key.toLowerCase());
	}

	/**
	 * A missing key gives 0; otherwise the value's string form, e.g. Integer 7 as "7", is passed
	 * to FCUtilities.toInt.
	 */
	public int getInt(String key) {
		return super.get(key.toLowerCase()) == null
				? 0 : FCUtilities.toInt(String.valueOf(super.get(key.toLowerCase())));
	}

	public long getLong(String key) {
		return super.get(key.toLowerCase()) == null
				? 0l : FCUtilities.toLong(String.valueOf(super.get(key.toLowerCase())));
	}

	public double getDouble(String key) {
		return super.get(key.toLowerCase()) == null
				? 0d : FCUtilities.toDouble(String.valueOf(super.get(key.toLowerCase())));
	}

	public Date getDate(String key) {
		return super.get(key.toLowerCase()) == null
				? null : FCUtilities.toDate(String.valueOf(super.get(key.toLowerCase())));
	}

	/**
	 * A missing key gives null; any other value is passed as-is to FCUtilities.objectToByteArray.
	 */
	public byte[] getBytes(String key) {
		return super.get(key.toLowerCase()) == null
				? null : FCUtilities.objectToByteArray(super.get(key.toLowerCase()));
	}

}
