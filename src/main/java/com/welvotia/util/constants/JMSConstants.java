/*
 * Holds the names of JMS message properties and of a force flag, so the code that sets a property
 * and the code that reads it use the same string.
 */
package com.welvotia.util.constants;

public class JMSConstants {
	public static final String SLEEPER_FORCE_FLAG_NAME = "forcePurge";
	public static final String ENTITY_ID_PROPERTY_NAME = "entityId";
	public static final String PLAN_ID_PROPERTY_NAME = "planId";
	public static final String RESULT_ID_PROPERTY_NAME = "resultId";
	public static final String SITE_REVIEW_ID_PROPERTY_NAME = "siteReviewId";
	public static final String FEED_COUNT_PROPERTY_NAME = "feedCount";
	public static final String PLAN_STEP_ID_PROPERTY_NAME = "planStepId";
}
