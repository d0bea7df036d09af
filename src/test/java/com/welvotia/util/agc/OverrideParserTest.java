/*
 * Writes a small CSV with CSVUtil and reads it back through OverrideParser.parse. The two must
 * agree on quoting, and rows whose cell count differs from the header are dropped. It also checks
 * that CSVUtil.write reports a missing directory by returning false.
 */
package com.welvotia.util.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.io.CSVUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OverrideParserTest {

    /**
     * A fresh folder is created for each test and removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsBackWhatCSVUtilWroteSkippingRowsOfTheWrongWidth() throws Exception {
        String csv = new File(tmp.getRoot(), "overrides.csv").getPath();
        // The header uses OverrideParser's field constants so parsed records are keyed by them.
        // The comma and the embedded quotes test quoting, and 'p2' has two cells against three
        // header columns.
        assertTrue(CSVUtil.write(csv, Arrays.asList(
                new String[] {OverrideParser.VENDOR_POI_ID_FIELD, OverrideParser.ACTION_FIELD, OverrideParser.CITY_FIELD},
                new String[] {"p1", "update", "Springfield, IL"},
                new String[] {"p2", "delete"},
                new String[] {"p3", "add", "Quote \"Town\""})));

        List<Hashtable<String, String>> records = new ArrayList<>();
        // The parse result is drained into a list so records can be checked by index.
        OverrideParser.parse(csv).forEach(records::add);

        // Three data rows minus the short 'p2' row leaves 2.
        assertEquals(2, records.size());
        assertEquals("Springfield, IL", records.get(0).get(OverrideParser.CITY_FIELD));
        assertEquals("p3", records.get(1).get(OverrideParser.VENDOR_POI_ID_FIELD));
        assertEquals("Quote \"Town\"", records.get(1).get(OverrideParser.CITY_FIELD));
        // A path in a directory that does not exist gives false rather than an exception.
        assertEquals(false, CSVUtil.write(new File(tmp.getRoot(), "no/such/dir.csv").getPath(), new ArrayList<String[]>()));
    }
}
