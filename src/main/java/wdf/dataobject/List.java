/*
 * BUObjectCache under another name, with no added members.
 */
package wdf.dataobject;

public class List extends BUObjectCache {

}
