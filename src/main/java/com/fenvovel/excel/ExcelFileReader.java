package com.fenvovel.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 
 * Excel file reader reads the rows of an excel sheet one at a time. The
 * implementation is based on Apache POI. You can specify the data
 * type associated with each column. 0 denotes Numeric Value, 1 denotes String
 * Value. If you don't want to read a column, you can specify -1.
 * IllegalArgumentException will be raised if the excel file doesn't exist.
 * The first row of the given sheet is read as the header.
 */
public class ExcelFileReader
{
    private XSSFWorkbook wb = null;

    private XSSFSheet sheet = null;

    /**
     * Row 0 holds the header, so data reading starts at row 1.
     */
    private int rowNum = 1;

    private int[] cellTypes;

    private String[] header;

    /**
     * Read the given excel file from classpath with the given sheet name, with
     * the declared headerType.
     * 
     * @param filePath
     *            the path to the excel file from the root classpath
     * @param sheetName
     *            the name of the sheet which the data lies in
     * @param cellTypesIn
     *            the cell type for each column.
     */
    public ExcelFileReader(String filePath, String sheetName, int[] cellTypesIn)
    {
        InputStream ins = ExcelFileReader.class.getClassLoader()
                .getResourceAsStream(filePath);
        if (ins == null)
            throw new IllegalArgumentException(filePath + " doesn't exist");
        try
        {
            wb = new XSSFWorkbook(ins);
            // getSheet returns null for an unknown sheet name, which also ends in a
            // NullPointerException when the header is read.
            sheet = wb.getSheet(sheetName);
            this.cellTypes = cellTypesIn;
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException(filePath + " is not a readable workbook", e);
        } finally
        {
            if (ins != null)
                try
                {
                    ins.close();
                } catch (Exception e2)
                {
                    e2.printStackTrace();
                }
        }
        this.header = parseHeader(sheet.getRow(0));
        // When fewer types are given than there are header columns, the last given type is
        // repeated; for example {0,1} over 4 columns becomes {0,1,1,1}. An empty array here throws
        // on copy[i - 1].
        if (cellTypes.length < header.length)
        {
            int[] copy = new int[header.length];
            System.arraycopy(cellTypes, 0, copy, 0, cellTypes.length);
            for (int i = cellTypes.length, len = copy.length; i < len; i++)
            {
                copy[i] = copy[i - 1];
            }
            this.cellTypes = copy;
        }
    }

    /**
     * @deprecated Use {@see #ExcelFileReader(String, String, int[])}
     */
    @Deprecated
    public ExcelFileReader(InputStream ins, String sheetName, int[] cellTypesIn)
    {
        try
        {
            wb = new XSSFWorkbook(ins);
            sheet = wb.getSheet(sheetName);
            this.cellTypes = cellTypesIn;
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("the stream is not a readable workbook", e);
        } finally
        {
            if (ins != null)
                try
                {
                    ins.close();
                } catch (Exception e2)
                {
                    e2.printStackTrace();
                }
        }
        this.header = parseHeader(sheet.getRow(0));
        if (cellTypes.length < header.length)
        {
            int[] copy = new int[header.length];
            System.arraycopy(cellTypes, 0, copy, 0, cellTypes.length);
            for (int i = cellTypes.length, len = copy.length; i < len; i++)
            {
                copy[i] = copy[i - 1];
            }
            this.cellTypes = copy;
        }
    }

    /**
     * Read the excel file from the given file path with the sheet name. If you
     * want to read the file from the classpath, just pass false to the
     * filePathFlag.
     * 
     * @param filePath
     *            the path to the xlsx file or the xlsx file's name in the
     *            classpath
     * @param sheetName
     *            the data sheet within the excel file
     * @param cellTypesIn
     *            the type of each column
     * @param filePathFlag
     *            indicate the filePath is the path the the xlsx file or the
     *            name of an xlsx file in the classpath.
     */
    public ExcelFileReader(String filePath, String sheetName,
            int[] cellTypesIn, boolean filePathFlag)
    {
        InputStream ins = null;
        if (filePathFlag)
        {
            try
            {
                ins = new FileInputStream(new File(filePath));
            } catch (FileNotFoundException e)
            {
                throw new IllegalArgumentException(filePath + " doesn't exist");
            }
        } else
        {
            ins = ExcelFileReader.class.getClassLoader()
                    .getResourceAsStream(filePath);
            if (ins == null)
                throw new IllegalArgumentException(filePath + " doesn't exist");
        }
        try
        {
            wb = new XSSFWorkbook(ins);
            sheet = wb.getSheet(sheetName);
            this.cellTypes = cellTypesIn;
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException(filePath + " is not a readable workbook", e);
        } finally
        {
            if (ins != null)
                try
                {
                    ins.close();
                } catch (Exception e2)
                {
                    e2.printStackTrace();
                }
        }
        this.header = parseHeader(sheet.getRow(0));
        if (cellTypes.length < header.length)
        {
            int[] copy = new int[header.length];
            System.arraycopy(cellTypes, 0, copy, 0, cellTypes.length);
            for (int i = cellTypes.length, len = copy.length; i < len; i++)
            {
                copy[i] = copy[i - 1];
            }
            this.cellTypes = copy;
        }
    }

    public static String[] parseHeader(XSSFRow row)
    {
        // getLastCellNum is one past the last cell index, so the array has last slots but the loop
        // runs to last, and the final getCell lands outside the array when that cell exists.
        short last = row.getLastCellNum();
        int len = last + 1;
        String[] header = new String[last];
        for (int i = 0; i < len; i++)
        {
            XSSFCell theCell = row.getCell(i);
            if (theCell != null)
            {
                header[i] = getStringValue(theCell);
            }
        }
        return header;
    }

    /**
     * Get the column name of a given column index
     * 
     * @param index
     * @return the value of the column name
     */
    public String getHeader(int index)
    {
        return header[index];
    }

    /**
     * Fetch next row from the Excel file with a policy of reading an empty row
     * as SKIP
     * 
     * @return the next row of the Excel file
     */
    public Object[] nextRow()
    {
        return nextRow(EmptyRowPolicy.SKIP);
    }

    /**
     * Read the next row from the excel file with a specified policy of an empty
     * row. Empty row is defined as all cells are empty.
     * 
     * @param nullPolicy
     *            The field tells what to do for an empty row. There are two
     *            choices: <br/>
     *            1) RETURN_ARRAY_WITH_NULL 2) SKIP
     * @return an Object array if the next row is a valid entry, and a null will
     *         be returned if the parser reaches the end of the excel file.
     */
    public Object[] nextRow(EmptyRowPolicy nullPolicy)
    {
        // Once past the last row, every call returns null.
        if (rowNum > sheet.getLastRowNum())
            return null;
        Object[] ret = null;
        do
        {
            // rowNum advances even for rows that are skipped, so no row is ever returned twice.
            XSSFRow theRow = sheet.getRow(rowNum++);
            if (theRow == null)
            {
                if (nullPolicy == EmptyRowPolicy.RETURN_ARRAY_WITH_NULL)
                {
                    ret = new Object[cellTypes.length];
                    break;
                }
            } else// if this entry start with # sign, skip it
            if (!StringUtils.startsWith(getStringValue(theRow.getCell(0)), "#"))
            {
                Object[] buf = parseRow(theRow, cellTypes);
                // parseRow gives null when every read column is empty, and that is handled the
                // same way as a missing row.
                if (buf != null)
                {
                    ret = buf;
                    break;
                } else if (nullPolicy == EmptyRowPolicy.RETURN_ARRAY_WITH_NULL)
                {
                    ret = new Object[cellTypes.length];
                    break;
                }
            }

        } while (rowNum <= sheet.getLastRowNum());
        return ret;
    }

    /**
     * Closes the underlying workbook and releases the sheet.
     */
    void close()
    {
        if (wb != null)
        {
            try
            {
                wb.close();
            } catch (Exception e)
            { // pretend nothing happens.
                e.printStackTrace();
            } finally
            {
                // The fields are cleared even if close fails, so any later nextRow call throws.
                wb = null;
                sheet = null;
            }
        }
    }

    /**
     * Parse one row with one specified row type.
     * 
     * @param row
     *            one specific row of a sheet
     * @param cellTypes
     *            the cell type of each column
     * @return an object array that represents one row of the sheet
     */
    public static Object[] parseRow(XSSFRow row, int[] cellTypes)
    {
        Object[] buf = new Object[cellTypes.length];
        for (int i = 0; i < cellTypes.length; i++)
        {
            XSSFCell theCell = row.getCell(i);
            if (theCell == null)
            {
                buf[i] = null;
            } else if (cellTypes[i] == 0)
            {// numeric type of value
                buf[i] = getNumbericValue(theCell);
            } else if (cellTypes[i] == 1)
            {// string value
                buf[i] = getStringValue(theCell);
            } else
            {// otherwise, skip
                // Columns typed -1, or any other value besides 0 or 1, always give null.
                buf[i] = null;
            }
        }
        // we should set them as null if all entries are null
        boolean emptyRow = true;
        for (int i = 0; i < cellTypes.length; i++)
        {
            if (buf[i] != null)
            {
                emptyRow = false;
                break;
            }
        }
        // A row is null only when all selected columns are null; a blank cell read as string gives
        // "", which counts as not empty.
        if (emptyRow)
            buf = null;
        return buf;
    }

    /**
     * Get the double value from a cell, we will do our best to return a numeric
     * value, for those cells that are not numeric, we will return null
     * 
     * @param theCell
     * @return a Double/null
     */
    public static Double getNumbericValue(XSSFCell theCell)
    {
        if (theCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
        {
            return theCell.getNumericCellValue();
        } else if (theCell.getCellType() == XSSFCell.CELL_TYPE_STRING)
        {
            // Text that does not parse becomes NaN rather than null, so such a cell still makes
            // the row count as not empty.
            return NumberUtils
                    .toDouble(theCell.getStringCellValue(), Double.NaN);
        } else
        {
            return null;
        }
    }

    /**
     * Get the string value from a cell
     * 
     * @param theCell
     * @return the string value representation of a cell, a null will be
     *         returned if the theCell parameter is null
     * 
     */
    public static String getStringValue(XSSFCell theCell)
    {
        if (theCell == null)
            return null;
        if (theCell.getCellType() == XSSFCell.CELL_TYPE_STRING)
        {
            return theCell.getStringCellValue();
        } else if (theCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
        {
            // Numbers come back in Double form, so a cell holding 5 reads as "5.0".
            return Double.toString(theCell.getNumericCellValue());
        } else if (theCell.getCellType() == XSSFCell.CELL_TYPE_BOOLEAN)
        {
            // Booleans come back upper-cased, as "TRUE" or "FALSE".
            return String.valueOf(theCell.getBooleanCellValue()).toUpperCase();
        } else if (theCell.getCellType() == XSSFCell.CELL_TYPE_BLANK)
        {// if this cell is blank, a zero length string will be returned
            return "";
        } else
        {
            return null;
        }
    }
    
    /** Return the sheet number of rows */
    public int getSheetRowSize()
    {
    	// This is the index of the last row, not a row count; the header row is included.
    	return sheet.getLastRowNum();
    }

    public static void main(String[] args)
    {
        ExcelFileReader reader = new ExcelFileReader(
                "CategoryLabels_FENVOVEL_NA.xlsx", "data", new int[]
                { 0, 1, 1 });
        Object[] buf = null;
        while ((buf = reader.nextRow()) != null)
        {
            System.out.println(buf[0] + "," + buf[1] + "," + buf[2]);
        }
    }
}
