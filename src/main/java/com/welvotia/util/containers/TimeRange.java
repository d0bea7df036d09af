package com.welvotia.util.containers;

/**
 * TimeRange - the span from a start TimePoint to an end TimePoint.
 */
public class TimeRange
{
	private final TimePoint start;
	
	private final TimePoint end;

	public TimeRange(TimePoint start, TimePoint end)
	{
		this.start = start;
		this.end = end;
	}

	public TimePoint getStart()
	{
		return start;
	}

	public TimePoint getEnd()
	{
		return end;
	}

	/**
	 * True when the two spans share a calendar day, whatever their times of day.
	 */
	public boolean overlapsWDates(TimeRange other)
	{
		// Inclusive at both ends, so spans that merely touch on one day overlap.
		return dayOf(start) <= dayOf(other.end) && dayOf(other.start) <= dayOf(end);
	}

	private static int dayOf(TimePoint tp)
	{
		// Month and day each stay below 100, so this int orders days the way the calendar does.
		return (tp.getYear() * 100 + tp.getMonthOrdinal()) * 100 + tp.getDay();
	}
}
