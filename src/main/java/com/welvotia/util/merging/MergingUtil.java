/*
 * Sends the given ids to an index service in batches of at most 1000, each batch joined with
 * commas into one request parameter of the removeCatalogResultFromIndex call. A batch that fails
 * is logged and skipped, so the remaining batches still go out.
 */
package com.welvotia.util.merging;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.StringManip;
import com.welvotia.util.http.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MergingUtil
{
	private static Logger log = LogManager.getLogger(MergingUtil.class);
	
	private final static String INDEX_SERVICES_URL = PropertyManager.getPropertyOrDefault("indexServicesURL",
	        "").trim();
	private final static Integer MAX_BATCH_ADDREMOVE_SIZE = 1000;
	
	public static void removeFromLuceneMergeCandidateIndexByRiMetadataIds(List<Integer> riMetadataIds)
	{
		int totalRiMetadatasToProcess = riMetadataIds.size();
		
		// Example: 2500 ids give batches [0,1000), [1000,2000) and [2000,2500); an empty list
		// makes no calls.
		for (int startIndex = 0; startIndex < totalRiMetadatasToProcess; startIndex += MAX_BATCH_ADDREMOVE_SIZE)
		{
			try
			{
				// Math.min caps the final batch at the list's end.
				List<Integer> riMetadataIdsToProcess = riMetadataIds.subList(startIndex,
				        Math.min(startIndex + MAX_BATCH_ADDREMOVE_SIZE,
				                totalRiMetadatasToProcess));
				
				Map<String, String> parameters = new HashMap<>();
				String riMetadataIdsString = StringManip.collectionToString(riMetadataIdsToProcess,
				        ",");
				parameters.put("riMetadataIds", riMetadataIdsString);
				String serviceUrl = HttpUtil.buildServiceCallUrl(INDEX_SERVICES_URL,
				        "removeCatalogResultFromIndex", parameters);
				// The response is ignored; only a thrown exception marks a failed batch.
				HttpUtil.getHttpResponse(serviceUrl);
			}
			catch (Exception ex)
			{
				//Swallow the exception and move on to the next batch.
				log.warn(ex.getMessage(), ex);
			}
		}
	}
	
}
