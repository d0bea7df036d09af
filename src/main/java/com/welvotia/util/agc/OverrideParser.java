/*
 * Reads a CSV file whose first row names the columns and turns each later row into a Hashtable
 * from column name to cell text, returned in file order. parse owns the reader and passes each row
 * with the header to parseRecord. parseRecord throws when the cell count differs from the header,
 * and parse logs that row and carries on. The string constants are column names that callers use
 * to look up values in a record.
 */
package com.welvotia.util.agc;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/***
 * Class to parse a CSV file of vendor POI overrides into Hashtables, one per record. 
 * 
 */
public final class OverrideParser
{

    public static final String VENDOR_POI_ID_FIELD = "vendor_poi_id";
    public static final String ACTION_FIELD = "action";
    public static final String LATITUDE_FIELD = "latitude";
    public static final String LONGITUDE_FIELD = "longitude";
    public static final String STREET_FIELD = "street";
    public static final String CITY_FIELD = "city";
    public static final String COUNTRY_FIELD = "country";
    public static final String ZIPCODE_FIELD = "postal_code";
    public static final String CATEGORY_ID_FIELD = "category_id";
    public static final String PHONE_FIELD = "phone";
    public static final String URL_FIELD = "url";
    public static final String CATEGORY_ID_GATHER_FIELD = "CATEGORY_ID_GATHER";
    public static final String PROVINCE_FIELD = "province";
    public static final String BRAND_NAME_FIELD = "brand_name";
    
 
    /**
     * Parse the entries in the override file. Entry values in the override file
     * are returned in a Map of Strings indexed by the field name as specified in the
     * override file's header.
     */
    public static Iterable<Hashtable<String, String>> parse( String csv ) throws FileNotFoundException, IOException
    {
        ArrayList<Hashtable<String,String>> records = new ArrayList<Hashtable<String,String>>();

        // The FileReader opens before the try, so a missing file throws FileNotFoundException
        // straight to the caller with nothing left to close.
        final CSVReader reader = new CSVReader( new FileReader( csv ) );
        
        try
        {
            // The first row is taken as the header and is never returned as a record.
            String[] fieldNames = reader.readNext();
            String[] nextLine;
            while ( (nextLine = reader.readNext()) != null )
            {
                try {
	                records.add( parseRecord(fieldNames, nextLine) );
                } catch ( IOException e ) {
                	// A bad row is dropped rather than failing the whole file, so a file with some
                	// short rows still yields its good ones.
                	log.error( "Number of values returned from parser did not " +
                		       "match number of field headers.", e );
                }
            }
        } 
        finally 
        {
            // Any error from close is ignored, and an IOException thrown by readNext still
            // propagates after the close.
            try 
            {
                reader.close();
            } 
            catch (Exception e) {}
        }
        return records;
    }
    
    private static Hashtable<String,String> parseRecord( String[] fieldNames,
                                                         String[] tokens ) throws IOException
    {
        final int NUM_FIELDS = fieldNames.length;

    	if (tokens.length != NUM_FIELDS)
		{
        	throw new IOException("Expected " + NUM_FIELDS + " fields, found " + tokens.length +".");
    	}
    	
    	final Hashtable<String, String> values = new Hashtable<String, String>( NUM_FIELDS );
    	for (int x = 0; x < NUM_FIELDS; x++)
    	{
    		// A repeated header name keeps the value of its last column, since put replaces the
    		// earlier entry.
    		values.put( fieldNames[x], tokens[x]);
    	}
    	
    	return values;
    }
    
    // No construction
    private OverrideParser() {}
    
    private static final Logger log = LogManager.getLogger( OverrideParser.class );
}
