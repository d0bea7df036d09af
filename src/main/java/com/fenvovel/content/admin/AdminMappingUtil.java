package com.fenvovel.content.admin;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 *this is the configuration loading utility. It gives the AdminMapping
 *for a specific country. AdminMapping object covered more details of data loaded
 *
 */
public class AdminMappingUtil {
	/**
	 * Filled once when the class loads, keyed by the first field of each config line.
	 */
	public static Map<String,AdminMapping> countryToAdminMapping=new HashMap<String,AdminMapping>();
	public static Map<String,String> staticCountryState = null;
	static{
		// Fixed state codes for countries that have no state entries of their own.
		staticCountryState = new HashMap<String,String>();
		//Virgin Islands don't have states define, mapping it to VI
		staticCountryState.put("VIR", "VI");
		//Puerto Rico don't have states define, mapping it to PR
		staticCountryState.put("PRI", "PR");
		
		// Runs after the static map above exists, so a bad config fails class loading.
		loadAdminMapping();
	}
	
	public static AdminMapping getAdminMapping(String country){
		return countryToAdminMapping.get(country);
	}
	
	private static void loadAdminMapping(){
		try {
			// Reads admin_mapping.cfg from this class's own package on the classpath.
			InputStream in = AdminMappingUtil.class.getResourceAsStream("admin_mapping.cfg");
			List<String> lines = IOUtils.readLines(in);
			in.close();
			int lineNo=0;
			for(String line:lines){
				lineNo++;
				if(StringUtils.isBlank(line) || line.startsWith("#"))
					continue;
				
				// Splitting keeps empty fields, so "USA|CA||||" still gives six fields and blank
				// levels become empty sets.
				String[] mappings = StringUtils.splitPreserveAllTokens(line,'|');
				// Any line without exactly five separators stops the whole load.
				if(mappings.length !=6)
					throw new IllegalStateException("Invalid format of admin mapping. line no: "+lineNo);
				
				// A repeated country code replaces the earlier line.
				countryToAdminMapping.put(mappings[0], new AdminMapping(mappings[0],mappings[1],mappings[2],mappings[3],mappings[4],mappings[5]));
			}
			
		
		} catch (IOException e) {
			throw new RuntimeException("Error reading admin_mapping.cfg",e);
		}
		
	}
}
