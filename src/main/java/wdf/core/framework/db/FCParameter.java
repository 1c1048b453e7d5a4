/*
 * Collects the parameters for one database call in four parallel lists: value, SQL type as a
 * decimal string, name and direction. Each add keeps the lists in step, so index i refers to the
 * same parameter in every list. The shorter overloads pass through to one of two full forms,
 * defaulting the name to null and the direction to IN. The getters read by that shared index, and
 * clear empties all four lists together.
 */
package wdf.core.framework.db;

import java.util.ArrayList;
import java.util.List;

public class FCParameter {
	
	/**
	 * Each add appends one element to every list, so their sizes stay equal and getParameterCount
	 * can rely on valueList alone.
	 */
	private List valueList = null;
	private List typeList = null;
	private List nameList = null;
	private List inOutTypeList = null;
	
	/**
	 * Set by the constructor; the no-argument constructor passes PST.
	 */
	public int paramCls = PST;
	public static int PST = 1;
	public static int CST = 2;
	
	/**
	 * Direction strings stored per parameter; IN is used by every overload that takes no
	 * direction.
	 */
	public static String IN = "IN";
	public static String OUT = "OUT";
	public static String INOUT = "INOUT";

	public FCParameter() {
		this(PST);
	}
	
	public FCParameter(int iParamCls){
		this.paramCls = iParamCls;
		valueList = new ArrayList();
		typeList = new ArrayList();
		nameList = new ArrayList();
		inOutTypeList = new ArrayList();
	}
	
	public void add(String sval, int type) {
		this.add(sval, type, false, null);
	}
	
	public void add(String sval, int type, boolean tagChange) {
		this.add(sval, type, tagChange, null);
	}
	
	public void add(String sval, int type, boolean tagChange, String sname) {
		this.add(sval, type, tagChange, sname, IN);
	}
	
	/**
	 * The type is stored as a decimal string, e.g. 12 becomes "12", and getParameterType parses it
	 * back to an int.
	 */
	public void add(String sval, int type, boolean tagChange, String sname, String inOutType) {
		valueList.add(sval);
		typeList.add("" + type);
		nameList.add(sname);
		inOutTypeList.add(inOutType);
	}
	
	public void add(byte[] ba, int type) {
		this.add(ba, type, null);
	}
	
	public void add(byte[] ba, int type, String sname) {
		this.add(ba, type, sname, IN);
	}
	
	/**
	 * Same bookkeeping as the string form, but the byte array is the value; get returns Object, so
	 * callers must cast to the right type.
	 */
	public void add(byte[] ba, int type, String sname, String inOutType) {
		valueList.add(ba);
		typeList.add("" + type);
		nameList.add(sname);
		inOutTypeList.add(inOutType);
	}
	
	public String getParameterInOutType(int i) {
		return (String)inOutTypeList.get(i);
	}
	
	public String getParameterName(int i) {
		return (String)nameList.get(i);
	}
	
	public int getParameterType(int i) {
		return Integer.parseInt(""+typeList.get(i));
	}
	
	public Object get(int i) {
		return valueList.get(i);
	}
	
	public int getParameterCount() {
		return valueList.size();
	}
	
	public void clear() {
		valueList.clear();
		typeList.clear();
		nameList.clear();
		inOutTypeList.clear();
	}

	/**
	 * Lists values only, e.g. values "a" and 5 give "[0 : a][1 : 5]" followed by CRLF; both
	 * constructors create valueList, so the null branch is not reached.
	 */
	public String toString() {
		String s = "";
		
		if(valueList == null)
			s = "valueList is Null...";
		else {
			for (int i = 0; i < valueList.size(); i++)
				s += "["+i+" : "+ valueList.get(i)+ "]";
			s += "\r\n";
		}
		return s;
	}
}
