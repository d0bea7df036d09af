/*
 * Holds fully qualified class names as string constants, in the form that Class.getName() returns,
 * for three JDK types and for several of this program's own types.
 */
package com.welvotia.util;

public class SimpleTypes {

	/**
	 * Throwing here blocks instantiation even through a subclass, because every subclass
	 * constructor must call this one.
	 */
	protected SimpleTypes() {
		// This utility class should only have static members
		// so fail if an object is created.
		throw new UnsupportedOperationException();
	}

	public static final String STRING = "java.lang.String";
	public static final String COLLECTION = "java.util.Collection";
	public static final String BOOLEAN = "java.lang.Boolean";
	public static final String FREE_TEXT = "com.welvotia.util.containers.FreeText";
	public static final String ZIPCODE = "com.welvotia.util.containers.ZIPCode";
	public static final String TIMEPOINT = "com.welvotia.util.containers.TimePoint";
	public static final String TIMERANGE = "com.welvotia.util.containers.TimeRange";
	public static final String ENUMERATED_COLLECTION = "com.welvotia.util.containers.EnumeratedCollection";
	public static final String ENUMERATED_STRING = "com.welvotia.util.containers.EnumeratedString";
	/**
	 * The last two names point into the wrapper.inputfacet package, while the names above them
	 * point into util.containers or the JDK.
	 */
	public static final String DOMAIN_FACET = "com.welvotia.wrapper.inputfacet.DomainFacet";
	public static final String LOCATION_FACET = "com.welvotia.wrapper.inputfacet.LocationFacet";

}
