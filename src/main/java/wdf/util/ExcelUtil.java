/*
 * Walks a directory tree and finds each file whose name contains ".mxml" or ".as". It reads each
 * such file line by line as UTF-8 and picks out runs of characters above code point 256, recording
 * the line number of each run. Each run becomes a row in a single-sheet workbook held in memory,
 * with the text, the file's absolute path and the line number. The calls must come in the order
 * constructor, PROC, then close, because rows exist only in memory until close writes them out.
 * The row counter is shared, so rows from every file append to one sheet with no header.
 */
package wdf.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import wdf.dataobject.BUObjectCache;

public class ExcelUtil {
	/**
	 * Index of the next row to create; it only grows, across all files scanned.
	 */
	int rowindex = 0;
	HSSFWorkbook wb;
	HSSFSheet sheet;
	
	String outFilePath = "c:\\out.xls";
	String searchDir = "e:\\workspace\\etops\\flex_src";

	public ExcelUtil() {
		wb = new HSSFWorkbook();
		sheet = wb.createSheet("sheet");
	}
    
	/**
	 * Writes every row gathered so far to outFilePath, replacing that file; nothing reaches disk
	 * before this call.
	 */
	public void close() throws Exception{
		FileOutputStream fileOut = new FileOutputStream(outFilePath);
        wb.write(fileOut);
        fileOut.close();		
	}
	
    public static void main(String [] arg){
    	try{
    		ExcelUtil eu = new ExcelUtil();
    		eu.PROC();
    		eu.close();
    	}catch(Exception e){
    		e.printStackTrace();
    		System.err.println("Caught Exception in getFileList:"+e.getMessage());
    	}
    }
    
  	public String getCellValue(HSSFCell cell) {
		if (cell == null) return "";
		switch (cell.getCellType()){
			case HSSFCell.CELL_TYPE_NUMERIC :
				// The numeric value is cast to int, so the fraction is dropped: 3.7 gives "3" and
				// -2.9 gives "-2".
				return String.valueOf((int)cell.getNumericCellValue()).trim();
			case HSSFCell.CELL_TYPE_STRING :
				return cell.getStringCellValue().trim();
			case HSSFCell.CELL_TYPE_BLANK :
			default :
				return "";
		}
    }   	

    public void PROC() throws Exception{
		String dir = searchDir;
    	File f = new File(dir);
    	FileProc(f);
    }
    
    public void FileProc(File f) throws Exception{
    	// Prints true or false for every path visited, directories and files alike.
    	System.out.println(f.isDirectory());
		if(f.isDirectory()) {
			File [] lists = f.listFiles();
			for(int i=0;i<lists.length;i++){
				FileProc(lists[i]);
			}
		} else {
			// The match is a substring test anywhere in the name, so "a.as.bak" is also parsed.
			if(f.getName().indexOf(".mxml") > -1 || f.getName().indexOf(".as") > -1){
				parsingData(f);
			}
		}    	
    }

    public void parsingData(File f) throws Exception{
    		BufferedReader bw = new BufferedReader(
    				new InputStreamReader( new FileInputStream(f),"UTF-8"));	
    		String line = null;
    		// Line numbers start at 1, so they match what an editor shows.
    		int i=1;
    		while(true){
    			line = bw.readLine();
    			if(line == null) break;
        		// Called for every line; a line with no qualifying run returns an empty cache, and
        		// writeExcel then adds no row.
        		BUObjectCache data = getParsing(line,i++,f.getName());
        		writeExcel(data,f.getAbsolutePath());
    		}
    		bw.close();

    }        
    
    // Collects runs of characters above U+0100 with their line number;
    // in .java files only runs that start right after a double quote.
    public BUObjectCache getParsing(String line,int lines,String fname)
    {
    	BUObjectCache data = new BUObjectCache();
    	int start = -1;
    	StringBuffer sbuf = new StringBuffer();
    	if(fname.indexOf(".java") == -1){   		
	    	for(int i=0;i<line.length();i++){
	    		char c = line.charAt(i);
	    		// Spaces, parentheses, '?', '.' and digits neither start nor end a run, so they
	    		// stay inside it. For "ab", two such characters, then " 1.x", the run starts at
	    		// index 2 and 'x' at index 7 closes it, so the name is the two characters plus "
	    		// 1.".
	    		if(c > 256){
	    			if(start == -1){
	    				start = i;
	    			}
	    		} else if(c!=' ' && c!= '(' && c!=')' && c != '?'  && c != '.'
	    				 && (c<'0'  ||  c>'9')){
	    				if(start != -1){
	    					String tmp = line.substring(start,i);
				    		HashMap d = new HashMap();  
				    		d.put("name",line.substring(start,i));
				    		d.put("line",""+lines);
				    		data.add(d);
				    		start = -1;
	    				}
	    		}
	    	}
	    	// A run still open at the end of the line is recorded up to the line's end.
	    	if(start != -1){
	    		HashMap d = new HashMap();
	    		d.put("name",line.substring(start));
	    		d.put("line",""+lines);
	    		data.add(d);
	    	}
    	} else {
	    	for(int i=0;i<line.length();i++){
	    		char c = line.charAt(i);
	    		if(c > 256){
	    			// The i > 0 test keeps charAt from reading index -1. A run opens only right
	    			// after a double quote, so runs that begin mid-string or outside string
	    			// literals are skipped.
	    			if(start == -1 && i > 0 && line.charAt(i-1) == '\"' ){
	    				start = i;
	    			}
	    		} else if(c!=' ' && c!= '(' && c!=')' && c != '?'  && c != '.'
	    				 && (c<'0'  ||  c>'9')){
	    				if(start != -1){
	    					String tmp = line.substring(start,i);
				    		HashMap d = new HashMap();  
				    		d.put("name",line.substring(start,i));
				    		d.put("line",""+lines);
				    		data.add(d);
				    		start = -1;
	    				}
	    		}
	    	}
	    	if(start != -1){
	    		HashMap d = new HashMap();
	    		d.put("name",line.substring(start));
	    		d.put("line",""+lines);
	    		data.add(d);
	    	}    		
    		
    	}
    	return data;
    }
    public void writeExcel(BUObjectCache data,String filename) throws Exception{
      	for(int i=0;i<data.size();i++){
    		HashMap d = (HashMap)data.get(i);  
    		// Creates one row per recorded run: column 0 holds the run text, column 1 the file
    		// path and column 2 the line number, all as text.
    		HSSFRow row = sheet.createRow(rowindex++);
    		HSSFCell cell = row.createCell((short)0);
            // UTF-16 text keeps characters above U+00FF intact.
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue((String)d.get("name"));
    		cell = row.createCell((short)1);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue(filename);
    		cell = row.createCell((short)2);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue((String)d.get("line"));    		
    	}    	
    }
    
	/**
	 * Opens a sheet through the JDBC-ODBC bridge and prints the column names. For each row it then
	 * prints every column's value as raw byte values, one per line. Any exception is caught and
	 * printed, so callers never see a failure.
	 */
	public void readExcel() throws Exception{
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList data = null;
		ResultSetMetaData rsmd = null;
		DatabaseMetaData dbmd = null;
		try{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			String myDB = "jdbc:odbc:Driver={Microsoft Excel Driver (*.xls)};DBQ=a.xls" +";DriverID=22;READONLY=true";
			Connection dbCon = 
				DriverManager.getConnection(myDB, "", "");
			dbmd = dbCon.getMetaData();
			stmt = dbCon.createStatement();      
			rs = stmt.executeQuery("Select * from [exceltest$]");
			rsmd = rs.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			for(int j = 1; j <= numberOfColumns; j++)
				System.out.print(rsmd.getColumnName(j));
			System.out.println("");      
			while(rs.next()){
				for(int i = 1; i<= numberOfColumns; i++){
					if(i > 1) System.out.print(", ");
					InputStream in = rs.getBinaryStream(i);
					int r = -1;
					while((r = in.read()) != -1){
						System.out.println(r);
					}
					in.close();
				}
				System.out.println("");
			}
			rs.close();
		}catch(Exception e){
			System.out.println("Error while reading Excel file !" + e);
		}
	}
	
}
