/*
 * Loads grouping_hosts.prod from the classpath once into a shared configuration; a load error is
 * printed, not thrown, leaving whatever was read.
 */
package com.fenvovel.content.dns;

import org.apache.commons.configuration.PropertiesConfiguration;

public class GroupHostsConfig {
	private static PropertiesConfiguration config = new PropertiesConfiguration();
	
	static {
		try{
			config.load(GroupHostsConfig.class.getClassLoader().getResourceAsStream("grouping_hosts.prod"));			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static PropertiesConfiguration get(){
		return config;
	}
	
	public static void main(String[] args){
		
		System.out.println(GroupHostsConfig.get().getProperty("cn.ford_gen3.host.0"));
	
	}

}
