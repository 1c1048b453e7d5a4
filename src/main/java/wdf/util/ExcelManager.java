/*
 * Reads and writes Excel workbooks through the jxl library, using nested Vectors as the table
 * form. parseData turns the first sheet into a Vector of rows, each a Vector of cell content
 * strings. writeData lays out header rows and then detail rows of ExcelValue cells on a single new
 * sheet, styling header and detail cells differently. Both methods close the workbook in a finally
 * block. After printing the stack trace, they turn failures into a FileNotFoundException or a
 * plain Exception.
 */
package wdf.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Suppresses the unchecked warnings caused by the raw Vector use throughout.
 */
@SuppressWarnings("unchecked")
public class ExcelManager
{
    public static Vector parseData (String fileName) throws FileNotFoundException, Exception
    {
        Workbook    workbook         = null;
        int         columnCount      = 0;
        int         rowCount         = 0;
        String      contents         = null;
        boolean     spareFlag        = false;
        boolean     spareFlag2       = false;
        Object      obj              = null;
        Object      spareObj1        = null;
        Object      spareObj2        = null;
        
        Vector result = null;
        result = new Vector();

        try
        {
            workbook    = Workbook.getWorkbook( new File(fileName) );
            Sheet sheet = workbook.getSheet(0);
            // getRows and getColumns give the used extent of the whole sheet, so every row Vector
            // gets columnCount entries, including cells that hold no value; an empty sheet gives
            // an empty result.
            rowCount    = sheet.getRows();
            columnCount = sheet.getColumns();
            for( int row = 0; row < rowCount; row++ )
            {
                Vector colResult = new Vector();
                for( int col = 0; col < columnCount; col++ )
                {
                    // jxl addresses cells as column then row, the reverse of the loop nesting.
                    Cell cell = sheet.getCell(col,row);
                    contents  = cell.getContents();
                    colResult.addElement(contents);
                }

                result.addElement(colResult);
            }
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
            // This branch is kept separate from the general one so callers can tell a missing file
            // apart from other failures.
            throw new FileNotFoundException();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw new Exception();
        }
        finally
        {
            // Closing in finally releases the workbook whether or not reading succeeded.
            if( workbook != null )
                workbook.close();
        }
        return result;
    }

    public static void writeData (String fileName, Vector vcHeader, Vector vcDetail, boolean boolProtect) throws FileNotFoundException, Exception
    {
        WritableWorkbook    writableWorkbook    = null;
        ExcelValue          excelValue          = null;
        Vector              vcRow               = null;
        WritableSheet       sheet               = null;
        int                 i                   = 0;
        int                 j                   = 0;
        // rowCount is the next sheet row to fill and is shared by both loops, so detail rows start
        // directly below the last header row.
        int                 rowCount            = 0;
        String              strValue            = "";

        Object              obj                 = null;
        Object              spareObj1           = null;
        Object              spareObj2           = null;
        Object              spareObj3           = null;
        boolean             isLock              = false;
        Object              spareObj4           = null;

        try
        {
            writableWorkbook    = Workbook.createWorkbook( new File(fileName) );
            sheet               = writableWorkbook.createSheet("Sheet1", 0);
            // Cell locks take effect only while the sheet is protected, so with boolProtect false
            // every cell stays editable whatever getProtect returns.
            sheet.setProtected(boolProtect);
            int cellWidth = 0;

            // vcHeader setting
            if( vcHeader != null && vcHeader.size() > 0 )
            {
                for( i=0; i<vcHeader.size(); i++)
                {
                    // Each element of vcHeader is one row, a Vector of ExcelValue; a cell's column
                    // index is its position within that row.
                    vcRow = (Vector) vcHeader.elementAt(i);

                    for( j=0; j<vcRow.size(); j++ )
                    {
                        excelValue = (ExcelValue) vcRow.elementAt(j);

                        isLock = excelValue.getProtect();

                        WritableCellFormat format = null;
                        format = new WritableCellFormat();
                        format.setLocked(isLock);
                        format.setBackground(Colour.AQUA);

                        // alignment: 0 = left, 1 = centre, 2 = right
                        if( excelValue.getAlignment() == 0L )
                        {
                            format.setAlignment( Alignment.LEFT );
                        }
                        else if( excelValue.getAlignment() == 1L )
                        {
                            format.setAlignment( Alignment.CENTRE );
                        }
                        else if( excelValue.getAlignment() == 2L )
                        {
                            format.setAlignment( Alignment.RIGHT );
                        }
                        else
                        {
                            format.setAlignment( Alignment.LEFT );
                        }

                        // A width of 0 falls back to 10. The width is set for every header cell,
                        // so with several header rows the last row's value for a column wins.
                        // Example: widths 20 then 0 in column 2 leave that column at 10.
                        if( excelValue.getCellWidth() == 0 )
                        {
                            cellWidth = 10;
                        }
                        else
                        {
                            cellWidth = excelValue.getCellWidth();
                        }
                        sheet.setColumnView(j, cellWidth);

                        format.setBorder(Border.ALL, BorderLineStyle.THIN);

                        Label label = new Label(j, rowCount, excelValue.getValue(), format);
                        sheet.addCell(label);
                    }

                    rowCount++;
                }
            }
            // vcDetail setting
            if( vcDetail != null && vcDetail.size() > 0 )
            {
                for( i=0; i<vcDetail.size(); i++)
                {
                    vcRow = (Vector) vcDetail.elementAt(i);

                    for( j=0; j<vcRow.size(); j++ )
                    {
                        excelValue = (ExcelValue) vcRow.elementAt(j);

                        isLock = excelValue.getProtect();
                        WritableCellFormat format = null;
                        // type 1 is written as a number cell
                        if( excelValue.getType() == 1L )
                        {
                            format = new WritableCellFormat(NumberFormats.THOUSANDS_INTEGER);
                        }else{
                            format = new WritableCellFormat();
                        }
                        format.setBorder(Border.ALL, BorderLineStyle.THIN);
                        format.setLocked(isLock);

                        // Types 0 and 2 and any other value are all written as plain text labels;
                        // only type 1 is handled differently.
                        if( excelValue.getType() == 0L )
                        {
                            Label label = new Label(j, rowCount, excelValue.getValue(), format);
                            sheet.addCell(label);
                        }
                        else if( excelValue.getType() == 1L )
                        {
                            // The value text is parsed as a double, so "1234.5" is stored as the
                            // number 1234.5. Text that is not a number makes parseDouble throw,
                            // and the whole write then fails as a plain Exception.
                            jxl.write.Number number = new jxl.write.Number(j, rowCount, Double.parseDouble(excelValue.getValue()), format);
                            sheet.addCell(number);
                        }else if( excelValue.getType() == 2L ){
                            Label label = new Label(j, rowCount, excelValue.getValue(), format);
                            sheet.addCell(label);
                        }
                        else
                        {
                            Label label = new Label(j, rowCount, excelValue.getValue(), format);
                            sheet.addCell(label);
                        }
                    }

                    rowCount++;
                }
            }

            // write puts the cells into the file and must come before the close in the finally
            // block.
            writableWorkbook.write();
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
            throw new FileNotFoundException();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw new Exception();
        }
        finally
        {
            if( writableWorkbook != null )
                writableWorkbook.close();
        }
    }

}
