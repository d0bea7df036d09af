/*
 * Checks that PropertyManager still reads a stored system parameter when the machine's own host
 * name cannot be resolved. A temporary hosts file listing only localhost is put in place first. A
 * value for 'pm.nohost' is then stored under the empty-named environment over a direct PostgreSQL
 * connection, and the single test reads it back.
 */
package com.welvotia.util;

import static org.junit.Assert.assertEquals;

import com.welvotia.util.database.DBAccess;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PropertyManager on a machine whose own name does not resolve: the hosts file here knows localhost only.
 */
public class PropertyManagerUnknownHostTest {

	@BeforeClass
	public static void storeParameterAndHideHostName() throws Exception {
		File hosts = File.createTempFile("hosts", ".txt");
		Files.writeString(hosts.toPath(), "127.0.0.1 localhost\n");
		// jdk.net.hosts.file makes the JDK resolve names from this file alone; localhost stays in
		// it so the connection opened next still reaches the database.
		System.setProperty("jdk.net.hosts.file", hosts.getPath());
		try (Connection conn = DBAccess.getPGConnection("localhost:5432", "welvotia", "welvotia", "welvotia")) {
			// Old values are removed first so reruns leave exactly one value for the name.
			DBAccess.update("delete from system_parameter_value where system_parameter_id in (select system_parameter_id from system_parameter where name = 'pm.nohost')", conn);
			// Both name inserts use on conflict do nothing, so repeated runs leave a single row
			// each.
			DBAccess.update("insert into system_parameter (name) values ('pm.nohost') on conflict do nothing", conn);
			DBAccess.update("insert into system_parameter_environment (name) values ('') on conflict do nothing", conn);
			DBAccess.update("insert into system_parameter_value (system_parameter_id, system_parameter_environment_id, value) "
					+ "select sp.system_parameter_id, spe.system_parameter_environment_id, 'loaded' "
					+ "from system_parameter sp, system_parameter_environment spe where sp.name = 'pm.nohost' and spe.name = ''", conn);
			// The delete and the three inserts take effect together, before the connection is
			// closed.
			conn.commit();
		}
	}

	@Test
	public void loadsSystemParametersWithoutAHostName() {
		assertEquals("loaded", PropertyManager.getProperty("pm.nohost"));
	}
}
