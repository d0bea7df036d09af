/*
 * Loads database host properties once from hosts.prod on the classpath, then, if hosts.prod.site
 * exists, copies its non-empty ds.* values over the matching keys while ignoring its other keys.
 * ContextManager reads pdb.list and the ds.* entries from here.
 */
package com.fenvovel.content.dns;

import java.io.InputStream;
import java.util.Iterator;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * This is DNS loading for database
 */
public class HostsConfig {
	private static PropertiesConfiguration config = new PropertiesConfiguration();	
	
	static 
	{
		// Any exception is printed and swallowed, so a failed load leaves a partial or empty
		// configuration and class loading still succeeds.
		try {
			//load prod host
			config.load(HostsConfig.class.getClassLoader().getResourceAsStream("hosts.prod"));
			
			//load per env file, its non-empty ds entries override hosts.prod
			InputStream siteIS = HostsConfig.class.getClassLoader().getResourceAsStream("hosts.prod.site");
			if (siteIS != null)
			{
				PropertiesConfiguration siteConfig = new PropertiesConfiguration();
				siteConfig.load(siteIS);
				
				Iterator<String> ite = siteConfig.getKeys("ds");
				while (ite.hasNext()) {
					String dsName = ite.next(); //e.g: ds.RELEASE
					String dbName = siteConfig.getString(dsName);
					// An empty site value keeps the hosts.prod value; for example, a bare
					// ds.RELEASE= in the site file leaves the prod mapping in place.
					if(StringUtils.isNotEmpty(dbName))
						config.setProperty(dsName, dbName);
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static PropertiesConfiguration get(){
		return config;
	}
	/**
	 * Prints pdb.list and ds.RELEASE to check the merged result.
	 */
	public static void main(String[] args){		
		System.out.println(HostsConfig.get().getProperty("pdb.list"));
		System.out.println(HostsConfig.get().getProperty("ds.RELEASE"));
	}
}
