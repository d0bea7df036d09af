/*
 * Holds the set of brand codes classed as fast food, written in upper case with underscores
 * between words.
 */
package com.welvotia.util.constants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BrandCodeConstants {
    /**
     * Lookups are exact string matches through contains, so a code in another case or spelling is
     * not found; the set is a public, changeable HashSet shared by every caller.
     */
    public static final Set<String> BRAND_CODE_FAST_FOOD_SET =
            new HashSet<String>(Arrays.asList("MCDONALDS", "ARBYS", "BURGER_KING", "CHICK_FIL_A", "KFC",
                                              "JACK_IN_THE_BOX", "PANDA_EXPRESS", "POPEYES_CHICKEN",
                                              "QUIZNOS", "SUBWAY", "SONIC_DRIVE_IN", "WENDYS", "WHATABURGER",
                                              "WHITE_CASTLE", "WINGSTOP", "CHURCHS_CHICKEN",
                                              "CROWN_FRIED_CHICKEN", "BOJANGLES", "DEL_TACO", "TACO_BELL", "TACOTIME",
                                              "A_AND_W", "BAJA_FRESH", "ZAXBYS", "FIVE_GUYS", "IN_N_OUT_BURGER",
                                              "DAIRY_QUEEN", "BOSTON_MARKET", "CHIPOTLE", "WETZELS_PRETZELS",
                                              "DOMINOS_PIZZA", "PIZZA_HUT", "CARLS_JR", "BLIMPIE_SUBS_AND_SALADS",
                                              "WIENERSCHNITZEL", "EL_POLLO_LOCO", "HARDEES", "TCBY", "SBARRO",
                                              "RUBIOS_MEXICAN", "LONG_JOHN_SILVERS", "QDOBA_GRILL"));
}
