/*
 * Checks StringUtil's word-boundary trimming and its picks of longest, shortest and most common
 * strings from a list with nulls, blanks and duplicates. It also checks the stripping of non-word
 * characters.
 */
package com.welvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void trimsOnWordBoundaries() {
		// A cut at 8 falls inside 'world', so the text ends after 'hello', and the true flag adds
		// '...'.
		assertEquals("hello...", StringUtil.trimOnWordBoundary("hello world", 8, true));
		assertEquals("hello", StringUtil.trimOnWordBoundary("hello world", 5, false));
		// With no space inside the limit the text is cut hard at 4 characters.
		assertEquals("abcd", StringUtil.trimOnWordBoundary("abcdefgh", 4, false));
		// Text within the limit comes back unchanged, with no ellipsis even though the flag is
		// true.
		assertEquals("short", StringUtil.trimOnWordBoundary("short", 10, true));
	}

	@Test
	public void picksLongestShortestAndMostCommon() {
		List<String> strings = Arrays.asList("bb", null, "a", "ccc", "c", "ddd", "bb", " ", "c");
		// 'ccc' and 'ddd' tie at length 3: the single pick is the first, while getLongest returns
		// both in list order.
		assertEquals("ccc", StringUtil.getLongestString(strings));
		assertEquals(Arrays.asList("ccc", "ddd"), StringUtil.getLongest(strings));
		assertEquals("a", StringUtil.getShortestString(strings));
		// 'bb' and 'c' each occur twice. The single pick is 'bb', the earlier one.
		assertEquals(Arrays.asList("bb", "c"), StringUtil.getMostCommon(strings));
		assertEquals("bb", StringUtil.getMostCommonString(strings));
		assertEquals("", StringUtil.getLongestString(Collections.<String>emptyList()));
		// With only a blank and a null there is nothing to count, so the result is null.
		assertNull(StringUtil.getMostCommonString(Arrays.asList(" ", null)));
		// Hyphen, space, 'é' and '!' are dropped; the underscore and digit stay.
		assertEquals("ab_1", StringUtil.removeNonWordCharacters("a-b_1 é!"));
	}
}
