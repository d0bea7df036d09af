/*
 * Writes two ".site" override files into the compiled test classes directory before any config
 * loads, so both land on the classpath. The tests then check which site values replace the shipped
 * ones and which do not.
 */
package com.fenvovel.content.dns;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site files are written onto the test classpath before the configs load, and removed after.
 */
public class HostsConfigTest {

	private static File site;
	private static File solrSite;

	@BeforeClass
	public static void writeSiteFile() throws Exception {
		// Locates the directory the test classes were loaded from, so the written files are found
		// as classpath resources.
		File testClasses = new File(HostsConfigTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		site = new File(testClasses, "hosts.prod.site");
		// Deletion on exit is a backstop for the removal in removeSiteFile if the tests end early.
		site.deleteOnExit();
		// RELEASE gets a new value and reporting gets an empty one; pdb.list is non-empty but is
		// not a "ds." key.
		Files.write(site.toPath(), "ds.RELEASE = pdbsite\nds.reporting =\npdb.list = other\n".getBytes());
		solrSite = new File(testClasses, "solr.hosts.prod.site");
		solrSite.deleteOnExit();
		Files.write(solrSite.toPath(), "solr.master.POI_NA = http://site:8983/solr/POI_NA\nsolr.master.EMPTY =\n".getBytes());
	}

	@AfterClass
	public static void removeSiteFile() {
		site.delete();
		solrSite.delete();
	}

	@Test
	public void nonEmptySiteDataSourcesWin() {
		assertEquals("pdbsite", HostsConfig.get().getString("ds.RELEASE"));
		// The empty site value left the shipped "pdb1" in place.
		assertEquals("pdb1", HostsConfig.get().getString("ds.reporting"));
		// pdb.list keeps its shipped value even though its site value is not empty.
		assertEquals("pdb1", HostsConfig.get().getString("pdb.list"));
	}

	@Test
	public void solrSiteValuesWinWhenNotEmptyAndGroupHostsLoad() {
		assertEquals("http://site:8983/solr/POI_NA", SolrHostsConfig.get().getString("solr.master.POI_NA"));
		// An empty site entry does not create the key.
		assertEquals(false, SolrHostsConfig.get().containsKey("solr.master.EMPTY"));
		assertEquals("localhost:8080", GroupHostsConfig.get().getString("cn.ford_gen3.host.0"));
	}
}
