package wdf.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.core.framework.db.FCQueryResult;
import wdf.util.FCUtilities;

/**
 * Common base for business objects: named string parameters,
 * binary object parameters, named object stores and properties.
 */
public class BUObject extends BUObjectBase implements Serializable {

	/**
	 * The logger is static, so each new instance replaces the shared logger.
	 */
	static Logger logger;

	/* custom field names / types */
	public int[] paramTypes = null;
	public String[] paramNames = null;

	public String[] objectNames = null;

	/**
	 * Names of the object stores
	 */
	public String[] objectStoreNames = null;
	protected int warning = 0;
	/*
	 * The object this object is attached to.
	 */
	protected transient BUObject theObject = null;
	
	/**
	 * Named properties, including the result code
	 */
	protected HashMap oProperties = null;

	public BUObject() {
		super();
		logger = Logger.getLogger(this.getClass());
		oProperties = new HashMap();
		// getResultCode unboxes this entry, so it has to exist from construction on.
		setResultCode(0);
	}

	/**
	 * Add object to objectStore.
	 *
	 * @param s String
	 * @param o Object
	 * @return Object
	 */
	public Object addObject(String s, Object o) {
		// An unknown name gives index -1, which the index overload turns into a null return.
		return this.addObject(this.getObjectStoreNumber(s), o);
	}

	/**
	 * Add object to objectStore.
	 *
	 * @param i int
	 * @param o Object
	 * @return Object
	 */
	public Object addObject(int i, Object o) {
		// A bad index or a missing store array returns null instead of throwing.
		try {
			objectStore[i].add(o);
			return o;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Clear contents of all object stores in object
	 */
	public void clearAllObjectStores() {
		try {
			for (int i = 0; i < objectStore.length; i++) {
				clearObjectStore(i);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Initialises parameters to empty string
	 */
	public void clearAllParameters() {
		try {
			// A null parameter array is caught and reported on standard error.
			for (int i = 0; i < theParameters.length; i++)
				theParameters[i] = "";
		}
		catch (Exception e) {
			System.err.println("Exception clearing parameters");
		}
	}

	public void clearObjectStore(String s) {
		this.clearObjectStore(this.getObjectStoreNumber(s));
	}

	public void clearObjectStore(int i) {
		try {
			objectStore[i].clear();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns a copy of this object
	 *
	 * @return the copy, or null if it cannot be created
	 */
	public Object clone() {
		try {
			// Needs a public no-argument constructor; without one the result is null.
			BUObject o = (BUObject) getClass().newInstance();
			o.copy(this);
			return o;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shallow Copy object passed in
	 *
	 * @param src the object to copy from
	 */
	public void copy(BUObject src) 
	{
		/*
		 *  src - [base]: theParameters
		 *      - [base]: theObjects
		 *      - paramNames
		 *      - paramTypes
		 *      - objectNames
		 *      - objectStoreNames, objectStore[n][m]
		 *      - warning
		 *  dst - [base]: theParameters
		 *      - [base]: theObjects
		 *      - paramNames
		 *      - paramTypes
		 *      - objectNames
		 *      - objectStoreNames, objectStore[n][m]
		 *      - warning
		 */
		int      srcTheParametersLength = 0;
		int      srcParamTypesLength    = 0;
		int      srcParamNamesLength    = 0;
		int      dstTheParametersLength = 0;
		int      dstParamTypesLength    = 0;
		int      dstParamNamesLength    = 0;
		int      srcObjectsLength       = 0;
		int      srcObjectNamesLength   = 0;
		int      dstObjectsLength       = 0;
		int      dstObjectNamesLength   = 0;
				 
		int      copySizeTheParameters  = 0;
		int      copySizeParamTypes     = 0;
		int      copySizeParamNames     = 0;
		int      copySizeTheObjects     = 0;
				 
		// Nothing is copied when src is null or equal to this object.
		if (src != null && !super.equals(src))
		{
			try
			{
				srcTheParametersLength = src.theParameters.length;
				srcParamTypesLength    = src.paramTypes.length;
				srcParamNamesLength    = src.paramNames.length;
				dstTheParametersLength = this.theParameters.length;
				dstParamTypesLength    = this.paramTypes.length;
				dstParamNamesLength    = this.paramNames.length;

				// Destination arrays only grow. With 5 slots here and 3 in src, slots 3 and 4 keep
				// their old values.
				if (dstTheParametersLength < srcTheParametersLength)
				{
					this.theParameters = new String[srcTheParametersLength];
				}
				if (dstParamTypesLength < srcParamTypesLength)
				{
					this.paramTypes = new int[srcParamTypesLength];
				}
				if (dstParamNamesLength < srcParamNamesLength)
				{
					this.paramNames = new String[srcParamNamesLength];
				}

				for (int i = 0; i < srcTheParametersLength; i++)
				{
					this.theParameters[i] = src.theParameters[i];
				}
				for (int i = 0; i < srcParamTypesLength; i++)
				{
					this.paramTypes[i] = src.paramTypes[i];
				}
				for (int i = 0; i < srcParamNamesLength; i++)
				{
					this.paramNames[i] = src.paramNames[i];
				}

				// Objects are copied only when this object already has an object array.
				if (this.theObjects != null)
				{
					srcObjectsLength     = src.getObjectCount();
					// The name count is taken from the object count, so src's objectNames must be
					// at least as long as its theObjects.
					srcObjectNamesLength = src.getObjectCount();
					dstObjectsLength     = this.getObjectCount();
					dstObjectNamesLength = this.getObjectCount();

					if (dstObjectsLength < srcObjectsLength)
					{
						this.theObjects = new Object[srcObjectsLength];
					}
					if (dstObjectNamesLength < srcObjectNamesLength)
					{
						this.objectNames = new String[srcObjectNamesLength];
					}

					for (int i = 0; i < srcObjectsLength; i++)
					{
						// A shallow copy: both objects share the same byte arrays.
						this.theObjects[i] = src.theObjects[i];
					}
					for (int i = 0; i < srcObjectNamesLength; i++)
					{
						this.objectNames[i] = src.objectNames[i];
					}
				}
			}
			catch (Exception e)
			{
				logger.error("Exception copying " + this.toString() + " from " + src);
				e.printStackTrace();
			}
			// Runs even after an exception above, so a partly failed copy still copies the stores
			// and the warning.
			this.copyObjectStores(src);

			this.warning = src.getWarning();
		}
	}

	/**
	 * Shallow Copy ObjectStores from object passed in
	 *
	 * @param src the object to copy from
	 */
	public void copyObjectStores(BUObject src) {

		List list = null;
		Object[] oa = null;
		int srcObjectNamesLength = 0;

		if (src != null && src.objectStoreNames != null) {

			srcObjectNamesLength = src.objectStoreNames.length;

			// Stores are rebuilt only when this object has fewer names than src. Otherwise the
			// existing names are kept and the lists are cleared.
			if( this.objectStoreNames == null || this.objectStoreNames.length < srcObjectNamesLength)
			{
				this.objectStoreNames = new String[srcObjectNamesLength];
				this.objectStore = new ArrayList[srcObjectNamesLength];
				
				for (int i = 0; i < srcObjectNamesLength; i++)
				{
					this.objectStoreNames[i] = new String(src.objectStoreNames[i]);
				}
				for (int i = 0; i < srcObjectNamesLength; i++)
				{
					this.objectStore[i] = new ArrayList();
				}				
			}

			try {
				this.clearAllObjectStores();
				for (int i = 0; i < srcObjectNamesLength; i++) {
					// Looks up src by this object's names, so stores are matched by name rather
					// than by position.
					list = src.getObjectStore(objectStoreNames[i]);
					if (list != null && list.size() > 0) {
						oa = new Object[list.size()];
						list.toArray(oa);
						for (int j = 0; j < oa.length; j++) {
							// The elements are shared, not copied.
							this.addObject(objectStoreNames[i], oa[j]);
						}
					}
				}
			}
			catch (Exception e) {
				logger.error("Exception copying object stores" + e);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Gets the object this object is attached to
	 *
	 * @return The subscriptionObject value
	 */
	public BUObject getSubscriptionObject() {
		return theObject;
	}

	/**
	 * Index of the parameter with the given name, ignoring case
	 *
	 * @param s parameter name
	 * @return the index, or -1 if not found
	 */
	public int getNamedParameter(String s) {
		try {
			for (int i = 0; i < paramNames.length; i++) {
				// Matching ignores case. A null name is caught and gives -1.
				if (paramNames[i].toUpperCase().equals(s.toUpperCase())) {
					return i;
				}
			}
			return -1;
		}
		catch (Exception e) {
			return -1;
		}
	}

	public int getNamedObjectParameter(String s) {
		try {
			for (int i = 0; i < objectNames.length; i++) {
				// Object names match case-sensitively, unlike parameter and store names.
				if (objectNames[i].equals(s)) {
					return i;
				}
			}
			return -1;
		}
		catch (Exception e) {
			return -1;
		}
	}

	public int getObjectCount() {

		try {
			// Returns 0 when there is no object array.
			return theObjects.length;
		}
		catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Gets the named object store
	 *
	 * @param name store name
	 * @return The objectStore value, or null if not found
	 */
	public List getObjectStore(String name) {
		try {
			// An unknown name indexes -1, which is caught, so null is returned.
			return objectStore[getObjectStoreNumber(name)];
		}
		catch (Exception e) {
			return null;
		}
	}

	public List getObjectStore(int idx) {
		try {
			return objectStore[idx];
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Index of the object store with the given name, ignoring case
	 *
	 * @param s store name
	 * @return the index, or -1 if not found
	 */
	public int getObjectStoreNumber(String s) {
		try {
			for (int i = 0; i < objectStoreNames.length; i++) {
				if (objectStoreNames[i].equalsIgnoreCase(s))
					return i;
			}
			return -1;
		}
		catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns parameter count or 0 if null
	 *
	 * @return int
	 */
	public int getParamCount() {
		// Counts names, not values.
		if (paramNames != null) {
			return paramNames.length;
		}
		else {
			return 0;
		}
	}

	public String getParameter(int i) {
		try {
			return theParameters[i];
		}
		catch (Exception e) {
			return null;
		}
	}

	public String getParameter(String s) {
		return getParameter(this.getNamedParameter(s));
	}

	public String getParameterName(int i) {
		try {
			return paramNames[i];
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * SQL type of the parameter, VARCHAR if unknown
	 *
	 * @param i parameter index
	 * @return the java.sql.Types value
	 */
	public int getParameterType(int i) {
		try {
			return paramTypes[i];
		}
		catch (Exception e) {
			// Any invalid index, including -1 from a failed name lookup, gives VARCHAR.
			return java.sql.Types.VARCHAR;
		}
	}

	public int getWarning() {
		return warning;
	}

	/**
	 * Remove object from objectStore.
	 *
	 * @param s String
	 * @param o Object
	 * @return Object
	 */
	public Object removeObject(String s, Object o) {
		return this.removeObject(this.getObjectStoreNumber(s), o);
	}

	/**
	 * Remove object from objectStore.
	 *
	 * @param i int
	 * @param o Object
	 * @return Object
	 */
	public Object removeObject(int i, Object o) {
		try {
			// Removes the first equal element. o is returned even when it was absent; null means a
			// bad index.
			if (objectStore[i].indexOf(o) >= 0) {
				objectStore[i].remove(o);
			}
			return o;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces the named object store
	 *
	 * @param name store name
	 * @param v The new objectStore value
	 */
	public void setObjectStore(String name, ArrayList v) {
		try {
			// Installs the given list itself. An unknown name or a null list changes nothing.
			if (v != null)
				objectStore[getObjectStoreNumber(name)] = v;
		}
		catch (Exception e) {
		}
	}

	public void setParameter(int i, String s) {
		try {
			// An invalid index is ignored, so setting a parameter by an unknown name does nothing.
			theParameters[i] = s;
		}
		catch (Exception e) {
		}
	}

	public void setParameter(String f, String v) {
		this.setParameter(this.getNamedParameter(f), v);
	}

	public void setObjectParameter(String f, byte[] ba) {
		this.setObjectParameter(this.getNamedObjectParameter(f), ba);
	}

	public void setObjectParameter(int i, byte[] ba) {
		try {
			theObjects[i] = ba;
		}
		catch (Exception e) {
		}
	}

	/**
	 * Sets parameters from a map of names to string values
	 *
	 * @param h parameter names and values
	 */
	public void setParametersFromHash(HashMap h) {

		String paramName = null;
		String paramValue = null;

		int paramType = 0;

		for (Iterator iter = h.keySet().iterator(); iter.hasNext(); ) {
			paramName = (String) iter.next();
			// Every value must be a String. Any other type throws ClassCastException out of the
			// loop.
			paramValue = (String) h.get(paramName);
			paramType = getParameterType(this.getNamedParameter(paramName));

			// Non-empty DATE values are normalised through toSetDateFormat and then
			// toDateLongFormat.
			if (paramValue != null && !paramValue.equals("") && paramType == java.sql.Types.DATE) {
				paramValue = "" + FCUtilities.toDateLongFormat("" + FCUtilities.toSetDateFormat(paramValue));
			}
			this.setParameter(paramName, paramValue);
		}
	}

	/**
	 * Sets parameters from the columns of a query result
	 *
	 * @param resultlist the query result row
	 */
	public void setParametersFromResult(FCQueryResult resultlist) {

		String fieldName = null;
		int columType = 0;
		String fieldValue = null;
		int paramType = 0;

		try {
			for (int i = 0; i < resultlist.getResultSetMetaData().getColumnCount(); i++) {
				fieldName = resultlist.getResultSetMetaData().getColumnName(i + 1);
				columType = resultlist.getResultSetMetaData().getColumnType(i + 1);

				// Binary columns become object parameters. Every other column value is expected to
				// be a String.
				if (columType != java.sql.Types.BLOB && columType != java.sql.Types.LONGVARBINARY && columType != java.sql.Types.VARBINARY) {
					fieldValue = (String) resultlist.get(resultlist.getColumnIndex(fieldName));
					paramType = getParameterType(this.getNamedParameter(fieldName));

					if (paramType == java.sql.Types.DATE)
						fieldValue = "" + FCUtilities.toDateLongFormat(fieldValue);
					else if (paramType == java.sql.Types.TIMESTAMP)
						fieldValue = "" + FCUtilities.toDateTimeLongFormat(fieldValue);

					this.setParameter(fieldName.toUpperCase(), fieldValue);
				}
				else {

					// binary column, stored as an object parameter
					setObjectParameter(fieldName.toUpperCase(), (byte[]) resultlist.get(resultlist.getColumnIndex(fieldName)));
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the warning value
	 *
	 * @param i The new warning value
	 */
	public void setWarning(int i) {
		this.warning = i;
	}

	/**
	 * Set the result code for a service
	 *
	 * @param c The new resultCode value
	 */
	public void setResultCode(int c) {
		// Stored as an Integer, which getResultCode casts back.
		oProperties.put("RESULTCODE", new Integer(c));
	}

	/**
	 * Get the result code for a service
	 *
	 * @return the result code
	 */

	public int getResultCode() {

		Integer i = (Integer) oProperties.get("RESULTCODE");

		// Unboxing throws NullPointerException if the entry has been removed.
		return i;

	}

	/**
	 * Add a property to hash
	 *
	 * @param key java.lang.String
	 * @param value java.lang.String
	 */

	public void setProperty(String key, String value) {
		// Shares the map with RESULTCODE. A String stored under that key makes getResultCode throw
		// ClassCastException.
		oProperties.put(key, value);
	}

	/**
	 * Get value of the property in the hash
	 *
	 * @param key java.lang.String
	 */

	public String getProperty(String key) {
		return (String) oProperties.get(key);
	}

	/**
	 * Number of object stores
	 *
	 * @return the count, or 0 if there are none
	 */
	public int getObjectStoreLength() {
		if(this.objectStoreNames != null&&this.objectStoreNames.length>0)
		{    
		return this.objectStoreNames.length ;
		}
		return 0;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		String s = "";

		try {
			s = this.getClass().getName() + "@" + this.hashCode() + "\r\n\t";
			// paramNames and paramTypes must be at least as long as theParameters. An exception
			// ends the text at the last complete entry.
			for (int i = 0; i < theParameters.length; i++) {
				s += paramNames[i] + "= " + theParameters[i] + "|   ";

				if (paramTypes[i] == java.sql.Types.DATE) {
					s += " DATE= " + FCUtilities.toLongDate(theParameters[i]);
				}
			}
		}
		catch (Exception e) {
		}
		return s;
	}

	public Object getObject(int i) {
		try {
			return theObjects[i];
		}
		catch (Exception e) {
			return null;
		}
	}

}
