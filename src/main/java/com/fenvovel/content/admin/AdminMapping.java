/*
 * Holds one country's administrative-level configuration: a raw comma-separated string for each
 * level from state down to local city, plus a set of the individual names parsed from each string
 * once, at construction. The country is kept as a plain string with no set, and callers read the
 * sets for membership checks.
 */
package com.fenvovel.content.admin;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AdminMapping implements Serializable{
	private static final long serialVersionUID= "$Id$".hashCode();
	private String country;
	private String state;
	private String county;
	private String city;
	private String subcity;
	private String localcity;
	
	private Set<String> stateSet;
	private Set<String> countySet;
	private Set<String> citySet;
	private Set<String> subcitySet;
	private Set<String> localcitySet;
	
	public AdminMapping(String country, String state, String county, String city,
			String subcity, String localcity) {
		super();
		this.country = country;
		this.state = state;
		this.county = county;
		this.city = city;
		this.subcity = subcity;
		this.localcity = localcity;
		
		this.stateSet = initSets(state);
		this.countySet = initSets(county);
		this.citySet = initSets(city);
		this.subcitySet = initSets(subcity);
		this.localcitySet = initSets(localcity);
	}
	
	/**
	 * Splits on commas with StringUtils.split, which drops empty tokens but does not trim, so
	 * "CA,,NV" gives {CA, NV} while "CA, NV" gives {"CA", " NV"}; repeated names collapse into one
	 * entry. Null or blank input returns the shared immutable empty set, so callers must not add
	 * to a returned set.
	 */
	private Set<String> initSets(String mappingStr){
		if(StringUtils.isBlank(mappingStr))
			return Collections.emptySet();
		
		Set<String> set=new HashSet<String>();
		String[] mappings = StringUtils.split(mappingStr, ",");
		for(String mapping: mappings)
			set.add(mapping);
		
		return set;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getState() {
		return state;
	}
	/**
	 * Setters replace only the raw string; the matching set built in the constructor keeps its old
	 * contents.
	 */
	public void setState(String state) {
		this.state = state;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSubcity() {
		return subcity;
	}
	public void setSubcity(String subcity) {
		this.subcity = subcity;
	}
	public String getLocalcity() {
		return localcity;
	}
	public void setLocalcity(String localcity) {
		this.localcity = localcity;
	}

	public Set<String> getStateSet() {
		return stateSet;
	}

	public Set<String> getCountySet() {
		return countySet;
	}

	public Set<String> getCitySet() {
		return citySet;
	}

	public Set<String> getSubcitySet() {
		return subcitySet;
	}

	public Set<String> getLocalcitySet() {
		return localcitySet;
	}
	
}
