/*
 * Declares one getter for an object's primary key as a string.
 */
package wdf.dataobject;

public interface BUComparable {
	public String getPrimaryKey();
}
