/*
 * Checks, against a local server, that MergingUtil removes ids from the index service in batches
 * of at most a thousand, with one request per batch.
 */
package com.welvotia.util.merging;

import static org.junit.Assert.assertEquals;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.http.LocalHttpServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MergingUtilTest {

	@Test
	public void removesIdsInSlicesOfAThousand() throws Exception {
		// The server is created before the property is set, because its URL contains the port the
		// system chose.
		LocalHttpServer server = new LocalHttpServer(0).answer("/index", 200, "text/plain", "ok");
		// read by MergingUtil when it loads
		PropertyManager.setProperty("indexServicesURL", server.url("/index"));
		List<Integer> ids = new ArrayList<>();
		for (int i = 1; i <= 2500; i++) {
			ids.add(i);
		}

		// 2500 ids split into 1000, 1000 and 500, so three requests arrive.
		MergingUtil.removeFromLuceneMergeCandidateIndexByRiMetadataIds(ids);
		server.stop();

		assertEquals(3, server.requests.size());
		// The URI is decoded before checking, because the commas in the id list may arrive
		// percent-encoded. The last batch must start at id 2001 and hold 500 ids.
		String last = URLDecoder.decode(server.last().uri, "UTF-8");
		assertEquals(true, last.startsWith("/index/removeCatalogResultFromIndex?riMetadataIds=2001,2002,"));
		assertEquals(500, last.split(",").length);
	}
}
