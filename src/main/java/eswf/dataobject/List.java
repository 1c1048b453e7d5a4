/*
 * Wraps a java.util.List so that Rhino scripts and Java code share one backing list. The
 * java.util.List methods and the jsFunction_ methods delegate to it, and Rhino's indexed get, put
 * and delete map digit-only property names onto list positions, falling back to ordinary
 * ScriptableObject properties otherwise. Reading an element swaps plain maps and lists for the
 * scriptable Map and List wrappers and stores the wrapper back, so later reads return the same
 * object. Constructors attach a scope and prototype, and externalization writes the elements as an
 * array followed by the total row number.
 */
package eswf.dataobject;

import eswf.managers.ScriptManager;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class List<E> extends ScriptableObject implements Serializable, java.util.List<E>, Externalizable {

	private static final long serialVersionUID = 4099557152567677152L;
	/**
	 * Backing store for every operation; the List(Object) constructor can make it the same
	 * instance as another wrapper's list or a caller's list, so changes show through both.
	 */
	private java.util.List<E> list = new ArrayList<E>();
	/**
	 * Kept apart from size(): no list operation updates it, and it travels only through its
	 * getters, setters and serialization.
	 */
	public int _totalRowNum = 0;

	public List() {
		// setting up prototype and scope for javascript
		prepareScript();
	}

	/**
	 * A null or non-list source keeps the new empty ArrayList; wrapping another List takes its
	 * inner list rather than nesting one wrapper in another.
	 */
	public List(Object source) {
		if ((source != null) && (source instanceof java.util.List)) {
			if (source instanceof List) {
				this.list = ((List) source).list;
			} else {
				this.list = (java.util.List) source;
			}
		}
		// setting up prototype and scope for javascript
		prepareScript();
	}

	public boolean add(E e) {
		return list.add(e);
	}

	public void add(int index, E element) {
		list.add(index, element);
	}

	public boolean addAll(Collection<? extends E> c) {
		return list.addAll(c);
	}

	public boolean addAll(int index, Collection<? extends E> c) {
		return list.addAll(index, c);
	}

	public void clear() {
		list.clear();
	}

	public boolean contains(Object object) {
		return list.contains(object);
	}

	public boolean containsAll(Collection<?> c) {
		return list.containsAll(c);
	}

	/**
	 * Indices below size remove the element and shift later ones down; any other index is treated
	 * as a plain scriptable property.
	 */
	public void delete(int index) {
		if (index < list.size()) {
			list.remove(index);
		} else {
			super.delete(index);
		}
	}

	/**
	 * For example, on a five-element list "2" removes element 2, while "7" or "foo" are deleted as
	 * plain properties.
	 */
	public void delete(String name) {
		if (isNumber(name)) {
			int idx = Integer.parseInt(name);
			if (idx < list.size()) {
				list.remove(idx);
				return;
			}
		}
		super.delete(name);
	}

	public boolean equals(Object object) {
		return list.equals(object);
	}

	/**
	 * Plain maps and lists are replaced in the backing list by a wrapper built on the same object,
	 * so the next read returns that wrapper; a wrapper already present gets scope and prototype
	 * only if it lacks them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public E get(int index) {
		E item = list.get(index);
		if (item instanceof java.util.Map) {
			if (!(item instanceof Map)) {
				Map wrapped = new Map(item);
				list.set(index, (E) wrapped);
				return (E) wrapped;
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
				list.set(index, (E) wrapped);
				return (E) wrapped;
			} else {
				List wrapped = ((List) item);
				if (!wrapped.isPreparedScript()) {
					wrapped.prepareScript();
				}
			}
		}
		// Unwrapping happens only on the returned value; the stored element stays wrapped.
		if (item instanceof NativeJavaObject) {
			return (E) ((NativeJavaObject) item).unwrap();
		} else {
			return item;
		}
	}

	/**
	 * Indices at or past size read plain scriptable properties instead of throwing.
	 */
	public Object get(int index, Scriptable scope) {
		if (index < list.size()) {
			return get(index);
		}
		return super.get(index, scope);
	}

	public Object get(String name, Scriptable scope) {
		if (isNumber(name)) {
			int idx = Integer.parseInt(name);
			if (idx < list.size()) {
				return get(idx);
			}
		}
		return super.get(name, scope);
	}

	public String getClassName() {
		return "List";
	}

	public int hashCode() {
		return list.hashCode();
	}

	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * Returns true only when every character is a digit, so "-1" or "1.5" count as names, not
	 * positions.
	 */
	private boolean isNumber(CharSequence value) {
		int length = value.length();
		for (int i = 0; i < length; i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Prepared means both a prototype and a parent scope are set.
	 */
	public boolean isPreparedScript() {
		return ((super.getPrototype() != null) && (super.getParentScope() != null));
	}

	public void prepareScript() {
		this.setParentScope(ScriptManager.getScope());
		this.setPrototype(ScriptManager.getPrototype("List"));
	}

	public Iterator<E> iterator() {
		return list.iterator();
	}

	/**
	 * Rhino passes Undefined for a missing second argument, so add(x) appends x, while add(0, x)
	 * inserts x at the front.
	 */
	public void jsFunction_add(Object idx, E element) {
		if ((element instanceof Undefined)) {
			list.add((E) idx);
		} else {
			list.add(((Number) idx).intValue(), element);
		}
	}

	/**
	 * With one argument the first is the collection, unwrapped if Rhino wrapped it; with two it is
	 * an insertion index followed by the collection.
	 */
	@SuppressWarnings("unchecked")
	public boolean jsFunction_addAll(Object idx, Object c) {
		if ((c instanceof Undefined)) {
			if (idx instanceof NativeJavaObject) {
				return list.addAll((Collection<? extends E>) ((NativeJavaObject) idx).unwrap());
			} else {
				return list.addAll((Collection<? extends E>) idx);
			}
		} else {
			return list.addAll(((Number) idx).intValue(), (Collection<? extends E>) c);
		}
	}

	public void jsFunction_clear() {
		list.clear();
	}

	public boolean jsFunction_contains(Object object) {
		return list.contains(object);
	}

	@SuppressWarnings("unchecked")
	public boolean jsFunction_containsAll(Object c) {
		return list.containsAll((Collection<?>) c);
	}

	public boolean jsFunction_equals(Object object) {
		return list.equals(object);
	}

	public E jsFunction_get(int index) {
		return get(index);
	}

	public int jsFunction_hashCode() {
		return list.hashCode();
	}

	public int jsFunction_indexOf(Object object) {
		return list.indexOf(object);
	}

	public boolean jsFunction_isEmpty() {
		return list.isEmpty();
	}

	public Iterator<E> jsFunction_iterator() {
		return list.iterator();
	}

	public int jsFunction_lastIndexOf(Object object) {
		return list.lastIndexOf(object);
	}

	/**
	 * An omitted index starts the iterator at the front.
	 */
	public ListIterator<E> jsFunction_listIterator(Object index) {
		if ((index instanceof Undefined)) {
			return list.listIterator();
		} else {
			return list.listIterator(((Number) index).intValue());
		}
	}

	/**
	 * Any Number is taken as a position, so remove(3) drops the element at index 3, not an element
	 * equal to 3.
	 */
	@SuppressWarnings("unchecked")
	public Object jsFunction_remove(Object object) {
		if ((object instanceof Number)) {
			return list.remove(((Number) object).intValue());
		} else {
			return list.remove(object);
		}
	}

	@SuppressWarnings("unchecked")
	public boolean jsFunction_removeAll(Object c) {
		return list.removeAll((Collection<?>) c);
	}

	@SuppressWarnings("unchecked")
	public boolean jsFunction_retainAll(Object c) {
		return list.retainAll((Collection<?>) c);
	}

	public E jsFunction_set(int index, E element) {
		return list.set(index, element);
	}

	public int jsFunction_size() {
		return list.size();
	}

	public java.util.List<E> jsFunction_subList(int fromIndex, int toIndex) {
		return list.subList(fromIndex, toIndex);
	}

	/**
	 * With no argument this returns a fresh Object array; otherwise the given array is passed on
	 * as the target.
	 */
	public Object jsFunction_toArray(Object array) {
		if ((array instanceof Undefined)) {
			return list.toArray();
		} else {
			return list.toArray((Object[]) array);
		}
	}

	public int lastIndexOf(Object object) {
		return list.lastIndexOf(object);
	}

	public ListIterator<E> listIterator() {
		return list.listIterator();
	}

	public ListIterator<E> listIterator(int index) {
		return list.listIterator(index);
	}

	/**
	 * The list grows only one slot at a time: with size 3, index 3 appends and gives size 4, while
	 * index 5 becomes a plain property.
	 */
	public void put(int index, Scriptable scope, Object value) {
		if (index < list.size()) {
			list.set(index, (E) value);
		} else {
			if (index == list.size()) {
				list.add(index, (E) value);
			} else {
				super.put(index, scope, value);
			}
		}
	}

	/**
	 * Same rules as the indexed put, applied when the name is all digits.
	 */
	public void put(String name, Scriptable scope, Object value) {
		if (isNumber(name)) {
			int idx = Integer.parseInt(name);
			if (idx < list.size()) {
				list.set(idx, (E) value);
				return;
			} else {
				if (idx == list.size()) {
					list.add(idx, (E) value);
					return;
				}
			}
		}
		super.put(name, scope, value);
	}

	public E remove(int index) {
		return list.remove(index);
	}

	public boolean remove(Object object) {
		return list.remove(object);
	}

	public boolean removeAll(Collection<?> c) {
		return list.removeAll(c);
	}

	public boolean retainAll(Collection<?> c) {
		return list.retainAll(c);
	}

	public E set(int index, E element) {
		return list.set(index, element);
	}

	public int size() {
		return list.size();
	}

	public java.util.List<E> subList(int fromIndex, int toIndex) {
		return list.subList(fromIndex, toIndex);
	}

	public Object[] toArray() {
		return list.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return list.toArray(array);
	}

	public String toString() {
		return list.toString();
	}

	/**
	 * Replaces the contents with the array's elements in order; a null array leaves the list
	 * empty.
	 */
	private void setSource(Object[] source) {
		if (source != null) {
			if (size() > 0) {
				clear();
			}
			for (int i = 0; i < source.length; i++) {
				list.add((E) source[i]);
			}
		} else {
			clear();
		}
	}

	public void jsFunction_setTotalRowNum(int totalRowNum) {
		setTotalRowNum(totalRowNum);
	}

	public int jsFunction_getTotalRowNum() {
		return getTotalRowNum();
	}

	public void setTotalRowNum(int totalRowNum) {
		_totalRowNum = totalRowNum;
	}

	public int getTotalRowNum() {
		return _totalRowNum;
	}

	/**
	 * A Collection or Object[] replaces the contents. Any other object leaves the list unchanged.
	 * The total row number follows.
	 */
	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		Object o = in.readObject();
		if (o instanceof Collection) {
			o = ((Collection) o).toArray();
			setSource((Object[]) o);
		} else {
			if (o instanceof Object[]) {
				setSource((Object[]) o);
			}
		}
		setTotalRowNum(in.readInt());
	}

	/**
	 * readExternal must read back in this order: the element array first, then the int.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(list.toArray());
		out.writeInt(getTotalRowNum());
	}
}
