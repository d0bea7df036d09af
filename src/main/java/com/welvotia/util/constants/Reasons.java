/*
 * Lists reason codes for location checks as plain ints from 1 to 10, each distinct; the
 * constructor always throws, so no instance can be made.
 */
package com.welvotia.util.constants;

public class Reasons {
	public static final int LOC_NOT_US_STATE        =  1;
	public static final int LOC_NOT_USA             =  2;
	public static final int LOC_NULL                =  3;
	public static final int LOC_ZIP_NOT_MATCHING    =  4;
	public static final int LOC_STATE_MISMATCH      =  5;
	public static final int LOC_CITY_MISMATCH       =  6;
	public static final int LOC_ALL_FAIL            =  7;
	public static final int LOC_LAT_LON_MISMATCH    =  8;
	public static final int NULL_INPUT_LOCATION     =  9;
	public static final int NO_LOCATION_TAGS        = 10; 
	
	protected Reasons() { throw new UnsupportedOperationException(); } // prevents calls from subclass
}
