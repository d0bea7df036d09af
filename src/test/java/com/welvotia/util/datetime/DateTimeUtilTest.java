/*
 * Exercises DateTimeUtil's range merging, 12-hour time setting and Calendar helpers on fixed 2026
 * dates. The builders make March 2026 TimePoints at 15:00 when time is used and at midnight
 * otherwise, so the day can be compared apart from the time. The setters change the passed
 * TimePoint or Calendar in place, which is why later assertions in a test read the same object
 * after earlier calls.
 */
package com.welvotia.util.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.containers.TimePoint;
import com.welvotia.util.containers.TimeRange;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class DateTimeUtilTest {

	/**
	 * useTime chooses both the hour, 15 or 0, and the TimePoint's own use-time flag.
	 */
	private static TimePoint march(int day, boolean useTime) {
		return new TimePoint(new GregorianCalendar(2026, Calendar.MARCH, day, useTime ? 15 : 0, 0), useTime);
	}

	private static TimeRange range(int startDay, int endDay) {
		return new TimeRange(march(startDay, false), march(endDay, false));
	}

	@Test
	public void consolidatesOverlappingRangesAndSameDayPoints() {
		TimeRange point = new TimeRange(march(20, false), march(20, false));
		TimeRange timedPoint = new TimeRange(march(20, true), march(20, true));

		// The input is unsorted. 3–5 overlaps 4–8 to give 3–8, and 10–12 stays apart. The untimed
		// and timed points on the 20th must merge into one entry that keeps the time flag, leaving
		// three ranges ordered by start.
		List<TimeRange> result = DateTimeUtil.consolidateDates(Arrays.asList(range(4, 8), range(10, 12), point, range(3, 5), timedPoint));

		assertEquals(3, result.size());
		assertEquals(3, result.get(0).getStart().getDay());
		assertEquals(8, result.get(0).getEnd().getDay());
		assertEquals(10, result.get(1).getStart().getDay());
		assertEquals(12, result.get(1).getEnd().getDay());
		assertTrue(result.get(2).getStart().isUseTime());
	}

	@Test
	public void setTimeKeepsTheDayOnA12HourClock() {
		TimePoint tp = march(31, false);
		// 30 minutes at 11 PM gives 23:30 on the 31st, and setting a time also turns the use-time
		// flag on.
		DateTimeUtil.setTime(tp, 30, 11, Calendar.PM);
		Calendar expected = new GregorianCalendar(2026, Calendar.MARCH, 31, 23, 30);
		assertEquals(expected.getTimeInMillis(), tp.getTimeInMillis());
		assertTrue(tp.isUseTime());

		// 12 PM maps to hour 12, noon, not to midnight.
		DateTimeUtil.setTime(tp, 0, 12, Calendar.PM);
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 31, 12, 0).getTimeInMillis(), tp.getTimeInMillis());

		// 11 PM plus 90 minutes would be 00:30 on April 1. The expected value is 00:30 on March
		// 31, so the overflow stays within the same day.
		DateTimeUtil.setTime(tp, 90, 11, Calendar.PM);
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 31, 0, 30).getTimeInMillis(), tp.getTimeInMillis());

		// Clearing the time resets the point to midnight and drops the flag.
		DateTimeUtil.setUndefinedTime(tp);
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 31).getTimeInMillis(), tp.getTimeInMillis());
		assertEquals(false, tp.isUseTime());
	}

	@Test
	public void calendarHelpers() {
		assertTrue(DateTimeUtil.haveSameDay(march(5, true), march(5, false)));
		// A null second point gives false instead of throwing.
		assertEquals(false, DateTimeUtil.haveSameDay(march(5, true), null));

		Calendar cal = new GregorianCalendar(2026, Calendar.FEBRUARY, 10, 8, 30);
		DateTimeUtil.setEndOfDay(cal);
		assertEquals(23, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, cal.get(Calendar.MINUTE));
		DateTimeUtil.setStartOfDay(cal);
		assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
		// February 2026 has 28 days, so end of month lands on the 28th.
		DateTimeUtil.setEndOfMonth(cal);
		assertEquals(28, cal.get(Calendar.DATE));
		DateTimeUtil.setStartOfMonth(cal);
		assertEquals(1, cal.get(Calendar.DATE));
		// The arguments run month, day, year, then the calendar to change.
		DateTimeUtil.setDayMonthYear(Calendar.JULY, 4, 2027, cal);
		assertEquals(new GregorianCalendar(2027, Calendar.JULY, 4).getTimeInMillis(), cal.getTimeInMillis());

		assertEquals(Integer.valueOf(Calendar.TUESDAY), DateTimeUtil.getDayInWeek("TUE"));
		assertEquals(Integer.valueOf(Calendar.DECEMBER), DateTimeUtil.parseStrMonth("Dec"));
		// Only the three-letter abbreviation parses; the full month name yields null.
		assertEquals(null, DateTimeUtil.parseStrMonth("December"));
		// A two-digit year is read as 20xx, so 24 becomes 2024. A three-digit value such as 124
		// passes through unchanged.
		assertEquals(2024, DateTimeUtil.to4Year(24));
		assertEquals(124, DateTimeUtil.to4Year(124));

		Calendar october = new GregorianCalendar(2026, Calendar.OCTOBER, 1);
		// With October as the current month, February comes before it and moves to the next year,
		// 2027. November comes after it and stays in 2026.
		assertEquals(2027, DateTimeUtil.setMonthDayWithRespectToCurrentMonth(Calendar.FEBRUARY, 3, Calendar.OCTOBER, october).get(Calendar.YEAR));
		assertEquals(2026, DateTimeUtil.setMonthDayWithRespectToCurrentMonth(Calendar.NOVEMBER, 3, Calendar.OCTOBER, october).get(Calendar.YEAR));
	}
}
