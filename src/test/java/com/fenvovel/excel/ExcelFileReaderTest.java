/*
 * Writes a small workbook with ExcelFileWriter, checks its tab and cell colours through POI, then
 * reads it back with ExcelFileReader under two column-type arrays. The rows are built to cover a
 * comment row, a row that is empty once a column is skipped, and a short row.
 */
package com.fenvovel.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvovel.excel.ExcelFileWriter.CellObject;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelFileReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsBackWhatTheWriterWrote() throws Exception {
        ExcelFileWriter writer = new ExcelFileWriter();
        writer.addWorkSheet("s", 20);
        writer.setWorksheetTabColor("s", IndexedColors.RED.getIndex());
        // Header row, which the reader returns through getHeader instead of as data.
        writer.addRow(Arrays.asList("id", "name", "note"));
        // A CellObject with a colour gets that fill, and a null colour gets none.
        writer.addRow(Arrays.asList(new CellObject("12", Color.BLUE), new CellObject("apple", null), "x"));
        // Starts with "#", and the reads below show the reader skipping it.
        writer.addRow(Arrays.asList("#12", "comment", "x"));
        // Its only value sits in the column typed -1, so the reader treats it as empty.
        writer.addRow(Arrays.asList(null, null, "only skipped column"));
        writer.addRow(Arrays.asList("7", "pear"));
        File file = tmp.newFile("w.xlsx");
        writer.save(new FileOutputStream(file));

        try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
            XSSFSheet sheet = wb.getSheet("s");
            assertEquals(IndexedColors.RED.getIndex(), sheet.getTabColor().getIndexed());
            // Color.BLUE is stored as the fill RGB 0, 0, 255.
            assertArrayEquals(new byte[] {0, 0, (byte) 255}, sheet.getRow(1).getCell(0).getCellStyle().getFillForegroundXSSFColor().getRGB());
        }

        ExcelFileReader reader = new ExcelFileReader(file.getPath(), "s", new int[] {0, 1, -1}, true);
        assertEquals("name", reader.getHeader(1));
        // Four rows are counted after the header.
        assertEquals(4, reader.getSheetRowSize());
        // Column typed 0 comes back as the Double 12.0, column typed 1 as the text, and column
        // typed -1 as null.
        assertArrayEquals(new Object[] {12.0, "apple", null}, reader.nextRow());
        assertArrayEquals(new Object[] {7.0, "pear", null}, reader.nextRow());
        // Null once the data rows run out.
        assertNull(reader.nextRow());

        // the last given type repeats over the remaining columns
        reader = new ExcelFileReader(file.getPath(), "s", new int[] {0, -1}, true);
        // With {0, -1} the -1 also covers the name column, so only the first value survives.
        assertArrayEquals(new Object[] {12.0, null, null}, reader.nextRow(EmptyRowPolicy.RETURN_ARRAY_WITH_NULL));
        // Under this policy the row that is empty after skipping comes back as all nulls instead
        // of being skipped.
        assertArrayEquals(new Object[] {null, null, null}, reader.nextRow(EmptyRowPolicy.RETURN_ARRAY_WITH_NULL));
    }

    @Test
    public void readsTheShippedWorkbookFromTheClasspath() {
        // The workbook is found by name on the classpath.
        ExcelFileReader reader = new ExcelFileReader("CategoryLabels_FENVOVEL_NA.xlsx", "data", new int[] {0, 1, 1});
        Object[] row = reader.nextRow();
        assertEquals(3, row.length);
        assertEquals(Double.class, row[0].getClass());
    }
}
