/*
 * Runs SQL through JDBC connections and hands back results as disconnected CachedRowSets, update
 * counts or generated keys. Most entry points are overload chains that end in one worker per
 * statement kind: query with parameters, plain query with optional timeout, prepared update, plain
 * update, batch, keyed insert and update-with-return. A worker called with a null or closed
 * connection opens its own from a named pool, or from the default pool. It then commits on
 * success, rolls back on failure and closes that connection. A connection supplied by the caller
 * is never committed or closed here. Failures reach callers as DBRTException.
 */
package com.welvotia.util.database;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.containers.DBCell;
import com.welvotia.util.containers.TypeValue;
import com.welvotia.util.exception.DBRTException;
import com.sun.rowset.CachedRowSetImpl;
import com.fenvovel.content.dns.ContextManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import javax.sql.rowset.CachedRowSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Static helpers for selecting, updating and inserting through pooled or standalone JDBC connections.
 */
public class DBAccess {

	/**
	 * Applied to every CachedRowSet built here through setPageSize.
	 */
	private static final int PAGE_SIZE = 1000;
	/**
	 * Passed to setFetchSize on each query statement as a hint for how many rows the driver
	 * fetches per round trip.
	 */
	private static final int FETCH_SIZE = 1000;

	private static final Logger log = LogManager.getLogger(DBAccess.class);
	/**
	 * Read once when the class loads, so changing the log level later does not switch these debug
	 * guards on or off.
	 */
	private static final boolean DEBUG = log.isDebugEnabled();

	/**
	 * Pool names accepted by getConnection(String); DEFAULT is used when the "dbpool" property is
	 * not set.
	 */
	public static final String MASTERDB_POOL = "masterdb";
	public static final String MASTERDB_WRITE_POOL = "dbmasterwrite";
	public static final String REPORTING = "reporting";
	public static final String AUTH_POOL = "authdb";
	public static final String GEO_POOL = "geocoding";
	public static final String QUERY_LOG_DB = "querylog";
	public static final String CMSDB = "cms";
	public static final String DEFAULT = "postgres";

	/**
	 * Any attempt to create an instance fails, so the class is used only through its static
	 * methods.
	 */
	protected DBAccess() {
		throw new UnsupportedOperationException();
	}

	/**
	 * for appending the list of integer to the query statment for ex:
	 * select * from table where id in (1,2,3,4,5) it will create ( and append the integer list for ex(1,2,3,4,5)
	 * @param query
	 * @param items
	 * @return String
	 */
	public static String appendList(String query, List<Integer> items) {
		// Builds the IN-list text by concatenation. With query "select * from t where id in " and
		// items [1, 2, 3] the result is "select * from t where id in (1,2,3)". With an empty list
		// it is "...in ()". The "(" is added only if the trimmed query does not already end with
		// one.
		String q = query;
		if (!q.trim().endsWith("(")) {
			q += "(";
		}
		for (Integer i : items) {
			q += i + ",";
		}
		// Drops the comma left after the last item; with no items no comma was added.
		if (q.endsWith(",")) {
			q = q.substring(0, q.length() - 1);
		}
		q += ")";
		return q;
	}

	/**
	 * Runs on the caller's connection, or on a default-pool connection if that one is null or
	 * closed.
	 */
	public static CachedRowSet select(String qry, List<TypeValue> tv, Connection conn) {
		String poolName = null;

		return select(qry, tv, conn, poolName);
	}

	public static CachedRowSet select(String qry, List<TypeValue> tv, String poolName) {
		Connection conn = null;

		return select(qry, tv, conn, poolName);
	}

	/**
	 * This is the worker for parameterised queries; other overloads reduce to it. Ownership is
	 * tracked by mngTrx: it is true only when this method opened the connection. Only then does it
	 * commit, roll back on SQLException and close the connection in the finally block. The
	 * statement is always closed. Rows are copied into a CachedRowSet before anything is closed,
	 * so the result stays readable after the connection is gone.
	 */
	public static CachedRowSet select(String qry, List<TypeValue> tv, Connection conn, String poolName) {

		boolean mngTrx = false;
		String connName = null;
		PreparedStatement s = null;

		try {
			if (conn == null || conn.isClosed()) {
				if (poolName != null) {
					conn = getConnection(poolName);
				} else {
					conn = getConnection();
				}

				mngTrx = true;
			}
			
			connName = conn.toString();
			if (DEBUG) {
				log.debug("(" + connName + ") Preparing statement...");
			}
			
			s = conn.prepareStatement(qry);
			s.setFetchSize(FETCH_SIZE);

			setTypeValues(tv, s);

			if (DEBUG) {
				log.debug("Prepared statement: " + s.toString());
			}

			if (DEBUG) {
				log.debug("(" + connName + ") Executing query...");
			}
			
			ResultSet rs = s.executeQuery();

			CachedRowSetImpl retval = new CachedRowSetImpl();
			retval.setPageSize(PAGE_SIZE); // Set page size to retrieve

			if (DEBUG) {
				log.debug("(" + connName + ") Populating rowset...");
			}
			retval.populate(rs);

			// Even a read is committed, because pooled connections come back with auto-commit off
			// and would otherwise hold an open transaction.
			if (mngTrx) {
				log.debug("(" + connName + ") Committing managed connection...");
				conn.commit();
			}

			return retval;
		} catch (SQLException sqle) {
			if (mngTrx) {
				try {
					conn.rollback();
				} catch (SQLException sq) {
					log.error("(" + connName + ") " + sq.getMessage(), sq);
				}
			}

			// The message carries the connection's toString and the query text; connName is still
			// null if getting the connection failed.
			throw new DBRTException("(" + connName + ") DBAccess.select failed with SQLException while executing query: " + qry, sqle);
		} finally {
			close(s);
			if (mngTrx) {
				close(conn);
			}
		}
	}

	public static CachedRowSet select(String qry, Connection conn) {
		String poolName = null;

		return select(qry, conn, poolName);
	}

	public static CachedRowSet select(StringBuffer qry, Connection conn) {

		return select(qry.toString(), conn);
	}

	/**
	 * Always runs on the supplied connection and never commits, rolls back or closes it;
	 * persistConn is not read. Any exception, not only SQLException, is logged with the elapsed
	 * time and wrapped in DBRTException.
	 */
	public static CachedRowSet select(String qry, Connection conn, boolean persistConn) {

		boolean mngTrx = false;
		String connName = conn.toString();
		long queryStart = 0;
		
		try {
			Statement s = conn.createStatement();
			s.setFetchSize(FETCH_SIZE);
			queryStart = System.currentTimeMillis();
			ResultSet rs = s.executeQuery(qry);

			CachedRowSetImpl retval = new CachedRowSetImpl();
			retval.setPageSize(PAGE_SIZE); // Set page size to retrieve
			retval.populate(rs);
			
			long duration = System.currentTimeMillis() - queryStart;
			
			if (DEBUG) {
				// Elapsed time is split into whole minutes and leftover seconds; 125000 ms logs as
				// "2 min, 5 sec".
				log.debug("(" + connName + ") Select took " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
			}
			
			close(s);
			if (mngTrx) {
				conn.commit();
			}

			return retval;
		} catch (Exception e) {
			
			long duration = System.currentTimeMillis() - queryStart;
			log.error("(" + connName + ") Select error after " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
			
			log.error("(" + connName + ") Exception in statement " + qry, e);
			if (mngTrx) {
				try {
					if (DEBUG) {
						log.debug("(select) Error using connection: " + connName);
					}
					conn.rollback();
				} catch (SQLException sq) {
					log.error("Error executing select.", e);
				}
			}
			throw new DBRTException("DBAccess.select failed with SQLException", e);
		}
	}

	private static CachedRowSet select(String qry, Connection conn, String poolName) {
		return select(qry, conn, poolName, -1);
	}
	
	/**
	 * This is the worker for plain-text queries; the timeout and pool-name overloads reduce to it.
	 * A timeout of -1 leaves the driver default, and any other value goes to setQueryTimeout in
	 * seconds. Ownership is handled as in the parameterised worker. connName is set only when this
	 * method opens the connection, so log lines for a caller's connection show "(null)".
	 */
	private static CachedRowSet select(String qry, Connection conn, String poolName, int timeout) {

		boolean mngTrx = false;
		String connName = null;
		long queryStart = 0;
		
		try {
			try {
				if (conn == null || conn.isClosed()) {
					if (poolName == null) {
						conn = getConnection();
					} else {
						conn = getConnection(poolName);
					}

					connName = conn.toString();
					if (DEBUG) {
						log.debug("(select) Recieved connection: " + connName + " [" + conn.isClosed() + "]");
					}
							
					mngTrx = true;
				}
		
				Statement s = conn.createStatement();
				if(timeout != -1){
					s.setQueryTimeout(timeout);
				}
				s.setFetchSize(FETCH_SIZE);
				queryStart = System.currentTimeMillis();
				ResultSet rs = s.executeQuery(qry);

				CachedRowSetImpl retval = new CachedRowSetImpl();
				retval.setPageSize(PAGE_SIZE); // Set page size to retrieve
				retval.populate(rs);
				
				long duration = System.currentTimeMillis() - queryStart;
				if (DEBUG) {
					log.debug("(" + connName + ") Select took " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
				}
				
				close(s);
				if (mngTrx) {
					conn.commit();
				}

				return retval;
			
			} catch (Exception e) {
				long duration = System.currentTimeMillis() - queryStart;
				log.error("(" + connName + ") Select error after " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
				
				log.error("(" + connName + ") Exception in statement " + qry, e);
				if (mngTrx) {
					try {

						if (DEBUG) {
							log.debug("(select) Error using connection: " + connName);
						}
						conn.rollback();
					} catch (SQLException sq) {
						log.error("Error executing select.", e);
					}
				}
				throw new DBRTException("DBAccess.select failed with SQLException", e);
			}
		} finally {
			if (DEBUG) {
				log.debug("(select) Closing connection " + connName);
			}

			// Runs whether the query succeeded or threw, so a connection this method opened is
			// always released.
			if (mngTrx) {
				close(conn);
			}
		}
	}

	public static CachedRowSet select(String qry, String jndiPoolName) {
		Connection conn = null;

		return select(qry, conn, jndiPoolName);
	}
	
	public static CachedRowSet select(String qry, String jndiPoolName, int timeout) {
		Connection conn = null;

		return select(qry, conn, jndiPoolName, timeout);
	}

	/**
	 * The sequence name is concatenated into the SQL, and the query runs on a default-pool
	 * connection. The result is null when no row comes back.
	 */
	public static Integer getLastSeq(String seqName) {

		try {
			String qry = "select last_value from " + seqName;
			CachedRowSet crs = DBAccess.select(qry);

			Integer retval = null;

			if (crs.next()) {
				retval = Integer.valueOf(crs.getInt(1));
			}

			return retval;
		} catch (SQLException sqle) {
			throw new DBRTException("DBAccess.getLastSeq failed with SQLException", sqle);
		}
	}

	/**
	 * Fetches the next value of the given sequence from the given pool. The connection argument is not used.
	 * @param seqName name of the database sequence
	 * @return next sequence value, or null if no row was returned
	 */
	public static Integer getNextSeq(String seqName, Connection connection, String dbPoolName) {
		try {
			// The sequence name is bound as a VARCHAR parameter and cast to regclass in SQL, so
			// the name itself is not concatenated into the statement text.
			String qry = "SELECT nextval(CAST(? AS regclass)) AS nextid";
			List<TypeValue> tv = new ArrayList<TypeValue>();
			tv.add(new TypeValue(Types.VARCHAR, seqName));
			CachedRowSet crs = DBAccess.select(qry, tv, dbPoolName);

			Integer retval = null;

			if (crs.next()) {
				retval = Integer.valueOf(crs.getInt("nextid"));
			}

			return retval;
		} catch (SQLException sqle) {
			throw new DBRTException("DBAccess.getNextSeq failed with SQLException:", sqle);
		}
	}

	/**
	 * Uses the master pool with an owned connection, so nextval is committed at once.
	 */
	public static Integer getNextSeq(String seqName) {
		return getNextSeq(seqName, null, MASTERDB_POOL);
	}

	public static int update(String qry, List<TypeValue> tv, Connection conn) {
		String poolName = null;

		return update(qry, tv, conn, poolName);
	}

	/**
	 * The cast selects the plain-statement update overload; the statement runs on its own
	 * master-pool connection and transaction.
	 */
	public static int updateToMasterDB(String qry) {
		return update(qry, (Connection) null, MASTERDB_POOL);
	}

	public static int updateToMasterDB(String qry, List<TypeValue> tv) {
		return update(qry, tv, null, MASTERDB_POOL);
	}

	public static int update(String qry, Connection conn) {
		String poolName = null;

		return update(qry, conn, poolName);
	}

	/**
	 * This is the worker for prepared updates. It binds tv, runs executeUpdate and returns the row
	 * count. For an owned connection it closes the statement, then commits and closes the
	 * connection. On any exception an owned connection is rolled back and closed before
	 * DBRTException is thrown. A caller's connection is left open and uncommitted either way.
	 */
	public static int update(String qry, List<TypeValue> tv, Connection conn, String dbPoolName) {

		boolean mngTrx = false;
		
		try {
			PreparedStatement s = null;

			if (conn == null || conn.isClosed()) {
				if (dbPoolName == null) {
					conn = getConnection();
				} else {
					conn = getConnection(dbPoolName);
				}

				mngTrx = true;
			}

			s = conn.prepareStatement(qry);
			setTypeValues(tv, s);

			if (DEBUG) {
				log.debug("Executing statement: " + s.toString());
			}

			int retval = s.executeUpdate();

			close(s);
			if (mngTrx) {
				conn.commit();
				close(conn);
			}
			return retval;
		} catch (Exception e) {
			if (mngTrx) {
				try {
					conn.rollback();
					close(conn);
				} catch (SQLException sq) {
					log.error("Error closing managed transaction.", sq);
				}
			}
			log.error("Error executing update: " + qry, e);
			throw new DBRTException("DBAccess.update failed with SQLException", e);
		}
	}
	
	/**
	 * The statement order matters. The delete, if given, runs first on the same connection. Then
	 * every row of batchTypeValues is added to one batch and the batch is executed. When the
	 * connection is owned, a single commit makes the delete and the batch succeed or fail
	 * together. The returned array holds one count per batch row as reported by executeBatch.
	 */
	public static int[] deleteAndbatchUpdate(String delSql, String qry, List<List<TypeValue>> batchTypeValues, Connection conn, String dbPoolName, boolean fallbackToIndividualUpdate) {
		boolean mngTrx = false;

		PreparedStatement s = null;
		PreparedStatement dels = null;

		try {
			if (conn == null || conn.isClosed()) {
				if (dbPoolName == null) {
					conn = getConnection();
				} else {
					conn = getConnection(dbPoolName);
				}

				mngTrx = true;
			}
			
			s = conn.prepareStatement(qry);
			
			if(delSql != null){
				dels = conn.prepareStatement(delSql);
				dels.executeUpdate();
			}

			setBatchTypeValues(batchTypeValues, s);

			int[] retval = s.executeBatch();

			s.close();
			if (mngTrx) {
				conn.commit();
				conn.close();
			}
			return retval;
		} catch (Exception e) {
			// The fallback only runs on an owned connection. With a caller's connection the error
			// is always thrown and the rollback is left to the caller.
			if (mngTrx) {
				try {
					conn.rollback();
					conn.close();
					
					if (fallbackToIndividualUpdate) {
						log.error("Batch update failed.  Falling back to individual updates.", e);
					
						// By now conn is closed, so the delete and every row update below each
						// open, commit and close their own connection. A failure part way leaves
						// the earlier rows committed. A DBRTException from any of them propagates
						// as it is.
						if(delSql != null){
							update(delSql, (Connection) null, dbPoolName);
						}
					
						int[] retval = new int[batchTypeValues.size()];
						int i = 0;
						for (List<TypeValue> typeValues : batchTypeValues) {
							retval[i++] = update(qry, typeValues, conn, dbPoolName);
						}
						return retval;
					}
				} catch (SQLException sq) {
					log.error("Error performing batch update.", sq);
				}
			}
			log.error("Error performing batch update.", e);
			throw new DBRTException("DBAccess.update failed with SQLException", e);
		} finally {
			// Closing the statements is best effort; errors here are ignored so they do not hide
			// the outcome above.
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception ex) {
			}
			
			try {
				if (dels != null) {
					dels.close();
				}
			} catch (Exception ex) {
			}
		}
	}
	
	public static int[] batchUpdate(String qry, List<List<TypeValue>> batchTypeValues, Connection conn, String dbPoolName, boolean fallbackToIndividualUpdate) {
		return deleteAndbatchUpdate(null, qry, batchTypeValues, conn, dbPoolName, fallbackToIndividualUpdate);
	}
	
	public static int[] batchUpdate(String qry, List<List<TypeValue>> typeValues, boolean fallbackToIndividualUpdate) {
		return batchUpdate(qry, typeValues, null, null, fallbackToIndividualUpdate);
	}
	
	/**
	 * Takes the same path as batchUpdate; the SQL text alone decides whether rows are inserted or
	 * updated.
	 */
	public static int[] batchInsert(String qry, List<List<TypeValue>> typeValues, boolean fallbackToIndividualUpdate) {
		return batchUpdate(qry, typeValues, null, null, fallbackToIndividualUpdate);
	}

	public static int[] batchInsert(String qry, List<List<TypeValue>> typeValues, Connection conn, String dbPoolName, boolean fallbackToIndividualUpdate) {
		return batchUpdate(qry, typeValues, conn, dbPoolName, fallbackToIndividualUpdate);
	}
	
	/**
	 * Runs a plain statement and returns its generated keys copied into a CachedRowSet. The keys
	 * are copied before the commit and close, so they stay readable afterwards. If no row was
	 * affected it returns null without committing; the finally block still closes an owned
	 * connection.
	 */
	public static ResultSet insert(String qry, Connection conn, String dbPoolName) {
		boolean mngTrx = false;
		PreparedStatement s = null;
		try {

			if (conn == null || conn.isClosed()) {
				if (dbPoolName == null) {
					conn = getConnection();
				} else {
					conn = getConnection(dbPoolName);
				}

				mngTrx = true;
			}
			s = conn.prepareStatement(qry, Statement.RETURN_GENERATED_KEYS);
			int affectedRows = s.executeUpdate();

			if (affectedRows == 0) {
				return null;
			}

			CachedRowSetImpl keys = new CachedRowSetImpl();
			keys.populate(s.getGeneratedKeys());

			if (mngTrx) {
				conn.commit();
			}

			return keys;
		} catch (Exception e) {
			if (mngTrx) {
				try {
					conn.rollback();
				} catch (SQLException sq) {
					log.error("Error executing update.", sq);
				}
			}
			log.error("Error executing statement: " + qry, e);
			throw new DBRTException("DBAccess.update failed with SQLException", e);
		} finally {
			close(s);
			if (mngTrx) {
				close(conn);
			}
		}
	}

	/**
	 * This is the worker for plain-text updates, with the same ownership rules as the prepared
	 * version. Here the statement is closed in finally, so it is released on failure as well.
	 */
	public static int update(String qry, Connection conn, String dbPoolName) {
		boolean mngTrx = false;
		Statement s = null;

		try {

			if (conn == null || conn.isClosed()) {
				if (dbPoolName == null) {
					conn = getConnection();
				} else {
					conn = getConnection(dbPoolName);
				}

				mngTrx = true;
			}

			s = conn.createStatement();
			int retval = s.executeUpdate(qry);
			
			if (mngTrx) {
				conn.commit();
			}

			return retval;
		} catch (Exception e) {
			if (mngTrx) {
				try {
					conn.rollback();
				} catch (SQLException sq) {
					log.error("Error executing update.", sq);
				}
			}
			log.error("Error executing statement: " + qry, e);
			throw new DBRTException("DBAccess.update failed with SQLException", e);
		} finally {
			close(s);
			if (mngTrx) {
			    close(conn);
			}
		}
	}

	public static CachedRowSet updateWithReturn(String qry, List<TypeValue> tv) {
		return updateWithReturn(qry, tv, null, MASTERDB_POOL);
	}

	public static CachedRowSet updateWithReturn(String qry, List<TypeValue> tv, String dbPoolName) {
		return updateWithReturn(qry, tv, null, dbPoolName);
	}
	
	/**
	 * Opens an owned connection when needed and delegates to the three-argument form. It then uses
	 * the commit and rollback helpers, which log SQLExceptions instead of throwing them. A failed
	 * commit is therefore only logged, and the rows are still returned.
	 */
	public static CachedRowSet updateWithReturn(String qry, List<TypeValue> tv, Connection connection, String dbPoolName) {
		boolean mngTrx = false;

		try {
			if (connection == null || connection.isClosed()) {
				if (dbPoolName == null) {
					connection = getConnection();
				} else {
					connection = getConnection(dbPoolName);
				}

				mngTrx = true;
			}
			
			CachedRowSet retval = updateWithReturn(qry, tv, connection);

			if (mngTrx) {
				commit(connection);
			}

			return retval;
		} catch (Exception e) {
			log.error("Error executing update with return.", e);
			
			if (mngTrx) {
				try {
					rollback(connection);
				} catch (Exception sq) {
					log.error("Error rolling back updateWithReturn.", sq);
				}
			}

			throw new DBRTException("DBAccess.updateWithReturn failed with SQLException", e);
		} finally {
			if (mngTrx) {
				close(connection);
			}
		}
	}

	/**
	 * Uses executeQuery, so the SQL must produce rows, for example an UPDATE with a RETURNING
	 * clause. It neither commits nor closes conn. The statement is closed only after success, and
	 * SQLExceptions go straight to the caller.
	 */
	public static CachedRowSet updateWithReturn(String qry, List<TypeValue> tv, Connection conn) throws SQLException {
		PreparedStatement s = conn.prepareStatement(qry);
		s.setFetchSize(FETCH_SIZE);

		setTypeValues(tv, s);

		if (DEBUG) {
			log.debug("Preparing to execute statement: " + s.toString());
		}

		CachedRowSet retval = new CachedRowSetImpl();
		retval.setPageSize(PAGE_SIZE); // Set page size to retrieve

		ResultSet rs = s.executeQuery();
		retval.populate(rs);

		close(s);

		return retval;
	}

	public static Integer getLastSeq(String tableName, String pkColumnName) {
		// Derives the sequence name by the table_column_seq pattern; ("orders", "id") reads
		// "orders_id_seq".
		return getLastSeq(tableName + "_" + pkColumnName + "_seq");
	}

	public static Integer getNextSeq(String tableName, String pkColumnName) {
		return getNextSeq(tableName + "_" + pkColumnName + "_seq");
	}

	public static CachedRowSet select(StringBuffer qry, List<TypeValue> tv) {

		return select(qry.toString(), tv);
	}

	public static CachedRowSet select(String qry, List<TypeValue> tv) {
		Connection conn = null;

		return select(qry, tv, conn);
	}

	public static CachedRowSet select(String qry) {
		// -1 means no query timeout, and the query runs on a default-pool connection.
		return select(qry, -1);
	}
	
	public static CachedRowSet select(String qry, int timeout) {
		Connection conn = null;

		return select(qry, conn, null, timeout);
	}

	public static CachedRowSet select(StringBuffer qry) {
		return select(qry.toString());
	}

	/**
	 * Reaches the plain-text update worker with no connection and no pool name, so the default
	 * pool is used.
	 */
	public static int update(String qry) {
		Connection conn = null;

		return update(qry, conn);
	}
	
	public static int update(StringBuffer qry) {
		return update(qry.toString());
	}

	/**
	 * No generated keys are returned here; it is the same call as update.
	 */
	public static int insert(String qry) {
		return update(qry);
	}

	public static int insert(StringBuffer qry) {
		return update(qry.toString());
	}

	public static int update(String qry, List<TypeValue> tv) {
		return update(qry, tv, null);
	}

	public static int update(StringBuffer qry, List<TypeValue> tv) {
		return update(qry.toString(), tv);
	}

	/**
	 * @param dataCells - a collection of data cells - each data cells must have a column, table, and value. No 2 data cells in the collection may not have the same table/column combination
	 * @param createMissingColumns - if true will create columns
	 * @throws DupColumnException
	 */
	public static int insert(Collection<DBCell> dataCells, boolean createMissingColumns) throws DupColumnException {
		Connection conn = null;
		return insert(dataCells, createMissingColumns, conn);
	}

	/**
	 * Returns 0 for a null or empty collection and 1 otherwise. Cells are first merged so that
	 * each table.column appears once. They are then grouped by table, and one parameterised INSERT
	 * is issued per table, in HashMap order. With conn null each table's insert commits in its own
	 * transaction, so an error on a later table leaves earlier tables written.
	 */
	public static int insert(Collection<DBCell> dataCellsDup, boolean createMissingColumns, Connection conn) throws DupColumnException {
		if (dataCellsDup == null || dataCellsDup.size() == 0) {
			return 0;
		}

		Collection<DBCell> dataCells = dedupDataCells(dataCellsDup);

		HashMap<String, ArrayList<DBCell>> tabCells = new HashMap<String, ArrayList<DBCell>>();
		HashSet<String> tabDotColSet = new HashSet<String>();

		/**
		 * Sort the data cells into buckets
		 */
		for (DBCell cell : dataCells) {

			ArrayList<DBCell> tabCellsList = tabCells.get(cell.getTable());

			if (tabCellsList != null) {
			    tabCellsList.add(cell);
			    
				tabDotColSet.add(cell.getTable() + "." + cell.getColumn());
			} else {
				tabCellsList = new ArrayList<DBCell>();
				tabCellsList.add(cell);

				// The check runs only when a table's bucket is created. After dedupDataCells each
				// table.column occurs once anyway.
				if (!tabDotColSet.add(cell.getTable() + "." + cell.getColumn())) {
					throw new DupColumnException(cell.getTable() + "." + cell.getColumn() + ": illegal duplicate column");
				}

				tabCells.put(cell.getTable(), tabCellsList);
			}
		}

		/**
		 * Populate the database piecewise, one insert per table
		 */
		Iterator<String> tabCellsIter = tabCells.keySet().iterator();

		while (tabCellsIter.hasNext()) {

			String nextTable = tabCellsIter.next();

			HashSet<String> colNamesSet = null;

			if (createMissingColumns) {
				colNamesSet = getColumnNames(nextTable);
			}

			StringBuffer insert = new StringBuffer("INSERT INTO " + nextTable + " (");
			StringBuffer insertVals = new StringBuffer(" VALUES (");

			ArrayList<TypeValue> tv = new ArrayList<TypeValue>();

			ArrayList<DBCell> cells = tabCells.get(nextTable);
			for (DBCell cell : cells) {
				insert.append(cell.getColumn() + ", ");
				insertVals.append("?, ");
				tv.add(new TypeValue(cell.getJavaSqlType(), cell.getData()));

				// Without createMissingColumns, colNamesSet stays null and must not be read.
				if (!createMissingColumns) {
					continue;
				}

				// The cell column is lowercased before lookup in the metadata names; a match means
				// the column already exists.
				if (colNamesSet.contains(cell.getColumn().toLowerCase())) {
					continue;
				}

				// The ALTER TABLE runs and commits on its own default-pool connection before this
				// table's INSERT is issued.
				createColumn(nextTable, cell.getColumn(), cell.getSqlType());

				colNamesSet.add(cell.getColumn());
			}

			// Trims the trailing ", " from both lists. Two cells a and b give "INSERT INTO t (a,
			// b) " + " VALUES (?, ?)".
			insert = insert.delete(insert.length() - 2, insert.length());
			insert.append(") ");
			insertVals = insertVals.delete(insertVals.length() - 2, insertVals.length());
			insertVals.append(")");

			String insertFull = insert.toString() + insertVals.toString();

			if (conn != null) {
				insert(insertFull, tv, conn);
			} else {
				insert(insertFull, tv);
			}
		}

		return 1;
	}

	/**
	 * 
	 * @param dataCells Eliminate duplicates in table.column.value for String type Add duplicates value for the same table.column in a different data cell so that the value will not be lost on update
	 * @return
	 */
	private static Collection<DBCell> dedupDataCells(Collection<DBCell> dataCells) {

		// Populate list of values per column
		Collection<DBCell> newCells = new ArrayList<DBCell>();
		// Only VARCHAR cells with non-null data contribute values. A table.column whose string
		// cells are all null gets no key and keeps its first cell unchanged.
		Map<String, List<String>> stringValueMap = new HashMap<String, List<String>>();
		for (DBCell cell : dataCells) {
			if (cell.getJavaSqlType() == Types.VARCHAR) {
				String tabDotCol = cell.getTable() + "." + cell.getColumn();
				List<String> val = stringValueMap.get(tabDotCol);
				if (val == null) {
					val = new ArrayList<String>();
				}
				if (cell.getData() != null) {
					val.add(cell.getData().toString());
					stringValueMap.put(tabDotCol, val);
				}
			}
		}

		// Remove duplicates data cell of type varchar for the same
		// table.column combination
		Set<String> uniqueColumns = new HashSet<String>();
		// Keeps the first cell seen for each table.column and drops the later ones. For string
		// columns the kept cell is replaced by a new DBCell holding all collected values joined
		// with "|". Two cells users.tag "x" and "y" become one cell "x|y".
		for (DBCell dbCell : dataCells) {
			String tabDotCol = dbCell.getTable() + "." + dbCell.getColumn();
			boolean unique = uniqueColumns.add(tabDotCol);
			if (!unique) {
				continue;
			}
			if (stringValueMap.keySet().contains(tabDotCol)) {
				DBCell newCell = new DBCell(dbCell.getTable(), dbCell.getColumn(), listOfString2String(stringValueMap.get(tabDotCol)));
				newCells.add(newCell);
			} else {
				newCells.add(dbCell);
			}
		}

		return newCells;
	}

	/**
	 * Prepares a list of string to a serialized string Each element of the list is delimited by the bar character (|)
	 * @param ls
	 * @return
	 */
	public static String listOfString2String(List<String> ls) {
		// Each element has "|" removed before joining, so the separator stays unambiguous. ["a|b",
		// "c"] becomes "ab|c", a single element is returned stripped and an empty list gives "".
		String retval = "";

		if (ls.size() == 0) {
			return "";
		}
		if (ls.size() == 1) {
			return stripBarChar(ls.get(0));
		}

		for (String s : ls) {
			retval = retval + stripBarChar(s) + "|";
		}

		// Eliminate the last |
		retval = retval.substring(0, retval.length() - 1);

		return retval;
	}

	/**
	 * Removes the bar char ( | ) from the incoming string
	 * @param in
	 * @return Removes the bar character ( | ) from the incoming string
	 */
	private static String stripBarChar(String in) {

		String retval = in;
		if (in.indexOf('|') > -1) {
			retval = in.replace("|", "");
		}

		return retval;
	}

	public static void createColumn(String table, String column, DBCell.SqlType stype) {
		// DOUBLE is written as DOUBLE PRECISION and any other type as the enum's toString. (t,
		// score, DOUBLE) gives "ALTER TABLE t ADD score DOUBLE PRECISION". Table and column are
		// concatenated into the SQL.
		String update = "ALTER TABLE " + table + " ADD " + column + " " + (stype == DBCell.SqlType.DOUBLE ? "DOUBLE PRECISION" : stype.toString());
		DBAccess.update(update);
	}

	/**
	 * Reads column names from JDBC metadata on a default-pool connection. The table argument is a
	 * JDBC name pattern, so "_" and "%" in it act as wildcards. Names come back in the case the
	 * database reports.
	 */
	public static HashSet<String> getColumnNames(String table) {

		HashSet<String> retval = new HashSet<String>();

		Connection conn = null;

		try {
			conn = getConnection();

			DatabaseMetaData dbmd = conn.getMetaData();

			ResultSet rs = dbmd.getColumns(null, null, table, null);

			while (rs.next()) {
				retval.add(rs.getString("COLUMN_NAME"));
			}

			conn.commit();
			conn.close();

			return retval;
		} catch (Exception e) {
			try {
				if (conn != null) {
					conn.rollback();
					conn.close();
				}
			} catch (SQLException sq) {
			}
			throw new DBRTException("getColumnNames failed with Exception", e);
		}
	}

	public static int insert(String qry, List<TypeValue> tv) {
		return update(qry, tv);
	}

	public static int insert(String qry, Connection conn) {
		return update(qry, conn);
	}

	public static int insert(String qry, List<TypeValue> tv, Connection conn) {
		return update(qry, tv, conn);
	}

	public static int insert(StringBuffer qry, List<TypeValue> tv) {
		return update(qry.toString(), tv);
	}

	/**
	 * Parameter positions start at 1 and advance only for non-null entries, so null list entries
	 * shift later values left. [A, null, B] binds A to 1 and B to 2. A null value is bound with
	 * setNull using its declared type, and VARBINARY values are Java-serialized.
	 */
	private static void setTypeValues(List<TypeValue> typeValues, PreparedStatement s) throws SQLException {
		if (typeValues == null) {
			return;
		}

		int i = 1;
		for (int j = 0; j < typeValues.size(); j++) {
			TypeValue tv = typeValues.get(j);

			if (tv == null) {
				continue;
			}

			int theType = tv.getType();
			Object theValue = tv.getValue();

			if (theValue == null) {
				s.setNull(i++, theType);
			} else if (theType == Types.VARBINARY) {
				s.setBytes(i, serialize(theValue, i));
				i++;
			} else {
				s.setObject(i++, theValue, theType);
			}
		}
	}

	/**
	 * Java-serializes a VARBINARY parameter value; a value that cannot be serialized fails the
	 * statement.
	 */
	private static byte[] serialize(Object value, int parameterIndex) throws SQLException {
		// ObjectOutputStream throws NotSerializableException, an IOException, for a value that is
		// not Serializable. It reaches the caller as a SQLException naming the parameter index.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oout = new ObjectOutputStream(baos);
			oout.writeObject(value);
			oout.close();
		} catch (IOException e) {
			log.warn("", e);
			throw new SQLException("Could not serialize the value for parameter " + parameterIndex, e);
		}
		return baos.toByteArray();
	}

	/**
	 * Each inner list is one batch row: binding restarts at position 1 for each row, and addBatch
	 * queues it. The rules are those of setTypeValues, plus Types.ARRAY values, which must already
	 * be java.sql.Array. An empty outer list queues nothing.
	 */
	private static void setBatchTypeValues(List<List<TypeValue>> batchTypeValues, PreparedStatement s) throws SQLException {

		for (List<TypeValue> typeValues : batchTypeValues) {
			int i = 1;

			for (TypeValue typeValue : typeValues) {
				if (typeValue == null) {
					continue;
				}

				int theType = typeValue.getType();
				Object theValue = typeValue.getValue();

				if (theValue == null) {
					s.setNull(i++, theType);
				} else if (theType == Types.VARBINARY) {
					s.setBytes(i, serialize(theValue, i));
					i++;
				} else if (theType == Types.ARRAY) {
					Array arr = (Array) theValue;
					s.setArray(i++, arr);
				} else {
					s.setObject(i++, theValue, theType);
				}
			}

			s.addBatch();
		}
	}

	/**
	 * 
	 * @return connection that needs explicit closing
	 */
	public static Connection getConnection() {
		// The default pool is the container's active pool where it is set, else DEFAULT.
		String dbName = PropertyManager.getPropertyOrDefault("dbpool", DEFAULT);

		// Failures from the pool lookup surface as DBRTException from getConnection(String).
		return getConnection(dbName);
	}

	/**
	 * Close DB Connection
	 */
	public static void close(Connection conn) {
		// Errors are logged rather than thrown, so this can be called from finally blocks without
		// hiding an earlier exception.
		try {
			if (conn != null) {
				if (DEBUG && !conn.isClosed()) {
					log.debug("Closing connection " + conn.toString());
				}
				conn.close();
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Commit
	 */
	public static void commit(Connection conn) {
		try {
			if (conn != null) {
				conn.commit();
			}
		} catch (SQLException e) {
			log.error("Error committing connection.", e);
		}
	}

	/**
	 * Rollback
	 */
	public static void rollback(Connection conn) {
		try {
			// A closed or null connection is skipped, so calling this after close does nothing.
			if (conn != null && !conn.isClosed()) {
				conn.rollback();
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Close stuff
	 */
	public static void close(Connection conn, Statement st) {
		// The statement is closed before its connection.
		close(st);
		close(conn);
	}

	/**
	 * Close Statements
	 */
	public static void close(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
		} catch (SQLException e) {
			log.error("Error closing statement.", e);
		}
	}

	/**
	 * Close Result set
	 */
	public static void close(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			log.error("Error closing result set.", e);
		}
	}

	/**
	 * Close Statement and result set
	 */
	public static void close(Statement st, ResultSet rs) {
		// The result set closes first, then its statement.
		close(rs);
		close(st);
	}

	/**
	 * Close Connection, Statement, and Result Set
	 */
	public static void close(Connection conn, Statement st, ResultSet rs) {
		// Closes in dependency order: result set, statement, connection. Each close is
		// independent, so one failure does not stop the others.
		close(rs);
		close(st);
		close(conn);
	}

	/**
	 * 
	 * @return connection that needs explicit closing
	 */
	public static Connection getConnection(String dbPoolName) {
		Connection conn = null;

		try {

			// A null name is reported through the catch below as DBRTException, like any other
			// lookup failure.
			if (dbPoolName == null) {
				throw new NullPointerException("db pool name can not be null");
			}

			conn = ContextManager.getConnection(dbPoolName);
						
			// Auto-commit is turned off, so every statement on this connection stays uncommitted
			// until someone calls commit. The managed paths in this class do that.
			conn.setAutoCommit(false);
			if (DEBUG) {
				log.debug("Successfully connected with " + dbPoolName);
			}
		} catch (Exception e) {
			log.error("error getting pooled connection for: " + dbPoolName + ", NOT GETTING standalone PG connection...", e);
			throw new DBRTException("error getting pooled connection for: " + dbPoolName, e);
		}

		return conn;
	}

	public static Connection getStandaloneMySQLConnection() {

		// Builds an unpooled connection from fixed settings; the caller must commit and close it.
		String unpooledConnStr = "jdbc:mysql://poidb.example:3306/tnpoi_orig?autoReconnect=true";
		String unpooledUser = "root";
		String unpooledPwd = null;

		return getMySQLConnection(unpooledConnStr, unpooledUser, unpooledPwd);
	}

	public static Connection getMySQLConnection(String dbConnStr, String dbUser, String dbPwd) {

		try {
			// Loads the driver class by name so DriverManager can find it even if it is not
			// registered automatically.
			Class.forName("com.mysql.jdbc.Driver");

			Connection conn = DriverManager.getConnection(dbConnStr, dbUser, dbPwd);

			// As with pooled connections, auto-commit is off and the caller owns commit and close.
			conn.setAutoCommit(false);

			return conn;
		} catch (SQLException sqle) {
			log.error("Unable to get MySQL connection", sqle);
			throw new DBRTException("DBAccess.getMySQLConnection failed with SQLException", sqle);
		} catch (ClassNotFoundException cnfe) {
			log.error("Unable to get MySQL connection", cnfe);
			throw new DBRTException("DBAccess.getMySQLConnection failed with ClassNotFoundException", cnfe);
		}
	}

	/*************
	 * Use this only when someone wants to get connection to db that is not in scope
	 * @param host
	 * @param database
	 * @param dbUser
	 * @param dbPwd
	 */
	public static Connection getPGConnection(String host, String database, String dbUser, String dbPwd) {
		
		try {
			Class.forName("org.postgresql.Driver");

			String dbConnStr = "jdbc:postgresql://" + host + "/" + database;

			Connection conn = DriverManager.getConnection(dbConnStr, dbUser, dbPwd);

			conn.setAutoCommit(false);
			return conn;
		} catch (SQLException sqle) {
			throw new DBRTException("DBAccess.update failed with SQLException", sqle);
		} catch (ClassNotFoundException cnfe) {
			throw new DBRTException("DBAccess.update failed with ClassNotFoundException", cnfe);
		}
		
	}
	
	/*************
	 * Use this only when someone wants to get connection to db that is not in scope
	 * @param dbConnStr
	 * @param dbUser
	 * @param dbPwd
	 */
	public static Connection getPGConnection(String dbConnStr, String dbUser, String dbPwd) {

		try {
			Class.forName("org.postgresql.Driver");

			// dbConnStr must be a full JDBC URL. The connection comes back with auto-commit off,
			// and the caller must commit and close it.
			Connection conn = DriverManager.getConnection(dbConnStr, dbUser, dbPwd);

			conn.setAutoCommit(false);
			return conn;
		} catch (SQLException sqle) {
			throw new DBRTException("DBAccess.update failed with SQLException", sqle);
		} catch (ClassNotFoundException cnfe) {
			throw new DBRTException("DBAccess.update failed with ClassNotFoundException", cnfe);
		}

	}

	public static boolean isSelect(String qry) {

		// Null, empty and blank queries are not selects.
		if (qry == null || qry.trim().equals("")) {
			return false;
		}

		Hashtable<String, String> badStuff = new Hashtable<String, String>();
		badStuff.put("alter", "alter");
		badStuff.put("drop", "drop");
		badStuff.put("insert", "insert");
		badStuff.put("update", "update");

		// Tokens are split on whitespace only. The first token must be "select" in any case. After
		// that, any token equal to alter, drop, insert or update, ignoring case, makes the result
		// false. "select * from t" gives true, while "select update from t" and "with x as (...)
		// select ..." give false.
		StringTokenizer st = new StringTokenizer(qry);
		String toke = null;
		if (st.hasMoreTokens()) {
			toke = st.nextToken();
			if (!toke.equalsIgnoreCase("select")) {
				return false;
			}
		}

		while (st.hasMoreTokens()) {
			toke = st.nextToken();
			if (badStuff.containsKey(toke.toLowerCase())) {
				return false;
			}
		}

		return true;
	}

}
