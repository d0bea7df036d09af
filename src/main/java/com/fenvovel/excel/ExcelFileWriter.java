package com.fenvovel.excel;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelFileWriter
{
    
    private XSSFWorkbook wb;

    public ExcelFileWriter()
    {
         wb = new XSSFWorkbook();
    }

    /**
     * This method create a working sheet in Excel
     */
    public void addWorkSheet(String sheetName, int width)
    {
        XSSFSheet s = wb.createSheet(sheetName);
        s.setDefaultColumnWidth(width);
    }

    public void setWorksheetTabColor(String sheetname, int indexedColor)
    {
        XSSFSheet s = wb.getSheet(sheetname);
        s.setTabColor(indexedColor);
    }

    /**
     * This method adds a new row onto the first sheet of the file.
     * 
     * @param fieldValues
     */
    public void addRow(List fieldValues)
    {
        // This always uses sheet index 0, so at least one sheet must have been added first.
        String sheetName = wb.getSheetName(0);
        addRow(sheetName, fieldValues);
    }

    /**
     * This method adds a new row onto a selected spread sheet
     * 
     * @param sheetName
     * @param fieldValues
     */
    public void addRow(String sheetName, List fieldValues)
    {
        XSSFSheet sheet = wb.getSheet(sheetName);
        // The new row goes at the number of physically present rows, which only matches the next
        // index if no gaps were ever left.
        XSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());

        int len = fieldValues.size();
        for (int i = 0; i < len; i++)
        {
            Object val = fieldValues.get(i);
            if (val != null)
            {
                // Null values create no cell at all, which leaves a gap in the row.
                XSSFCell cell = row.createCell(i);

                // A new data format and a new style are made for every cell, so the workbook gains
                // one style per CellObject cell.
                XSSFDataFormat format = wb.createDataFormat();
                short numericDataFormat = format.getFormat("0");

                if (val instanceof CellObject)
                {
                    CellObject co = (CellObject) val;
                    XSSFCellStyle style = getCellStyle(co.color);
                    // Text that parses as a number is written as a number with format "0", so "1"
                    // becomes a numeric 1 shown without decimals.
                    if (NumberUtils.isNumber(co.value))
                    {// we treat it as Number
                        cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
                        style.setDataFormat(numericDataFormat);
                        cell.setCellValue(NumberUtils.toDouble(co.value));
                    } else
                    {
                        cell.setCellValue(co.value);
                    }
                    cell.setCellStyle(style);
                } else
                {// just regard it as a string
                    // Anything that is not a CellObject is written as its toString() text, numbers
                    // included.
                    cell.setCellValue(val.toString());
                }
            }
        }
    }

    /**
     * This method cause the content of the file to be written to the given
     * outputStream. Once written, it closes the outputStream.
     * 
     */
    public void save(OutputStream os) throws IOException
    {
        wb.write(os);
        // The stream is closed here even though the caller passed it in.
        os.close();
    }

    // Creates a cell style, filled with the given color if one is given

    protected XSSFCellStyle getCellStyle(Color color)
    {
        XSSFCellStyle style = wb.createCellStyle();
        if (color != null)
        {
            // A fill is set only when a color is given; with null the style is left at its
            // defaults.
            style.setFillForegroundColor(new XSSFColor(color));
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        return style;
    }

	public static class CellObject
	{
		/**
		 * These fields are package-private and read directly by addRow.
		 */
		String value;
		Color color;

		public CellObject(String value, Color color)
		{
			this.value = value;
			this.color = color;
		}
	}

    public static void main(String[] s) throws Exception
    {
        ExcelFileWriter efw = new ExcelFileWriter();
        	efw.addWorkSheet("good",32);
        	efw.addRow("good", Arrays.asList("a1","a2"));
        	efw.addRow("good", Arrays.asList("b1","b2"));
        
        	efw.addWorkSheet("bad", 32);
        	efw.addRow("bad", Arrays.asList("a3","a4"));
        	efw.addRow("bad", Arrays.asList(new Object[] {new CellObject("b15", Color.BLUE), "b4", new CellObject("1", Color.RED)}));
        	
       efw.save(new FileOutputStream(new File("hello.xlsx")));
    }
}
