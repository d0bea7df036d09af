/*
 * Runs a two-row query through ResultSetXML's plain, renamed and metadata forms and compares the
 * XML each one produces.
 */
package com.welvotia.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultSetXMLTest {

	/**
	 * nullif turns the second label 'v2' into SQL NULL, so the expected output shows a null column
	 * as an empty element.
	 */
	private static final String QUERY = "select n, nullif('v' || n, 'v2') as label from generate_series(1, 2) n";

	@Test
	public void writesRowsAndMetadata() throws Exception {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rowset><row id=\"1\"><n>1</n><label>v1</label></row>"
				+ "<row id=\"2\"><n>2</n><label></label></row></rowset>", ResultSetXML.toXML(DBAccess.select(QUERY)));
		assertTrue(ResultSetXML.toXML(DBAccess.select(QUERY), "set", "r").contains("<set><r id=\"1\"><n>1</n>"));

		String xml = ResultSetXML.toXMLWithMetadata(DBAccess.select(QUERY));
		// The metadata block is expected to list each column with its database type name, here
		// int4 for the series column.
		assertTrue(xml.contains("<columns><column><column_name>n</column_name><column_type>int4</column_type></column>"));
		assertTrue(xml.contains("<rows><row id=\"1\"><n>1</n><label>v1</label></row><row id=\"2\"><n>2</n><label></label></row>"));
	}
}
