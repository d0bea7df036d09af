/*
 * Checks the switch helpers of DBSystemParameter against a live database. The test first resets
 * parameter 'sw.test' to a single 'false' value for environment 'swenv', OS 'linux' and host
 * 'swhost'. It then enables, disables and toggles the switch, reading the stored value back
 * through switchValue after each call.
 */
package com.welvotia.util.database;

import static org.junit.Assert.assertEquals;

import com.welvotia.util.containers.SystemParameter;

import org.junit.Test;

public class DBSystemParameterTest {

	/**
	 * Scans every loaded parameter for the full name made of host, environment, OS and parameter
	 * name joined by dots, as the inserted row gives them. Returns null when nothing matches, so a
	 * missing row fails the assertion instead of throwing.
	 */
	private static String switchValue() {
		for (SystemParameter sp : DBSystemParameter.getAllSystemParameters()) {
			if (sp.getFullParameterName().equals("swhost.swenv.linux.sw.test")) {
				return sp.getValue();
			}
		}
		return null;
	}

	@Test
	public void switchesAreToggledAndReadBack() {
		// Deleting old values first and using 'on conflict do nothing' for the two parent rows
		// lets the test run again without piling up duplicate values.
		DBAccess.update("delete from system_parameter_value where system_parameter_id in (select system_parameter_id from system_parameter where name = 'sw.test')");
		DBAccess.update("insert into system_parameter (name) values ('sw.test') on conflict do nothing");
		DBAccess.update("insert into system_parameter_environment (name) values ('swenv') on conflict do nothing");
		DBAccess.update("insert into system_parameter_value (system_parameter_id, system_parameter_environment_id, os, host_name, value) "
				+ "select sp.system_parameter_id, spe.system_parameter_environment_id, 'linux', 'swhost', 'false' "
				+ "from system_parameter sp, system_parameter_environment spe where sp.name = 'sw.test' and spe.name = 'swenv'");

		DBSystemParameter.enableSwitch("sw.test", "swenv");
		assertEquals("true", switchValue());
		DBSystemParameter.disableSwitch("sw.test", "swenv");
		assertEquals("false", switchValue());
		DBSystemParameter.toggleSwitch("sw.test", "swenv", true);
		assertEquals("true", switchValue());
	}
}
