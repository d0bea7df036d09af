package com.welvotia.util.containers;

import java.util.Calendar;

/**
 * TimePoint - a point in time, with a flag that says whether its time of day counts.
 */
public class TimePoint
{
	private final Calendar calendar;
	
	private boolean useTime;

	public TimePoint(Calendar calendar, boolean useTime)
	{
		// Cloned so that setHour, rollNDays and the other setters never change the caller's
		// Calendar, and the caller's later changes never reach this one.
		this.calendar = (Calendar) calendar.clone();
		this.useTime = useTime;
	}

	public long getTimeInMillis()
	{
		return calendar.getTimeInMillis();
	}

	public int getDay()
	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getMonthOrdinal()
	{
		// Zero-based: January is 0.
		return calendar.get(Calendar.MONTH);
	}

	public int getYear()
	{
		return calendar.get(Calendar.YEAR);
	}

	public boolean isUseTime()
	{
		return useTime;
	}

	public void setUseTime(boolean useTime)
	{
		this.useTime = useTime;
	}

	public void setHour(int hour)
	{
		calendar.set(Calendar.HOUR_OF_DAY, hour);
	}

	public void setMinute(int minute)
	{
		calendar.set(Calendar.MINUTE, minute);
	}

	/**
	 * Sets the hour of a 12-hour clock with Calendar.AM or Calendar.PM: 12 AM is midnight, 12 PM
	 * noon.
	 */
	public void setPMAM(int hour, int PMAM)
	{
		// For example, 3 with PM gives 15 and 12 with AM gives 0. Any value other than Calendar.PM
		// counts as AM.
		calendar.set(Calendar.HOUR_OF_DAY, hour % 12 + (PMAM == Calendar.PM ? 12 : 0));
	}

	public void rollNDays(int n)
	{
		// Carries over month and year ends, and negative n goes back.
		calendar.add(Calendar.DAY_OF_MONTH, n);
	}
}
