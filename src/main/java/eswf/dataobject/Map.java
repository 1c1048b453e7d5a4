/*
 * Wraps a java.util.Map with String keys so that Rhino scripts read and write its entries as
 * properties. Access by name or by numeric index (turned into a string key) goes to the map first
 * and falls back to ScriptableObject properties. Function values assigned from scripts go to
 * property slots rather than the map. Reads swap plain maps and lists for the Map and List
 * wrappers and store them back, while writes narrow whole-number Doubles to Integer and unwrap
 * NativeJavaObject. Missing names read as null to scripts, except names of public methods.
 */
package eswf.dataobject;

import eswf.managers.ScriptManager;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.UniqueTag;

public class Map extends ScriptableObject implements java.util.Map<String, Object>, Externalizable {
	private static final long serialVersionUID = 1130431060640433152L;
	/**
	 * May be the same instance as another wrapper's map or a map the caller passed in, so changes
	 * show through both.
	 */
	private java.util.Map<String, Object> map;

	public Map() {
		map = new HashMap<String, Object>();
		//setting up prototype and scope for javascript
		prepareScript();
	}

	/**
	 * Holds all public methods, inherited ones included, collected once; isMethodName compares
	 * names only, ignoring parameters.
	 */
	private static Method[] methods = Map.class.getMethods();

	private static boolean isMethodName(String name) {
		for (Method m : methods)
			if (m.getName().equals(name)) {
				return true;
			}
		return false;
	}

	/**
	 * A null or non-map source gets a new empty HashMap.
	 */
	public Map(Object source) {
		if (source == null) {
			map = new HashMap<String, Object>();
		} else if ((source instanceof java.util.Map)) {
			if (source instanceof Map) {
				map = ((Map) source).map;
			} else {
				map = (java.util.Map) source;
			}
		} else {
			map = new HashMap<String, Object>();
		}
		//setting up prototype and scope for javascript
		prepareScript();
	}

	public void clear() {
		map.clear();
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/**
	 * Index 3 becomes the key "3", matching how put(int, ...) stores entries.
	 */
	public void delete(int index) {
		String key = String.valueOf(index);
		if (map.containsKey(key))
			map.remove(key);
		else
			super.delete(key);
	}

	public void delete(String name) {
		if (map.containsKey(name))
			map.remove(name);
		else
			super.delete(name);
	}

	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		return map.entrySet();
	}

	public boolean equals(Object object) {
		return map.equals(object);
	}

	public Object get(int index, Scriptable scope) {
		String key = String.valueOf(index);
		if (containsKey(key))
			return get(key);
		else
			return super.get(key, scope);
	}

	/**
	 * The entry is removed and stored again under key.toString(), so a wrapped value always sits
	 * under a String key; a stored Undefined reads as null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object get(Object key) {
		if (key == null)
			return null;
		Object item = map.get(key);
		if (item instanceof java.util.Map) {
			if (!(item instanceof Map)) {
				Map wrapped = new Map(item);
				map.remove(key);
				map.put(key.toString(), wrapped);
				return wrapped;
			} else {
				Map wrapped = ((Map) item);
				if (!wrapped.isPreparedScript()) {
					wrapped.prepareScript();
				}
			}
		}
		if (item instanceof java.util.List) {
			if (!(item instanceof List)) {
				List wrapped = new List(item);
				map.remove(key);
				map.put(key.toString(), wrapped);
				return wrapped;
			} else {
				List wrapped = ((List) item);
				if (!wrapped.isPreparedScript()) {
					wrapped.prepareScript();
				}
			}
		}
		if (item instanceof Undefined)
			return null;
		return item;
	}

	/**
	 * Rhino keeps searching the prototype chain only while a lookup returns NOT_FOUND, so that
	 * marker is kept for method names, letting jsFunction_ methods resolve, and turned into null
	 * for all other names.
	 */
	public Object get(String name, Scriptable scope) {
		Object result = null;
		if (containsKey(name))
			result = get(name);
		else {
			result = super.get(name, scope);
		}
		if ((result instanceof Undefined)) {
			return null;
		}
		if ((result != null) && (result.equals(UniqueTag.NOT_FOUND))
				&& (!isMethodName(name))) {
			return null;
		}
		return result;
	}

	public boolean isPreparedScript() {
		return ((super.getPrototype() != null) && (super.getParentScope() != null));
	}

	public void prepareScript() {
		this.setParentScope(ScriptManager.getScope());
		this.setPrototype(ScriptManager.getPrototype("Map"));
	}

	public String getClassName() {
		return "Map";
	}

	public int hashCode() {
		return map.hashCode();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void jsFunction_clear() {
		map.clear();
	}

	public boolean jsFunction_containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean jsFunction_containsValue(Object value) {
		return map.containsValue(value);
	}

	public Set<java.util.Map.Entry<String, Object>> jsFunction_entrySet() {
		return map.entrySet();
	}

	public boolean jsFunction_equals(Object object) {
		return map.equals(object);
	}

	public Object jsFunction_get(Object key) {
		return get(key);
	}

	public boolean jsFunction_isEmpty() {
		return map.isEmpty();
	}

	public Set<String> jsFunction_keySet() {
		return map.keySet();
	}

	public Object jsFunction_put(String key, Object value) {
		return put(key, value);
	}

	@SuppressWarnings("unchecked")
	public void jsFunction_putAll(Object entries) {
		map.putAll((java.util.Map<? extends String, ? extends Object>) entries);
	}

	public Object jsFunction_remove(Object key) {
		return map.remove(key);
	}

	public int jsFunction_size() {
		return map.size();
	}

	public Collection<Object> jsFunction_values() {
		return map.values();
	}

	public String jsFunction_toString() {
		return map.toString();
	}

	public Set<String> keySet() {
		return map.keySet();
	}

	/**
	 * Stores under the decimal string of the index, with none of the value conversion that
	 * put(String, Object) applies.
	 */
	public void put(int index, Scriptable scope, Object value) {
		map.put(String.valueOf(index), value);
	}

	/**
	 * Undefined is stored as null. The value 3.0 is stored as Integer 3, 3.5 stays a Double, and
	 * 1e10 stays a Double because intValue saturates at Integer.MAX_VALUE, which does not equal
	 * it.
	 */
	public Object put(String key, Object value) {
		Object putValue = null;
		if (!(value instanceof Undefined)) {
			if (value instanceof Double) {
				Double number = (Double)value;
				int asInt = number.intValue();
				if (asInt == number.doubleValue()) {
					putValue = asInt;
				} else {
					putValue = number;
				}
			} else if (value instanceof NativeJavaObject) {
				putValue = ((NativeJavaObject) value).unwrap();
			} else {
				putValue = value;
			}
		}
		return map.put(key, putValue);
	}

	/**
	 * Functions become plain properties so script-defined methods stay callable without entering
	 * the map; other values are converted as in put(String, Object).
	 */
	public void put(String name, Scriptable scope, Object object) {
		Object value = null;
		if (!((object instanceof Undefined))) {
			if ((object instanceof Function)) {
				super.put(name, scope, object);
				return;
			} else if (object instanceof Double) {
				Double number = (Double)object;
				int asInt = number.intValue();
				if (asInt == number.doubleValue()) {
					value = asInt;
				} else {
					value = number;
				}
			} else if (object instanceof NativeJavaObject) {
				value = ((NativeJavaObject) object).unwrap();
			} else {
				value = object;
			}
		}
		map.put(name, value);
	}

	public void putAll(
			java.util.Map<? extends String, ? extends Object> entries) {
		map.putAll(entries);
	}

	public Object remove(Object key) {
		return map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public String toString() {
		return map.toString();
	}

	public Collection<Object> values() {
		return map.values();
	}

	/**
	 * Entries are merged into the existing map, which the no-arg constructor leaves empty; a
	 * non-map value is ignored.
	 */
	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		Object o = in.readObject();
		if (o instanceof java.util.Map) {
			map.putAll((java.util.Map<? extends String, ? extends Object>) o);
		}
	}

	/**
	 * Copying into a HashMap means the written object is a HashMap whatever type backs this
	 * wrapper; the values themselves are written as they are.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		java.util.Map<String, Object> target = new HashMap<String, Object>();
		target.putAll(map);
		out.writeObject(target);
	}
}
