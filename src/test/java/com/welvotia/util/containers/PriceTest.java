/*
 * Checks value equality, hashing and ordering of the container classes. Price compares currency
 * and amount text. PriceRange also compares its display text, NameValue sorts by name then value,
 * and Category and Affiliate compare by number. Also checked are DBCell's SQL type for each value
 * class and FacetType's parser class names.
 */
package com.welvotia.util.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PriceTest {

	@Test
	public void pricesAreEqualOnCurrencyAndAmountText() {
		// The double 5.0 is expected to match the text '5.00', in both equality and hash.
		assertEquals(new Price("5.00"), new Price(5.0));
		assertEquals(new Price("5.00").hashCode(), new Price(5.0).hashCode());
		assertEquals("5.5", new Price(5.5).getAmount());
		// Amounts compare as text, so '5.0' and '5.00' differ though numerically equal.
		assertNotEquals(new Price("5.0"), new Price("5.00"));
		// Same amount in GBP is not equal to the one-argument Price, so the default unit is not
		// GBP.
		assertNotEquals(new Price("5.00", Price.Unit.GBP), new Price("5.00"));
		// Null amounts are equal when the units match.
		assertEquals(new Price(null, Price.Unit.EURO), new Price(null, Price.Unit.EURO));
		assertFalse(new Price("5.00").equals("5.00"));

		PriceRange range = new PriceRange(new Price("9.00"), null, new Price("5.00"), null, "$5-$9");
		assertEquals(range, new PriceRange(new Price("9.00"), null, new Price(5.0), null, "$5-$9"));
		// Only the display text differs here, and that is enough to break equality.
		assertNotEquals(range, new PriceRange(new Price("9.00"), null, new Price("5.00"), null, "$5 to $9"));
		assertNotEquals(range, new PriceRange(new Price("9.00"), new Price("9.00"), new Price("5.00"), null, "$5-$9"));
		// The hash matches that of an all-null range, so it does not vary with these fields.
		assertEquals(range.hashCode(), new PriceRange(null, null, null, null, null).hashCode());
	}

	@Test
	public void nameValuesOrderByNameThenValue() {
		List<NameValue> values = new ArrayList<>(Arrays.asList(new NameValue("b", "1"), new NameValue("a", "2"), new NameValue("a", "1")));
		Collections.sort(values);
		// toString quotes values, and the sort orders by name first, then value.
		assertEquals("[a=\"1\", a=\"2\", b=\"1\"]", values.toString());
		assertEquals(new NameValue("a", null).toString(), "a=null");
		// A blank value trims to null.
		assertNull(new NameValue("a", " ").getTrimmedValue());
		assertEquals(new NameValue("a", "1").hashCode(), new NameValue("a", "1").hashCode());
		assertNotEquals(new NameValue("a", "1").hashCode(), new NameValue("a", "2").hashCode());
		assertEquals(new NameValue("a", "1"), new NameValue("a", "1"));
		assertNotEquals(new NameValue("a", "1"), new NameValue("a", null));
		assertTrue(values.contains(new NameValue("b", "1")));

		values.add(new NameValue("a", null));
		Collections.sort(values);
		// Within one name, a null value sorts before any non-null value.
		assertEquals("[a=null, a=\"1\", a=\"2\", b=\"1\"]", values.toString());
	}

	@Test
	public void categoriesAffiliatesCellsAndFacets() {
		// Equality uses the number alone; the string '5' is read as 5 and the name 'x' is ignored.
		assertEquals(new Category(5, "x"), new Category("5"));
		// The hash is pinned at 36, so changing Category's hash changes this expectation.
		assertEquals(36, new Category(5).hashCode());
		assertNotEquals(new Category(5), new Category(6));
		assertFalse(new Category(5).equals(null));
		assertEquals(new Affiliate(3, "a", "buy"), new Affiliate(3));
		assertNotEquals(new Affiliate(3), new Affiliate(4));
		assertEquals(3, new Affiliate(3).hashCode());

		// The SQL type follows the value's class: String, Long, Double, Timestamp and Boolean map
		// to VARCHAR, BIGINT, DOUBLE, TIMESTAMP and BOOLEAN.
		assertEquals(Types.VARCHAR, new DBCell("t", "c", "v").getJavaSqlType());
		assertEquals(Types.BIGINT, new DBCell("t", "c", 1L).getJavaSqlType());
		assertEquals(Types.DOUBLE, new DBCell("t", "c", 1.5).getJavaSqlType());
		assertEquals(Types.TIMESTAMP, new DBCell("t", "c", new Timestamp(0)).getJavaSqlType());
		assertEquals(Types.BOOLEAN, new DBCell("t", "c", true).getJavaSqlType());
		// A null table name is read back as the empty string.
		assertEquals("", new DBCell(null, null, 1).getTable());

		assertEquals("com.welvotia.engine.tagging.parsers.PriceParser", FacetType.getClassname(FacetType.PRICE));
		// NV has no parser class, so the lookup gives null.
		assertNull(FacetType.getClassname(FacetType.NV));
		assertTrue(FacetType.getFacetTypeParserClassnameMap().containsKey(FacetType.CATEGORY_ID));
	}
}
