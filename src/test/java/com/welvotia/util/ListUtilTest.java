/*
 * Checks that ListUtil.subset splits a list into ordered chunks and that CollectionUtil detects a
 * shared element. It also checks that ComparableArrayList compares equal regardless of insertion
 * order.
 */
package com.welvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.collection.CollectionUtil;
import com.welvotia.util.containers.ComparableArrayList;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ListUtilTest {

	@Test
	public void splitsListsAndComparesCollections() {
		// A size of 2 splits five items into chunks of 2, 2 and 1, keeping their order.
		assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)), ListUtil.subset(Arrays.asList(1, 2, 3, 4, 5), 2));
		assertTrue(ListUtil.subset(Collections.<Integer>emptyList(), 3).isEmpty());
		assertTrue(CollectionUtil.isIntersection(Arrays.asList("a", "b"), Arrays.asList("b", "c")));
		// An empty collection shares nothing with any other.
		assertFalse(CollectionUtil.isIntersection(Arrays.asList("a"), Collections.<String>emptyList()));

		ComparableArrayList<String> ba = new ComparableArrayList<>();
		ba.addAll(Arrays.asList("b", "a"));
		ComparableArrayList<String> ab = new ComparableArrayList<>();
		ab.addAll(Arrays.asList("a", "b"));
		// The same elements added in different orders give the same hash.
		assertEquals(ab.hashCode(), ba.hashCode());
		// After addAll the list reads in sorted order.
		assertEquals(Arrays.asList("a", "b"), ba);
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesANonPositiveSize() {
		// A chunk size of 0 is rejected.
		ListUtil.subset(Arrays.asList(1), 0);
	}
}
