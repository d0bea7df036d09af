/*
 * Exercises DBAccess against the default database pool, and some calls against the REPORTING pool.
 * Before each test, t_dbaccess is recreated with a unique name column and the other scratch tables
 * are dropped. Tests cover parameterised selects, inserts and updates, and batch inserts with and
 * without falling back to single inserts. They also cover inserting DBCells with column creation,
 * standalone PostgreSQL and MySQL connections, isSelect and appendList.
 */
package com.welvotia.util.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvotia.util.containers.DBCell;
import com.welvotia.util.containers.TypeValue;
import com.welvotia.util.exception.DBRTException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.junit.Before;
import org.junit.Test;

public class DBAccessTest {

	/**
	 * The two placeholders are bound from row(), VARCHAR name first and INTEGER qty second.
	 */
	private static final String INSERT = "insert into t_dbaccess (name, qty) values (?, ?)";

	@Before
	public void createTable() {
		// All four scratch tables are dropped so tables a test creates later start empty.
		DBAccess.update("drop table if exists t_dbaccess, t_dbaccess_tx, t_cells, t_cells2");
		DBAccess.update("create table t_dbaccess (id serial primary key, name varchar(50) unique, qty integer)");
	}

	private static List<TypeValue> row(String name, int qty) {
		return Arrays.asList(new TypeValue(Types.VARCHAR, name), new TypeValue(Types.INTEGER, qty));
	}

	private static int qtyOf(String name) throws Exception {
		CachedRowSet crs = DBAccess.select("select qty from t_dbaccess where name = ?", Arrays.asList(new TypeValue(Types.VARCHAR, name)));
		// -1 marks a missing row, so it is not confused with a stored qty of 0.
		return crs.next() ? crs.getInt("qty") : -1;
	}

	@Test
	public void selectsAndUpdatesOnDefaultAndNamedPools() throws Exception {
		assertEquals(1, DBAccess.insert(INSERT, row("a", 1)));
		assertEquals(1, DBAccess.updateToMasterDB("update t_dbaccess set qty = ? where name = ?",
				Arrays.asList(new TypeValue(Types.INTEGER, 5), new TypeValue(Types.VARCHAR, "a"))));
		assertEquals(5, qtyOf("a"));

		CachedRowSet crs = DBAccess.select("select count(*) from t_dbaccess", DBAccess.REPORTING, 5);
		assertTrue(crs.next());
		assertEquals(1, crs.getInt(1));

		// The returning clause hands back the updated value: 5 plus 1 gives 6.
		crs = DBAccess.updateWithReturn("update t_dbaccess set qty = qty + 1 where name = ? returning qty",
				Arrays.asList(new TypeValue(Types.VARCHAR, "a")));
		assertTrue(crs.next());
		assertEquals(6, crs.getInt("qty"));

		// With no parameters, this insert returns the generated keys, whose 'id' must match the
		// row's id.
		ResultSet keys = DBAccess.insert("insert into t_dbaccess (name, qty) values ('k', 2)", null, DBAccess.REPORTING);
		assertTrue(keys.next());
		crs = DBAccess.select("select id from t_dbaccess where name = 'k'");
		assertTrue(crs.next());
		assertEquals(crs.getInt("id"), keys.getInt("id"));

		// getLastSeq is expected to report the value getNextSeq just took.
		Integer next = DBAccess.getNextSeq("t_dbaccess", "id");
		assertEquals(next, DBAccess.getLastSeq("t_dbaccess", "id"));
	}

	@Test
	public void batchFallsBackToSingleUpdatesOnlyWhenAsked() throws Exception {
		assertArrayEquals(new int[] {1, 1}, DBAccess.batchInsert(INSERT, Arrays.asList(row("a", 1), row("b", 2)), false));

		// 'c' is new but 'a' already exists, so the second row breaks the unique name.
		List<List<TypeValue>> clash = Arrays.asList(row("c", 3), row("a", 9));
		try {
			DBAccess.batchInsert(INSERT, clash, false);
			fail();
		} catch (DBRTException expected) {
		}
		// Without fallback the whole batch fails, so 'c' is not stored either.
		assertEquals(-1, qtyOf("c"));
		try {
			DBAccess.batchInsert(INSERT, clash, true);
			fail();
		} catch (DBRTException expected) {
		}
		// With fallback the call still throws because of 'a', yet 'c' is stored by its own insert.
		assertEquals(3, qtyOf("c"));

		// one row per transaction: the batch fails, the single updates do not
		DBAccess.update("create table t_dbaccess_tx (name varchar(50), qty integer, tx bigint unique default txid_current())");
		// The result is [1, 1] from the single inserts even though the batch failed.
		assertArrayEquals(new int[] {1, 1}, DBAccess.batchInsert("insert into t_dbaccess_tx (name, qty) values (?, ?)",
				Arrays.asList(row("d", 4), row("e", 5)), null, DBAccess.REPORTING, true));
		assertEquals(2, DBAccess.select("select name from t_dbaccess_tx").size());

		DBAccess.deleteAndbatchUpdate("delete from t_dbaccess", INSERT, Arrays.asList(row("z", 7)), null, null, false);
		CachedRowSet crs = DBAccess.select("select name from t_dbaccess");
		// The delete clears rows 'a', 'b' and 'c' before 'z' is inserted, so one row remains.
		assertEquals(1, crs.size());
	}

	@Test
	public void insertsCellsTableByTableCreatingColumns() throws Exception {
		DBAccess.update("create table t_cells (id serial primary key)");
		DBAccess.update("create table t_cells2 (id serial primary key)");

		// The true flag lets missing columns be created, with the type taken from each value.
		DBAccess.insert(Arrays.asList(new DBCell("t_cells", "label", "x"), new DBCell("t_cells", "label", "y"),
				new DBCell("t_cells", "amount", 4), new DBCell("t_cells", "ratio", 2.5), new DBCell("t_cells2", "title", "t"),
				new DBCell("t_cells2", "label", "other")), true);

		CachedRowSet crs = DBAccess.select("select label, amount, ratio from t_cells");
		assertTrue(crs.next());
		// Two values for the same table and column are joined with '|', giving 'x|y'.
		assertEquals("x|y", crs.getString("label"));
		assertEquals(4, crs.getInt("amount"));
		assertEquals(2.5, crs.getDouble("ratio"), 0);
		crs = DBAccess.select("select title, label from t_cells2");
		assertTrue(crs.next());
		assertEquals("t", crs.getString("title"));
		// 'label' in t_cells2 is kept apart from 'label' in t_cells.
		assertEquals("other", crs.getString("label"));
	}

	@Test
	public void standaloneConnections() throws Exception {
		// A host-and-database form and a full JDBC URL both open PostgreSQL; all three connections
		// close at the end of the block.
		try (Connection pg = DBAccess.getPGConnection("localhost:5432", "welvotia", "welvotia", "welvotia");
				Connection pgUrl = DBAccess.getPGConnection("jdbc:postgresql://localhost:5432/welvotia", "welvotia", "welvotia");
				Connection mysql = DBAccess.getMySQLConnection("jdbc:mysql://localhost:3306/welvotia_test", "welvotia", "welvotia")) {
			assertEquals(1, DBAccess.select("select 1", pg, true).size());
			assertEquals(1, DBAccess.select("select 1", pgUrl, true).size());
			// This line needs a MySQL server on port 3306 as well.
			assertEquals(1, DBAccess.select("select 1", mysql, true).size());
		}
		try {
			// A wrong fourth argument surfaces as DBRTException.
			DBAccess.getPGConnection("localhost:5432", "welvotia", "welvotia", "wrong");
			fail();
		} catch (DBRTException expected) {
		}
	}

	@Test
	public void recognisesPlainSelectsAndAppendsLists() {
		assertTrue(DBAccess.isSelect("SELECT a FROM b"));
		// A second statement after ';' means the text is not treated as a plain select.
		assertFalse(DBAccess.isSelect("select a from b; drop table b"));
		assertFalse(DBAccess.isSelect("update b set a = 1"));
		// Blank text is not a select.
		assertFalse(DBAccess.isSelect(" "));
		// The list is appended in parentheses with no spaces, '(1,2)'.
		assertEquals("select * from t where id in (1,2)", DBAccess.appendList("select * from t where id in ", Arrays.asList(1, 2)));
	}
}
