package com.fenvovel.content.dns;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site file is written onto the test classpath before HostsConfig loads, and removed after.
 */
public class HostsConfigTest {

	private static File site;

	@BeforeClass
	public static void writeSiteFile() throws Exception {
		File testClasses = new File(HostsConfigTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		site = new File(testClasses, "hosts.prod.site");
		site.deleteOnExit();
		Files.write(site.toPath(), "ds.RELEASE = pdbsite\nds.reporting =\npdb.list = other\n".getBytes());
	}

	@AfterClass
	public static void removeSiteFile() {
		site.delete();
	}

	@Test
	public void nonEmptySiteDataSourcesWin() {
		assertEquals("pdbsite", HostsConfig.get().getString("ds.RELEASE"));
		assertEquals("pdb1", HostsConfig.get().getString("ds.reporting"));
		assertEquals("pdb1", HostsConfig.get().getString("pdb.list"));
	}
}
