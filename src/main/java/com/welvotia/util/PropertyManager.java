package com.welvotia.util;

import com.welvotia.util.containers.SystemParameter;
import com.welvotia.util.database.DBSystemParameter;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Resolves configuration by key with overrides per host, per system and per operating system.
 * Values come from JNDI and from the system parameter table, and are loaded once when the class is
 * loaded.
 */
public class PropertyManager {
	private static Logger log = Logger.getLogger(PropertyManager.class.getName());


	private static Properties properties;
	private static String systemName;
	private static String prepend;
	private static String hostname;

	static {
		// This is set at class load, so it affects SSL connections made anywhere in the JVM after
		// this class is first used.
		System.setProperty("javax.net.ssl.trustStore", "/usr/local/welvotia/trustedcerts/trustedcerts.jks");
		systemName = System.getProperty("systemName");
		if (systemName == null) {
			systemName = "";
		}
		else {
			// The trailing dot makes systemName usable directly as a key prefix. When the
			// systemName property is absent, the prefix is empty.
			systemName +=  ".";
		}

		String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("windows")) {
			prepend = "win.";
		}
		else if (os.contains("darwin") || os.contains("os x")) {
			prepend = "mac.";
		}
		else {
			prepend = "linux.";
		}


		// If either block below fails, the error is only logged, and lookups then return fewer
		// values or null.
		properties = new Properties();
		try
		{
			Context initCtx = new InitialContext();
			Context envCtx = (Context) initCtx.lookup("java:comp/env");
			String activePool = (String) envCtx.lookup("dbpool");
			properties.setProperty("dbpool", activePool);
		}
		catch (NamingException e)
		{
			log.error("Error intializing context.", e);
		}

		try {
			// If the host name cannot be resolved, hostname stays null, and the first lookup in
			// getProperty then searches for a key that starts with "null".
			try {
				hostname = InetAddress.getLocalHost().getHostName() + ".";
			} catch (UnknownHostException e) {
				log.error("Error resolving the local host name.", e);
			}
			Collection<SystemParameter> systemParameters = DBSystemParameter.getAllSystemParameters();
			for (SystemParameter systemParameter : systemParameters) {
				properties.setProperty(systemParameter.getFullParameterName(), systemParameter.getValue());
			}
			log.info("systemName: " + systemName + " , prepend: " + prepend + " , hostname = " + hostname);
		}
		catch (java.lang.Exception ex) {
			log.error("Error loading system paramters.", ex);
		}
	}


	protected PropertyManager() {
		// This utility class should only have static members
		// so fail if an object is created.
		throw new UnsupportedOperationException();
	}

	/**
	 * Checks keys from most to least specific and returns the first match: host+system+os, then
	 * system+os, then system, then os, then the bare key. For example, with host "h1.", systemName
	 * "prod." and os prefix "linux.", the key "x" is first looked up as "h1.prod.linux.x".
	 */
	public static String getProperty(String key) {
	  String retval = properties.getProperty(hostname + systemName + prepend + key);
		if (retval == null) {
			retval = properties.getProperty(systemName + prepend + key);
		}
		if (retval == null) {
			retval = properties.getProperty(systemName + key);
		}
		if (retval == null) {
			retval = properties.getProperty(prepend + key);
		}

		if (retval == null) {
		  retval = properties.getProperty(key);
		}
		return retval;
	}

	/**
	 * This is the live shared Properties object, not a copy, so changes made through it are seen
	 * by every caller.
	 */
	public static Properties getProperties() {
		return properties;
	}

	/**
	 * If a value exists for key already then the value gets overwritten
	 * otherwise it is added.
	 *
	 * @param key
	 *            key property string.
	 * @param value
	 *            value to set
	 * @return true if an existing value was replaced, false if it was added.
	 */
	public static boolean setProperty( String key, String value ) {
		// Writes the exact key, with no host, system or OS prefix, so a more specific key already
		// present still wins in getProperty.
		if( properties.setProperty(key , value) == null ) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * @param key
	 *            - Name of the property
	 * @param def
	 *            - Default float value
	 * @return Property value or default value if not present
	 */
	public static float getFloatPropertyOrDefault( String key, float def ) {
		String stringprop = PropertyManager.getProperty(key);
			if (stringprop == null) {
				return def;
			}
			try {
				return Float.parseFloat(stringprop);
			} catch (Exception e) {
				return def;
			}
	}

	/**
	 * @param key
	 *            - Name of the property
	 * @param def
	 *            - Default int value
	 * @return Property value or default value if not present
	 */
	public static int getIntPropertyOrDefault( String key, int def ) {
		String stringprop = PropertyManager.getProperty(key);
			if (stringprop == null) {
				return def;
			}
			try {
				return Integer.parseInt(stringprop);
			} catch (Exception e) {
				return def;
			}
	}

	/**
	 * @param key
	 *            - Name of the property
	 * @param def
	 *            - Default double value
	 * @return Property value or default value if not present
	 */
	public static double getDoublePropertyOrDefault( String key, double def ) {
		String stringprop = PropertyManager.getProperty(key);
			if (stringprop == null) {
				return def;
			}
			try {
				return Double.parseDouble(stringprop);
			} catch (Exception e) {
				return def;
			}
	}

	/**
	 * @param key
	 *            - Name of the property
	 * @param def
	 *            - Default long value
	 * @return Property value or default value if not present
	 */
	public static long getLongPropertyOrDefault( String key , long def ) {
		String stringprop = PropertyManager.getProperty(key);
			if (stringprop == null) {
				return def;
			}
			try {
				return Long.parseLong(stringprop);
			} catch (Exception e) {
				return def;
			}
	}

	/**
	 * @param key
	 *            - Name of the property
	 * @param def
	 *            - Default boolean value
	 * @return Property value or default value if not present
	 */
	public static boolean getBoolPropertyOrDefault( String key , boolean def ) {
		String stringprop = PropertyManager.getProperty(key);
			if (stringprop == null) {
				return def;
			}
			try {
				// Boolean.parseBoolean never throws. Any value other than "true", in any letter
				// case, gives false rather than def.
				return Boolean.parseBoolean(stringprop);
			} catch (Exception e) {
				return def;
			}
	}

	/**
	 * @param key
	 *            - Name of the property
	 * @param def
	 *            - Default String value
	 * @return Property value or default value if not present
	 */
	public static String getPropertyOrDefault( String key , String def ) {
		String stringprop = PropertyManager.getProperty(key);
		return stringprop == null ? def : stringprop;
	}

	public static File getHomeDirectory() {
		// mkdir is called without checking the result, so the directory may still be missing if
		// creation failed.
		File home = new File(new File(System.getProperty("user.home")), ".goby");
		home.mkdir();
		return home;
	}

	public static File getHarvesterShareDirectory() {
	  String os = System.getProperty("os.name").toLowerCase();
	  String dir = "";
	  if (os.contains("windows")) {
	    dir = System.getProperty("user.home");
	  }
	  else {
	    // On every non-Windows OS this is a fixed mount path. On Windows the user's home directory
	    // is used instead.
	    dir = "/mnt/hvshare";
	  }
		File d = new File(dir);
		d.mkdirs();
		return d;
	}

	public static File getHarvesterWorkDirectory() {
		File uploads = new File(getHomeDirectory(), "upload/temp_work");
		uploads.mkdirs();
		return uploads;
	}

	public static File getWrapperUploadDirectory() {
		File uploads = new File(getHomeDirectory(), "upload/wrappers");
		uploads.mkdirs();
		return uploads;
	}

	public static File getCSVUploadDirectory() {
		// If "dir.csv.uploaded" resolves to null, the File constructor throws a
		// NullPointerException.
		File uploads = new File(PropertyManager.getProperty("dir.csv.uploaded"));
		uploads.mkdirs();
		return uploads;
	}

	public static File getCSVFinishedDirectory() {
		File uploads = new File(PropertyManager.getProperty("dir.csv.finished"));
		uploads.mkdirs();
		return uploads;
	}

	public static File getCSVWorkingDirectory() {
		File uploads = new File(getHomeDirectory(), "upload/csv_working");
		uploads.mkdirs();
		return uploads;
	}

  public static File getCSVToProcessDirectory() {
    File process = new File(getHarvesterShareDirectory(), "upload/csv_toprocess");
    process.mkdirs();
    return process;
  }

  public static File getCSVProcessedDirectory() {
    File processed = new File(getHarvesterShareDirectory(), "upload/csv_processed2");
    processed.mkdirs();
    return processed;
  }

	public static File getCSVExceptionDirectory() {
		File exception = new File(getHarvesterShareDirectory(), "upload/csv_exception");
		exception.mkdirs();
		return exception;
	}

	/**
	 * The TreeMap returns a copy sorted by key. The casts assume every key and value is a String.
	 */
	public static Map<String, String> getAllProperties() {
		Map<String, String> output = new TreeMap<String, String>();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			output.put((String) entry.getKey(), (String)entry.getValue());
		}

		return output;
	}

}
