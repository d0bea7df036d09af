/*
 * Loads Solr URLs from solr.hosts.prod, then, if solr.hosts.prod.site exists, copies its non-empty
 * solr.* values over the prod ones; its other keys are ignored.
 */
package com.fenvovel.content.dns;

import java.io.InputStream;
import java.util.Iterator;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * Solr host URLs, with per-site overrides.
 *
 */
public class SolrHostsConfig {
	private static PropertiesConfiguration config = new PropertiesConfiguration();
	
	static {
		// Exceptions are printed and swallowed, so a failed load leaves a partial or empty
		// configuration.
		try {
			//load prod host
			config.load(HostsConfig.class.getClassLoader().getResourceAsStream("solr.hosts.prod"));
			
			//load per env file
			InputStream siteIS = HostsConfig.class.getClassLoader().getResourceAsStream("solr.hosts.prod.site");
			if (siteIS != null)
			{
				PropertiesConfiguration siteConfig = new PropertiesConfiguration();
				siteConfig.load(siteIS);
				
				// getKeys("solr") returns the key solr itself and every key starting with "solr.";
				// empty values are skipped, so a blank site entry keeps the prod URL.
				Iterator<String> ite = siteConfig.getKeys("solr");
				while (ite.hasNext()) {
					String solrName = ite.next(); //e.g: solr.master.release
					String solrUrl = siteConfig.getString(solrName);
					if(StringUtils.isNotEmpty(solrUrl))
						config.setProperty(solrName, solrUrl);//site value overrides solr.hosts.prod when not empty
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static PropertiesConfiguration get(){
		return config;
	}
	public static void main(String[] args){
		// Prints one master URL to check the merged result.
		System.out.println(SolrHostsConfig.get().getProperty("solr.master.POI_NA"));
	}
}
