/*
 * Merges lists of TimeRange values and offers small helpers that set or compare parts of TimePoint
 * and Calendar objects. consolidateDates splits the input into same-day entries and multi-day
 * ranges, keeps one same-day entry per date, sorts and merges overlapping ranges, then sorts the
 * combined result by start. The name tables built in the static block back getDayInWeek and
 * parseStrMonth.
 */
package com.welvotia.util.datetime;

import com.welvotia.util.containers.TimePoint;
import com.welvotia.util.containers.TimeRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DateTimeUtil 
{
	/**
	 * Consolidate the following set of dates: 
	 * - those that contain a time
	 * - date ranges
	 * - single days
	 * 
	 * @param trs - The list of TimeRanges
	 * @return A consolidated list of dates.
	 */
	public static List<TimeRange> consolidateDates (List<TimeRange> trs)
	{
		List<TimeRange> consolidated = new ArrayList<>();
		// A null list gives an empty result; same-day entries are never merged into multi-day
		// ranges, so both can cover the same date.
		if (trs != null)
		{
			List<TimeRange> singleDatePoints = new ArrayList<>();
			List<TimeRange> dateRanges = new ArrayList<>();			
			
			for (TimeRange tr : trs)
			{
				if (isSingleDatePoint(tr))
				{
					singleDatePoints.add(tr);
				}
				else
				{
					dateRanges.add(tr);
				}
			}
			
			singleDatePoints = consolidateSingleDatePoints(singleDatePoints);
			// First sort the data range by start date (ascending order)
			Collections.sort(dateRanges, START_DATE_ORDER);
			dateRanges = consolidateDateRanges(dateRanges);
			consolidated.addAll(singleDatePoints);
			consolidated.addAll(dateRanges);
		}
		Collections.sort(consolidated, START_DATE_ORDER);
		return consolidated;
	}
	
	private static List<TimeRange> consolidateDateRanges (List<TimeRange> dateRanges)
	{
		List<TimeRange> cons = new ArrayList<>();
		for (TimeRange tr : dateRanges)
		{
			addDateRange(cons, tr);
		}
		return cons;
	}
	
	/**
	 * tr is appended last, so earlier entries are tested before tr itself. Only the first
	 * overlapping entry is merged with tr, and both are replaced by the merged range. Removal and
	 * addition wait until after the loop so the list is not changed while it is iterated.
	 */
	private static void addDateRange (List<TimeRange> cons, TimeRange tr)
	{
		cons.add(tr);
		
		List<TimeRange> toBeRemoved = new ArrayList<>();
		List<TimeRange> toBeAdded = new ArrayList<>();
		for (TimeRange con : cons)
		{
			if (tr.overlapsWDates(con))
			{
				TimeRange newTr = mergeTimeRanges(tr,con);
				toBeRemoved.add(con);
				toBeRemoved.add(tr);
				toBeAdded.add(newTr);
				break;
			}
		}
		cons.removeAll(toBeRemoved);
		cons.addAll(toBeAdded);
	}
	
	/**
	 * Takes the earlier start and the later end: merging 1–10 with 5–20 gives 1–20. On equal
	 * starts con's start is kept; on equal ends tr's end.
	 */
	private static TimeRange mergeTimeRanges (TimeRange tr, TimeRange con)
	{
		TimePoint start = null;
		TimePoint end = null;
		
		if (tr.getStart().getTimeInMillis() >= con.getStart().getTimeInMillis())
		{
			start = con.getStart();
		}
		else
		{
			start = tr.getStart();
		}
		
		if (tr.getEnd().getTimeInMillis() < con.getEnd().getTimeInMillis())
		{
			end = con.getEnd();
		}
		else
		{
			end = tr.getEnd();
		}
		
		return new TimeRange(start, end);
	}
	
	private static List<TimeRange> consolidateSingleDatePoints (List<TimeRange> singleDatePoints)
	{
		List<TimeRange> cons = new ArrayList<>();
		
		Map<String, List<TimeRange>> mmddyyTimeRangeMap = new HashMap<>();
		for (TimeRange sdp : singleDatePoints)
		{
			// The key is month ordinal/day/year, so entries on the same calendar date share a list
			// regardless of time.
			String key = sdp.getStart().getMonthOrdinal() + "/" + sdp.getStart().getDay() + "/" + sdp.getStart().getYear();
			List<TimeRange> trs = mmddyyTimeRangeMap.get(key);
			if (trs == null)
			{
				trs = new ArrayList<>();				
			}
			trs.add(sdp);
			mmddyyTimeRangeMap.put(key, trs);
		}

		for (String key : mmddyyTimeRangeMap.keySet())
		{
			List<TimeRange> trs = mmddyyTimeRangeMap.get(key);
			// USETIME_ORDER puts entries with a time first, so the kept entry has a time whenever
			// any entry for that date has one. Map order is arbitrary; the final sort in
			// consolidateDates sets the order.
			Collections.sort(trs, USETIME_ORDER);
			cons.add(trs.get(0));
		}
		
		return cons;	
	}
	
	private static final Comparator<TimeRange> USETIME_ORDER = new Comparator<TimeRange>() 
    {
		public int compare(TimeRange e1, TimeRange e2) 
	    {
			Boolean useTime1 = false;
			Boolean useTime2 = false;			
			if (e1 != null && e1.getStart() != null)
			{
				useTime1 = e1.getStart().isUseTime();
			}
			if (e2 != null && e2.getStart() != null)
			{
				useTime2 = e2.getStart().isUseTime();
			}
		    // Arguments are reversed so true sorts before false; a null range or start counts as
		    // false.
		    return useTime2.compareTo(useTime1);
	    }		
    };
	
	/**
	 * Only day, month and year are compared, so a range from 9:00 to 17:00 on one date counts as a
	 * single date point.
	 */
	private static boolean isSingleDatePoint (TimeRange tr)
	{
		int day1 = tr.getStart().getDay();
		int month1 = tr.getStart().getMonthOrdinal();
		int year1 = tr.getStart().getYear();
		int day2 = tr.getEnd().getDay();
		int month2 = tr.getEnd().getMonthOrdinal();
		int year2 = tr.getEnd().getYear();
		
		return day1 == day2 &&
			   month1 == month2 &&
			   year1 == year2;
	}
	
	private static final Comparator<TimeRange> START_DATE_ORDER = new Comparator<TimeRange>() 
    {
		public int compare(TimeRange e1, TimeRange e2) 
	    {
		    Long d1 = getStart(e1);
		    Long d2 = getStart(e2);
		    
		    return d1.compareTo(d2);
	    }
	    
	    private long getStart(TimeRange tr)
	    {
	    	if (tr != null && tr.getStart() != null)
	    	{
	    		return tr.getStart().getTimeInMillis();
	    	}
	    	// Null ranges or starts get Long.MAX_VALUE so they sort after all others.
	    	return Long.MAX_VALUE;
	    }
    };
	
	private static final Map<String, Integer> DAY_NAMES_TO_INDEX;
	private static final Map<String, Integer> MONTH_NAMES_TO_INDEX;

	static {
		// Keys are lowercase three-letter abbreviations mapped to Calendar constants, so "sun"
		// maps to 1 and "jan" to 0.
		Map<String, Integer> dayNamesToIndex = new HashMap<String, Integer>(7);
		
		dayNamesToIndex.put("sun", Calendar.SUNDAY);
		dayNamesToIndex.put("mon", Calendar.MONDAY);
		dayNamesToIndex.put("tue", Calendar.TUESDAY);
		dayNamesToIndex.put("wed", Calendar.WEDNESDAY);
		dayNamesToIndex.put("thu", Calendar.THURSDAY);
		dayNamesToIndex.put("fri", Calendar.FRIDAY);
		dayNamesToIndex.put("sat", Calendar.SATURDAY);
		
		DAY_NAMES_TO_INDEX = Collections.unmodifiableMap(dayNamesToIndex);
		
		Map<String, Integer> monthNamesToIndex = new HashMap<String, Integer>(12);
		
		monthNamesToIndex.put("jan", Calendar.JANUARY);
		monthNamesToIndex.put("feb", Calendar.FEBRUARY);
		monthNamesToIndex.put("mar", Calendar.MARCH);
		monthNamesToIndex.put("apr", Calendar.APRIL);
		monthNamesToIndex.put("may", Calendar.MAY);
		monthNamesToIndex.put("jun", Calendar.JUNE);
		monthNamesToIndex.put("jul", Calendar.JULY);
		monthNamesToIndex.put("aug", Calendar.AUGUST);
		monthNamesToIndex.put("sep", Calendar.SEPTEMBER);
		monthNamesToIndex.put("oct", Calendar.OCTOBER);
		monthNamesToIndex.put("nov", Calendar.NOVEMBER);
		monthNamesToIndex.put("dec", Calendar.DECEMBER);
		
		MONTH_NAMES_TO_INDEX = Collections.unmodifiableMap(monthNamesToIndex);
	}
	
	/**
	 * Only values below 100 are shifted: 25 becomes 2025, while 100 stays 100.
	 */
	public static final int to4Year(int year)
	{
		if(year < 100)
		{
			year += 2000;
		}
		return year;
	}
	
	public static final void setTime(TimePoint tp, int min, int hour, int PMAM)
	{
		if(tp == null)
		{
			return;
		}
		
		final int startDay = tp.getDay();
		
		tp.setHour(hour);
		tp.setMinute(min);
		tp.setPMAM(hour, PMAM);
		
		// If setting the fields moved the point onto another day, it is rolled back by one day.
		if(tp.getDay() != startDay)
		{
			tp.rollNDays(-1);
		}
		tp.setUseTime(true);
	}
	
	public static final void setUndefinedTime(TimePoint tp)
	{
		if(tp == null)
		{
			return;
		}
		
		// Resets to hour 0, minute 0 first, then clears useTime to mark the time as not
		// meaningful.
		setTime(tp, 0, 0, 0);
		tp.setUseTime(false);
	}
	
	public static final boolean haveSameDay(TimePoint tp1, TimePoint tp2)
	{
		if(tp1 == null || tp2 == null)
		{
			return false;
		}
		
		return tp1.getDay() == tp2.getDay() &&
				tp1.getMonthOrdinal() == tp2.getMonthOrdinal() &&
				tp1.getYear() == tp2.getYear();
	}
	
	public static void setEndOfDay(Calendar cal)
	{
		if(cal != null)
		{
			// HOUR 11 with PM gives 23:59; seconds and milliseconds are left unchanged.
			cal.set(Calendar.HOUR, 11);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.AM_PM, Calendar.PM);
		}
	}
	
	public static void setStartOfDay(Calendar cal)
	{
		if(cal != null)
		{
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.AM_PM, Calendar.AM);
		}
	}
	
	public static void setDayMonthYear(int month, int day, int year, Calendar cal)
	{
		if(cal != null)
		{
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.DAY_OF_MONTH, day);
		}
	}
	
	public static Integer getDayInWeek(String day)
	{
		// Lowercasing makes lookup case-insensitive; full names such as "Monday", unknown text and
		// null all return null.
		return DAY_NAMES_TO_INDEX.get(StringUtils.lowerCase(day));
	}
	
	public static void setEndOfMonth(Calendar cal)
	{
		if(cal != null)
		{
			// Actual maximum for the calendar's current month and year, so February in a leap year
			// gives 29.
			final int lastDayOfMonth = cal.getActualMaximum
					(Calendar.DATE);
			
			cal.set(Calendar.DATE, lastDayOfMonth);
		}
	}
	
	public static void setStartOfMonth(Calendar cal)
	{
		if(cal != null)
		{
			cal.set(Calendar.DATE, 1);
		}
	}

	public static Integer parseStrMonth(String month)
	{
		return MONTH_NAMES_TO_INDEX.get(StringUtils.lowerCase(month));
	}
	
	public static void setDayMonthYear(int month, int day, int year, Calendar cal1, Calendar cal2)
	{	
		DateTimeUtil.setDayMonthYear(month, day, year, cal1);
		DateTimeUtil.setDayMonthYear(month, day, year, cal2);
	}
	
	public static Calendar setMonthDayWithRespectToCurrentMonth(int month, int day, int currentMonth, Calendar cal)
	{
		// Works on a clone, leaving cal unchanged. A month before currentMonth moves into next
		// year: currentMonth 10 with month 1 gives February of the following year, while an equal
		// month stays in the current year.
		final Calendar now = (Calendar) cal.clone();
		if(month < currentMonth)
		{
			now.set(Calendar.YEAR, now.get(Calendar.YEAR) + 1);
		}
		now.set(Calendar.MONTH, month);
		now.set(Calendar.DATE, day);
		return now;
	}
}
