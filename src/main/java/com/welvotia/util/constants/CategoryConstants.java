/*
 * Holds category ids; the unclassified id equals Category.UNCLASSIFIED_ID, -100.
 */
package com.welvotia.util.constants;

public class CategoryConstants {

    public static final int UNCLASSIFIED_CATEGORY_ID = -100;
    
    public static final int FAST_FOOD_OTHERS_CATEGORY_ID = 249;

}
