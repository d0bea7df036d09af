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
		DateTimeUtil.setTime(tp, 30, 11, Calendar.PM);
		Calendar expected = new GregorianCalendar(2026, Calendar.MARCH, 31, 23, 30);
		assertEquals(expected.getTimeInMillis(), tp.getTimeInMillis());
		assertTrue(tp.isUseTime());

		DateTimeUtil.setTime(tp, 0, 12, Calendar.PM);
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 31, 12, 0).getTimeInMillis(), tp.getTimeInMillis());

		DateTimeUtil.setUndefinedTime(tp);
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 31).getTimeInMillis(), tp.getTimeInMillis());
		assertEquals(false, tp.isUseTime());
	}
}
