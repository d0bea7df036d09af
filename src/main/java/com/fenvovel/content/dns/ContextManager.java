/*
 * Builds PostgreSQL connection pools once, when the class is first loaded, from HostsConfig, and
 * hands out connections and pool settings by data source name. Each name in pdb.list becomes a
 * config, entries with the same host, database and user share one pool, and each ds.* key then
 * names a pool through its value, a pdb.list entry. Every lookup reads the static map filled
 * there, so an unknown name fails with a NullPointerException, which getConnection catches and
 * logs before returning null.
 */
package com.fenvovel.content.dns;

import com.welvotia.util.containers.Pair;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Pooled database connections and their configuration, looked up by data source name.
 */
public class ContextManager {
	private final static Logger log = LogManager.getLogger(ContextManager.class);

	/**
	 * Keyed by pool name without its "ds." prefix; several names can map to the same pair and
	 * pool.
	 */
	private final static Map<String, Pair<DataSourceConfig, PoolingDataSource>> dsMap = new HashMap<String, Pair<DataSourceConfig, PoolingDataSource>>();

	/**
	 * Upper bound on connections borrowed at once from each pool.
	 */
	private static final int MAX_ACTIVE = 30;

	private static final String VALIDATE_QUERY = "select 1";
	private static final boolean DEFAULT_READ_ONLY = false;

	private static final boolean DEFAULT_AUTO_COMMIT = false;

	private static final boolean TEST_ON_BORROW = true;

	static {
		loadDataSourceToContext();
	}

	/**
	 * Fills dsMap in two passes. Example: pdb.list = a, b where a and b share host, dbname and
	 * user gives one pool used by both, and ds.RELEASE = a then maps "RELEASE" to that pair. A ds
	 * value naming no pdb.list entry maps its name to null.
	 */
	static void loadDataSourceToContext() {
		Map<String, Pair<DataSourceConfig, PoolingDataSource>> pdbMap = new HashMap<String, Pair<DataSourceConfig, PoolingDataSource>>();
		Map<String, Pair<DataSourceConfig, PoolingDataSource>> dedupMap = new HashMap<String, Pair<DataSourceConfig, PoolingDataSource>>();

		// load PDB list
		String[] pdbs = HostsConfig.get().getStringArray("pdb.list");

		// create data source for each PDB
		for (String pdb : pdbs) {
			DataSourceConfig dsc = new DataSourceConfig();
			dsc.host = HostsConfig.get().getString(pdb + ".host");
			dsc.user = HostsConfig.get().getString(pdb + ".user");
			dsc.password = HostsConfig.get().getString(pdb + ".passwd");
			dsc.dbname = HostsConfig.get().getString(pdb + ".dbname");

			// The key is host:dbname@user, so entries differing only in password share the first
			// entry's pool and config.
			String dedupKey = dsc.getDedupKey();
			// lookup data source
			Pair<DataSourceConfig, PoolingDataSource> pair = dedupMap.get(dedupKey);
			if (pair == null) {
				// create data source
				pair = new Pair<DataSourceConfig, PoolingDataSource>(dsc, getDataSource(dsc.host, dsc.user,
						dsc.password, dsc.dbname));
				dedupMap.put(dedupKey, pair);
			}

			pdbMap.put(pdb, pair);
		}

		// map each pool name (the key less its "ds." prefix) to the pool of its PDB entry
		Iterator<String> ite = HostsConfig.get().getKeys("ds");
		while (ite.hasNext()) {
			String dsName = ite.next();
			String dbEntry = HostsConfig.get().getString(dsName);
			dsMap.put(dsName.substring("ds.".length()), pdbMap.get(dbEntry));
		}
	}

	static PoolingDataSource getDataSource(String host, String user, String passwd, String dbname) {
		String uri = "jdbc:postgresql://" + host + "/" + dbname;

		try {
			// Loads the driver so DriverManager can resolve the URL; a failure is only printed,
			// and the pool is still built.
			Class.forName("org.postgresql.Driver");
		} catch (Exception e) {
			e.printStackTrace();
		}

		GenericObjectPool connectionPool = new GenericObjectPool();
		connectionPool.setMaxActive(ContextManager.MAX_ACTIVE);
		ConnectionFactory cf = new DriverManagerConnectionFactory(uri, user, passwd);
		// the constructor registers itself as the pool's object factory
		@SuppressWarnings("unused")
		PoolableConnectionFactory pcf = new PoolableConnectionFactory(cf, connectionPool, null, VALIDATE_QUERY,
				DEFAULT_READ_ONLY, DEFAULT_AUTO_COMMIT);

		// Each borrowed connection is first checked with VALIDATE_QUERY before it is handed out.
		connectionPool.setTestOnBorrow(TEST_ON_BORROW);
		return new PoolingDataSource(connectionPool);
	}

	public static Connection getConnection(String dbPoolName) {
		Connection conn = null;
		try {
			DataSource ds = dsMap.get(dbPoolName).getSecond();
			conn = ds.getConnection();
		} catch (Exception e) {
			log.error("Error Getting Pooled connection for: " + dbPoolName, e);
		}
		return conn;
	}

	public static String getServerName(String dsName) {
		return dsMap.get(dsName).getFirst().getHost();
	}

	public static String getDatabaseName(String dsName) {
		return dsMap.get(dsName).getFirst().getDbname();
	}

	public static String getUser(String dsName) {
		return dsMap.get(dsName).getFirst().getUser();
	}

	public static String getPassword(String dsName) {
		return dsMap.get(dsName).getFirst().getPassword();
	}

	public static DataSourceConfig getConfig(String dsName) {
		return dsMap.get(dsName).getFirst();
	}

	/**
	 * Filled directly through its private fields by loadDataSourceToContext, which the nesting
	 * allows; outside code reads it through getters and has no setters.
	 */
	public static class DataSourceConfig {
		private String host;
		private String dbname;
		private String user;
		private String password;

		public String getHost() {
			return host;
		}

		public String getDbname() {
			return dbname;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}

		public String getDedupKey() {
			return host + ":" + dbname + "@" + user;
		}
	}
	
}
