/*
 * Builds a control-mapping XML file from a spreadsheet. main loads the sheet's rows, turns each
 * kept row into a map of named fields, and writes one Control element per map under a Controllers
 * root. The attribute names written are the ones FCControl.parseControl reads, with Redirect,
 * IsPublic and IsLog always set to false.
 */
package wdf.dom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wdf.util.ExcelManager;

public class FCControlXmlGenerator 
{
	
	public static void main(String args[]) 
	{
    	try
    	{
    		FCControlXmlGenerator generator = new FCControlXmlGenerator(); 

    		Vector vData = generator.loadExcel();
    		List list = generator.parseExcelData(vData);
    		generator.makeControlXml(list);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	/** 데이터 출력 */
	public void printData(Vector vcRows) {
		
		// Rows 0 and 1 are skipped. A row prints unless its first cell is null or equal to the
		// empty string, so a non-String first cell always prints.
		for( int i=2; i<vcRows.size(); i++ ) 
		{
			if( ((Vector)vcRows.get(i)).get(0) != null && !((Vector)vcRows.get(i)).get(0).equals("")) {
				out("xls data : " + vcRows.get(i));
			}
		}
	}
	
    /** EXCEL LOAD */
	public Vector loadExcel() 
		throws Exception 
	{    	
    	Vector vcRows = ExcelManager.parseData("e:\\test.xls");
    	
    	//데이터 출력
    	this.printData(vcRows);
    	
    	return vcRows;
	}
	
    /** Excel Data 파싱 */
	public List parseExcelData (Vector vcRows) 
	{
		Map map = null;
		List list = new ArrayList();
		String colNo1 = null;
		Vector row = null;
		
		// The first two rows are skipped here too; kept rows must have at least 15 cells, since
		// cell 14 is read.
		for( int i=2; i<vcRows.size(); i++ ) 
		{
			row = (Vector)vcRows.get(i);
			// The first cell's string form decides whether the row is kept; an empty cell drops it.
			colNo1 = row.get(0) == null ? null : row.get(0)+"";
			if( colNo1 != null && !colNo1.equals("")) {
				map = new HashMap();
				// Fixed column layout: cells 7 to 12 give control id, comment, action type, path,
				// class name and method name, and cell 14 gives the forward page.
				map.put("controlId", row.get(7));
				map.put("comment",   row.get(8));
				map.put("path",      row.get(10));
				map.put("className", row.get(11));
				map.put("methodName", row.get(12));
				map.put("forwardPage", row.get(14));
				map.put("redirect", "false");
				map.put("isPublic", "false");
				map.put("isLog", "false");
				map.put("actionType", row.get(9));
				
				list.add(map);
			}
		}

		return list;
	}

    /** 설정 파일 생성 */
	public void makeControlXml(List list) 
		throws Exception 
	{
		Document xmlDoc =  null;
		
//		엘리먼트 생성
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		xmlDoc = documentBuilder.newDocument();
		
		Element topElement = xmlDoc.createElement("Controllers");
		// The module id and name are fixed, whatever the sheet contains.
		topElement.setAttribute("ModuleId", "admin");
		topElement.setAttribute("moduleName", "관리자");
		
		Element subElement = null;
		Attr attr = null;
		
		for( int i=0; i<list.size(); i++ ) {
			// List entries must be HashMaps; a null field is written through string concatenation
			// as the text "null".
			Map map = (HashMap)list.get(i);
			subElement = xmlDoc.createElement("Control");
			subElement.setAttribute("ControlId", map.get("controlId")+"");
			subElement.setAttribute("Comment", map.get("comment")+"");
			subElement.setAttribute("Path", map.get("path")+"");
			subElement.setAttribute("ClassName", map.get("className")+"");
			subElement.setAttribute("MethodName", map.get("methodName")+"");
			subElement.setAttribute("ForwardPage", map.get("forwardPage")+"");
			subElement.setAttribute("Redirect", map.get("redirect")+"");
			subElement.setAttribute("IsPublic", map.get("isPublic")+"");
			subElement.setAttribute("IsLog", map.get("isLog")+"");
			subElement.setAttribute("ActionType", map.get("actionType")+"");

			topElement.appendChild(subElement);
		}
		
		xmlDoc.appendChild(topElement);
		// Output goes to a hard-coded file path.
		FCDOMUtil.writeXmlToFile("e:\\admin.xml", xmlDoc);
	}	
 
	public void out(String str) {
    	System.out.println(str);
    }
}
