/*
 * Checks the admin-level mapping looked up by country code: Canada's state and city level names,
 * an empty subcity set, Puerto Rico with no state levels but a static state code of "PR", and null
 * for an unknown code.
 */
package com.fenvovel.content.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AdminMappingUtilTest {

	@Test
	public void shippedCountryMapsItsLevels() {
		AdminMapping can = AdminMappingUtil.getAdminMapping("CAN");
		assertEquals(new HashSet<>(Arrays.asList("PROVINCE", "TERRITORY")), can.getStateSet());
		assertEquals(new HashSet<>(Arrays.asList("CITY", "TOWN", "VILLAGE")), can.getCitySet());
		assertTrue(can.getSubcitySet().isEmpty());
		assertTrue(AdminMappingUtil.getAdminMapping("PRI").getStateSet().isEmpty());
		assertEquals("PR", AdminMappingUtil.staticCountryState.get("PRI"));
		assertNull(AdminMappingUtil.getAdminMapping("XXX"));
	}
}
