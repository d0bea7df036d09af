package com.welvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringManipTest {

	@Test
	public void encodesAndDecodesHtmlEntities() {
		assertEquals("a &amp; &lt;b&gt; &quot;c&quot; &#233;", StringManip.HTMLEncode("a & <b> \"c\" é"));
		assertEquals("a & <b> \"c\" é", StringManip.HTMLDecode("a &amp; &lt;b&gt; &quot;c&quot; &#233;"));
		assertEquals("ABC", StringManip.HTMLDecode("A&#66;C"));
		assertEquals("Fish; chips 1;2", StringManip.HTMLDecode("Fish; chips 1;2"));
		assertEquals("&lt;", StringManip.HTMLDecode("&amp;lt;"));
		assertEquals("&#128512;", StringManip.HTMLEncode("\uD83D\uDE00"));
		assertEquals("\uD83D\uDE00", StringManip.HTMLDecode("&#128512;"));
		assertEquals("one two", StringManip.stripHTML("<p class=\"x\">one</p>\n<br/>&nbsp;two"));
	}

	@Test
	public void replacesEachEntityCodeWithItsOwnCharacter() {
		assertEquals(",-.x<F P Z dmw}", StringManip.replaceHTMLEntityCodes("&#44;&#45;&#46;&#120;&#60;&#70; &#80; &#90; &#100;&#109;&#119;&#125;"));
		assertEquals("<A $ \\ ?  ", StringManip.replaceHTMLEntityCodes("&#060;&#065; &#36; &#92; &#63; &#9999;"));
		assertEquals("Tom's - caf ", StringManip.replaceHTMLEntityCodes("Tom&apos;s &mdash; caf&#233;"));
		assertEquals("a b \"hi\"", StringManip.replaceHTMLEntityCodes("a&nbsp;b &ldquo;hi&rdquo;"));
		assertEquals("Tom's", StringManip.replaceHTMLEntityCodes("Tom&rsquo;s"));
	}

	@Test
	public void cleansUpText() {
		assertEquals("abc", StringManip.removeSurroundingQuotes("\"abc\""));
		assertEquals("\"\"", StringManip.removeSurroundingQuotes("\"\""));
		assertEquals("ab", StringManip.scrubNullCharactersForPostGres("a\u0000b"));
		assertEquals("a", StringManip.getRootTagName("a.b.c"));
		assertEquals("www.x.com", StringManip.getHostFromUrl(" HTTP://WWW.X.COM/Path "));
		assertEquals("no-scheme", StringManip.getHostFromUrl("No-Scheme"));
		assertEquals("a b c", StringManip.stripNonValidXMLCharacters("a\u0001b\t\nc"));
		assertEquals("ok \uD83D\uDE00 done", StringManip.stripNonValidXMLCharacters("ok \uD83D\uDE00 done"));
		assertEquals("St Louis", StringManip.stripAbbrevPunctuation("St. Louis"));
		assertEquals("12345", StringManip.normalizeZipTo5Digits(" 12345-6789 "));
		assertNull(StringManip.normalizeZipTo5Digits("1234"));
		assertNull(StringManip.normalizeZipTo5Digits("1234A"));
		assertEquals("caféb", StringManip.stripUnicodeChars("café\u4e2db"));
		assertTrue(StringManip.stringCollectionIsEmpty(Arrays.asList(null, " ")));
		assertFalse(StringManip.stringCollectionIsEmpty(Collections.singletonList("x")));
		assertEquals(Arrays.asList(1, 2), StringManip.commaSeparatedNumbersToIntList("1,,2"));
		assertEquals("1|2", StringManip.collectionToString(Arrays.asList(1, 2), "|"));
		assertEquals("Dont", StringManip.removeApostropheChars("Don't`"));
	}

	@Test
	public void camelCasesWordsAndAmpersands() {
		assertEquals("Hello World (New)", StringManip.toCamelCase("hELLO wORLD (NEW)"));
		assertEquals("B & B Inn", StringManip.toCamelCase("B&B INN"));
		assertEquals("Bed & Breakfast", StringManip.toCamelCase("BED&BREAKFAST"));
		assertEquals("Bed&breakfast Inn", StringManip.toCamelCase("Bed&Breakfast inn"));
		assertTrue(StringManip.allUpperCase("A1 B!"));
	}
}
