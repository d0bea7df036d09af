package com.welvotia.util.datetime;

import java.security.InvalidParameterException;

import org.joda.time.LocalDate;

public class DateUtil 
{	
	public static LocalDate getNextDayOccurrence(int dayOfWeek) throws InvalidParameterException
	{
		return getNextDayOccurrence(dayOfWeek, new LocalDate());
	}
	
	/**
	 * Returns the nth given weekday of the month, or null when the month has fewer than n of them;
	 * months are 1 to 12 as in Joda-Time.
	 */
	public static LocalDate getNthDayOccurrenceOfMonth(int dayOfWeek, int n, int targetMonth, int targetYear) 
	throws InvalidParameterException
	{
		// N can only range from 1 to 5
		if(n < 1 || n > 5)
		{
			throw new InvalidParameterException("N must be between 1 and 5, but was " + n);
		}
		
		// First occurrence of the day of week on or after the first day of the target month
		final LocalDate date = getNextDayOccurrence(dayOfWeek, new LocalDate(targetYear, targetMonth, 1));
		
		// For n=5 this can run past month end, e.g. a month with four Fridays, hence the check
		// below.
		final LocalDate result = date.plusWeeks(n - 1);
		
		// In case the right DayOfWeek doesn't exist for that month, go ahead and return null
		return result.getMonthOfYear() == targetMonth ? result : null;
	}

	/**
	 * Returns start itself when it already falls on the given weekday; days use Joda-Time
	 * numbering, Monday 1 to Sunday 7.
	 */
	private static LocalDate getNextDayOccurrence(int dayOfWeek, LocalDate start) 
	throws InvalidParameterException
	{
		// Make sure the parameter is within the proper range
		validateDayOfWeek(dayOfWeek);
		
		// Keep going until we find the next day
		while(start.getDayOfWeek() != dayOfWeek)
		{
			start = start.plusDays(1);
		}
		return start;
	}

	private static void validateDayOfWeek(int dayOfWeek) 
	{
		if(dayOfWeek < 1 || dayOfWeek > 7)
		{
			throw new InvalidParameterException("Day of week must be between 1 and 7, but was " + dayOfWeek);
		}
	}
	
	private DateUtil()
	{
		
	}
}
