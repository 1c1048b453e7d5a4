/*
 * Holds display settings for one spreadsheet cell: text, width, lock flag, and type and alignment
 * codes. Type uses the STRING, NUMBER and DATE constants and alignment uses LEFT, CENTER and
 * RIGHT; both default to 0, which is STRING and LEFT.
 */
package wdf.util;

public class ExcelValue {
	boolean isLock = false;
	String value;
	int width = 0;
	public final int STRING = 0;
	public final int NUMBER = 1;
	public final int DATE   = 2;
	int type = 0;
	public final int LEFT   = 0;
	public final int CENTER = 1;
	public final int RIGHT  = 2;
	int alignment = 0;
	
	public ExcelValue(){};
	
	public void  setProtect(boolean bool){
		this.isLock = bool;
	}
	
	public boolean getProtect(){
		return isLock;
	}
	
	public void setValue(String val){
		value = val;
	}
	
	public String getValue(){
		return value;
	}

	public void setCellwidth(int val){
		width = val;
	}
	
	public int getCellWidth(){
		return width;
	}
	
	public void setType(int val){
		type = val;
	}
		
	/**
	 * The value is stored as an int but widened to long on return, as is the alignment.
	 */
	public long getType(){
		return type;
	}
	
	public void setAlignment(int val){
		alignment = val;
	}
	
	public long getAlignment(){
		return alignment;
	}
    	
}
