/*
 * Checks DateUtil's Joda-Time weekday lookups. It covers the nth weekday of a month, the next
 * occurrence of a weekday counted from today, and the InvalidParameterException each method raises
 * for out-of-range arguments.
 */
package com.welvotia.util.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.InvalidParameterException;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Test;

public class DateUtilTest {

	@Test
	public void findsTheNthWeekdayOfAMonth() {
		// March 2026 starts on a Sunday, so its first Monday is the 2nd and its fifth is the 30th.
		// February 2026 has only four Fridays, so asking for a fifth gives null.
		assertEquals(new LocalDate(2026, 3, 2), DateUtil.getNthDayOccurrenceOfMonth(DateTimeConstants.MONDAY, 1, 3, 2026));
		assertEquals(new LocalDate(2026, 3, 30), DateUtil.getNthDayOccurrenceOfMonth(DateTimeConstants.MONDAY, 5, 3, 2026));
		assertNull(DateUtil.getNthDayOccurrenceOfMonth(DateTimeConstants.FRIDAY, 5, 2, 2026));
		LocalDate next = DateUtil.getNextDayOccurrence(DateTimeConstants.SUNDAY);
		assertEquals(DateTimeConstants.SUNDAY, next.getDayOfWeek());
		// The next occurrence may be today itself, so the accepted window is today through six
		// days ahead.
		assertEquals(true, !next.isBefore(new LocalDate()) && next.isBefore(new LocalDate().plusDays(7)));
	}

	@Test(expected = InvalidParameterException.class)
	public void refusesAnNOutsideOneToFive() {
		DateUtil.getNthDayOccurrenceOfMonth(DateTimeConstants.MONDAY, 6, 3, 2026);
	}

	@Test(expected = InvalidParameterException.class)
	public void refusesADayOutsideOneToSeven() {
		DateUtil.getNextDayOccurrence(8);
	}
}
