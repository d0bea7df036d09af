package com.welvotia.util.constants;

public class TimeConstants
{
    /***
     * The number of milliseconds in an hour.
     */
    public static final int MILLISECONDS_IN_AN_HOUR = 1000 * 60 * 60;

    /***
     * The number of milliseconds in a day.
     */
    public static final int MILLISECONDS_IN_A_DAY = MILLISECONDS_IN_AN_HOUR * 24;
}
