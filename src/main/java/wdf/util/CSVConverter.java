/*
 * Builds CSV text in memory, one CRLF-terminated line per call, and can write the result to a
 * file. A header line is written once, on the first add or addByHeader after setHeader or
 * includeHeader. excludeHeader marks the header as already written, so it is skipped.
 */
package wdf.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CSVConverter {
	private char delimeter	= ',';
	private String[] header = null;
	private StringBuffer contents = new StringBuffer();

	private int rowcnt = 0;
	private boolean isHeaderWrited = false;

	public CSVConverter(char delimeter) {
		super();
		this.delimeter = delimeter;
	}

	public CSVConverter() {
		super();
	}

	public void setHeader(String[] head) {
		this.header	= head;
	}
	
	/**
	 * Each named field becomes one column, in the given order. A key missing from the map, or
	 * mapped to null, gives an empty column, so every line has the same column count. Example:
	 * fields {a,b,c} with map {a=1, c=null} add "1,,". Values are appended as they are, without
	 * quoting.
	 */
	public void add(Map<String, String> map, String[] fields) {
		if(header != null && !isHeaderWrited)
			addHeader();
		
		boolean isBegin = true;
		for(String f : fields) {
			if(!isBegin)
				contents.append(delimeter);
			else
				isBegin = false;
			
			if(map.containsKey(f)) {
				String value = map.get(f);
				contents.append(value == null?"":value);
			}
		}
		contents.append("\r\n");
	}

	/**
	 * Like add, but the columns come from the header, so setHeader must be called first.
	 */
	public void addByHeader(Map<String, String> map) {
		if(header != null && !isHeaderWrited)
			addHeader();
		
		boolean isBegin = true;
		for(String h : header) {
			if(!isBegin)
				contents.append(delimeter);
			else
				isBegin = false;
			
			if(map.containsKey(h)) {
				String value = map.get(h);
				contents.append(value == null?"":value);
			}
		}
		contents.append("\r\n");
	}

	public void setListByHeader(List<?> list) {
		for(Object o : list)
			addByHeader((Map)o);
	}
	

	public void includeHeader() {isHeaderWrited = false;}
	public void excludeHeader() {isHeaderWrited = true;}

	public int length() {return contents.length();}

	private void addHeader() {
		boolean isBegin = true;
		for(String h : header) {
			if(!isBegin)
				contents.append(delimeter);
			else
				isBegin = false;

			contents.append(h);
		}
		contents.append("\r\n");
		isHeaderWrited	= true;
	}

	
	public void write(String filename)
	throws IOException {
		// FileWriter encodes with the platform default charset and replaces any existing file.
		BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
		bw.write(contents.toString());
		bw.flush();
		bw.close();
	}
	
	public String getContents() {
		return contents.toString();
	}
}
