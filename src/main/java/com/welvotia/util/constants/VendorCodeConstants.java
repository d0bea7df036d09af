/*
 * Holds a vendor code string and four site review ids, each a distinct int, for editorial and ATTI
 * sources.
 */
package com.welvotia.util.constants;

public class VendorCodeConstants {

	public static final String EDITORIAL_LANDMARK = "EDITORIAL_LANDMARK";
	public static final int EDITORIAL_LANDMARK_SITE_REVIEW_ID = 14884;

	public static final int EDITORIAL_AIRPORT_SITE_REVIEW_ID = 14885;

	public static final int ATTI_FREE_SITE_REVIEW_ID = 14879;
	public static final int ATTI_PAID_SITE_REVIEW_ID = 14878;
	
}
