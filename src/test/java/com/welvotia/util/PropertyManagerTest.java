/*
 * Stores parameter rows in a local PostgreSQL and sets systemName before PropertyManager's first
 * use, because it loads its parameters only once. The tests then check which value wins for a name
 * and how the typed getters fall back to their defaults.
 */
package com.welvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.database.DBAccess;

import java.net.InetAddress;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PropertyManager loads the system parameters once, at its first use: the rows go in first.
 */
public class PropertyManagerTest {

	@BeforeClass
	public static void storeParameters() throws Exception {
		// The local host name, so the host-specific row below matches this machine.
		String host = InetAddress.getLocalHost().getHostName();
		try (Connection conn = DBAccess.getPGConnection("localhost:5432", "welvotia", "welvotia", "welvotia")) {
			// Clears earlier values for every "pm." parameter so reruns start from the same rows.
			DBAccess.update("delete from system_parameter_value where system_parameter_id in (select system_parameter_id from system_parameter where name like 'pm.%')", conn);
			// The "on conflict do nothing" clause keeps these inserts repeatable across runs.
			DBAccess.update("insert into system_parameter (name) values ('pm.color'), ('pm.size'), ('pm.bad') on conflict do nothing", conn);
			DBAccess.update("insert into system_parameter_environment (name) values (''), ('pmtest') on conflict do nothing", conn);
			// Placeholders in order: os and host as SQL literals or null, then the value, the
			// parameter name and the environment name.
			String insert = "insert into system_parameter_value (system_parameter_id, system_parameter_environment_id, os, host_name, value) "
					+ "select sp.system_parameter_id, spe.system_parameter_environment_id, %s, %s, '%s' "
					+ "from system_parameter sp, system_parameter_environment spe where sp.name = '%s' and spe.name = '%s'";
			DBAccess.update(String.format(insert, "null", "null", "plain", "pm.color", ""), conn);
			// A linux row for this host in the pmtest environment, more specific than the default
			// "plain" row.
			DBAccess.update(String.format(insert, "'linux'", "'" + host + "'", "mine", "pm.color", "pmtest"), conn);
			DBAccess.update(String.format(insert, "null", "null", "42", "pm.size", "pmtest"), conn);
			DBAccess.update(String.format(insert, "null", "null", "abc", "pm.bad", ""), conn);
			// Committing makes the rows visible to PropertyManager's own connection.
			conn.commit();
		}
		// Set after the rows are stored and before any test runs, so the first load uses the
		// pmtest environment.
		System.setProperty("systemName", "pmtest");
	}

	@Test
	public void mostSpecificValueWinsAndTypedGettersFallBack() {
		assertEquals("mine", PropertyManager.getProperty("pm.color"));
		// The full map still holds the default row's "plain" under the bare name.
		assertEquals("plain", PropertyManager.getAllProperties().get("pm.color"));
		assertEquals(42, PropertyManager.getIntPropertyOrDefault("pm.size", 1));
		assertEquals(42L, PropertyManager.getLongPropertyOrDefault("pm.size", 1L));
		// "abc" does not parse as a number, so the default is returned.
		assertEquals(7, PropertyManager.getIntPropertyOrDefault("pm.bad", 7));
		assertEquals(2.5, PropertyManager.getDoublePropertyOrDefault("pm.bad", 2.5), 0);
		assertEquals(1.5f, PropertyManager.getFloatPropertyOrDefault("pm.none", 1.5f), 0);
		assertTrue(PropertyManager.getBoolPropertyOrDefault("pm.none", true));
		// Unparseable text gives false rather than the default.
		assertFalse(PropertyManager.getBoolPropertyOrDefault("pm.bad", true));
		assertEquals("d", PropertyManager.getPropertyOrDefault("pm.none", "d"));
	}

	@Test
	public void setPropertyAddsThenReplaces() {
		// False when the name is new, true when an existing value is replaced.
		assertFalse(PropertyManager.setProperty("pm.new", "1"));
		assertTrue(PropertyManager.setProperty("pm.new", "2"));
		assertEquals("2", PropertyManager.getProperty("pm.new"));
		assertTrue(PropertyManager.getHomeDirectory().isDirectory());
		assertTrue(PropertyManager.getCSVWorkingDirectory().getPath().endsWith("upload/csv_working"));
	}
}
