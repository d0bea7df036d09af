/*
 * Needs a live PostgreSQL at localhost:5432 with a database named welvotia. It checks that
 * connection, server, database, user, password and config lookups each resolve by pool name.
 */
package com.fenvovel.content.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class ContextManagerTest {

	@Test
	public void poolsAreFoundByName() throws Exception {
		try (Connection conn = ContextManager.getConnection("masterdb");
				ResultSet rs = conn.createStatement().executeQuery("select current_database()")) {
			rs.next();
			assertEquals("welvotia", rs.getString(1));
		}
		assertEquals("localhost:5432", ContextManager.getServerName("reporting"));
		assertEquals("welvotia", ContextManager.getDatabaseName("cms"));
		assertEquals("welvotia", ContextManager.getUser("RELEASE"));
		assertEquals("welvotia", ContextManager.getPassword("postgres"));
		// The dedup key joins server, database and user as "server:database@user".
		assertEquals("localhost:5432:welvotia@welvotia", ContextManager.getConfig("authdb").getDedupKey());
		// An unknown pool name gives null rather than an exception.
		assertNull(ContextManager.getConnection("nosuchpool"));
	}
}
