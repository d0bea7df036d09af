package com.welvotia.util.containers;

import java.util.HashMap;
import java.util.Map;

// FacetType enumerates the types of facets supported. 

// TODO - re-write interface to enforce use of specific
// parsers, and update taggers to use these rather than 
// class names.  See MappingCategoryParser for
// class signature.

public enum FacetType
{
	/** Time tags as extracted from parser*/
	DTIME,
	
	/** Location data as extracted from an experience or event object. */
	LOCATION,
	
	/** Item price (JSON) */
	PRICE,

	/** Used for string splitting or other item clean-up operations */
	STRING,
	
	/** Vendor-supplied category for experiences */
	CATEGORY,
	
	/** Tells taggers to remove this FT. */
	REMOVE,
	
	NV,
	
	/** Title of a Review or Event */
	TITLE,
	
	/** Price/rating */
	PRICE_RATING,
	
	/** Affiliate Actions */
	AFFILIATE_ACTION, 
	
	/** Venue **/
	VENUE, 
	
	/** Artist **/
	ARTIST, 
	
	/** Review rating **/
	REVIEW_RATING,
	
	/** Rating **/
	RATING,
	
	/** A virtual jumper to a twitter account, facebook account, etc */
	SOCIAL_MEDIA_LINK,
	
	/** Categories mapped to our taxonomy */
	CATEGORY_ID,
	
	/** Located data as resolved by tagger. */
	RESOLVED_LOCATION,
	
	;

	private static Map<FacetType, String> facetTypeParserClassnameMap = 
			new HashMap<FacetType, String>();

	static
	{
		// Parser class names are looked up by string; renaming a parser class must be mirrored
		// here.
		FacetType.facetTypeParserClassnameMap.put(FacetType.DTIME,
				"com.welvotia.engine.tagging.parsers.DateTimeParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.LOCATION,
				"com.welvotia.engine.tagging.parsers.LocationParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.PRICE,
				"com.welvotia.engine.tagging.parsers.PriceParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.TITLE,
				"com.welvotia.engine.tagging.parsers.TitleParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.STRING,
				"com.welvotia.engine.tagging.parsers.StringParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.REMOVE,
				"com.welvotia.engine.tagging.parsers.RemoveParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.PRICE_RATING,
				"com.welvotia.engine.tagging.parsers.PriceRatingParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.VENUE,
				"com.welvotia.engine.tagging.parsers.VenueParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.ARTIST,
				"com.welvotia.engine.tagging.parsers.ArtistParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.REVIEW_RATING,
				"com.welvotia.engine.tagging.parsers.ReviewRatingParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.RATING,
				"com.welvotia.engine.tagging.parsers.RatingParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.SOCIAL_MEDIA_LINK,
				"com.welvotia.engine.tagging.parsers.SocialMediaLinkParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.CATEGORY_ID,
				"com.welvotia.engine.tagging.parsers.MappingCategoryParser");
		FacetType.facetTypeParserClassnameMap.put(FacetType.RESOLVED_LOCATION,
				"com.welvotia.engine.tagging.parsers.ResolvedLocationParser");
	}

	/**
	 * Returns null for facet types with no mapped parser, such as CATEGORY, AFFILIATE_ACTION and
	 * NV.
	 */
	public static String getClassname(FacetType ft)
	{
		return FacetType.facetTypeParserClassnameMap.get(ft);
	}

	public static Map<FacetType, String> getFacetTypeParserClassnameMap() {
		return facetTypeParserClassnameMap;
	}

	/**
	 * Replaces the shared static map for all callers; a map missing entries makes getClassname
	 * return null for them.
	 */
	public static void setFacetTypeParserClassnameMap(
			Map<FacetType, String> facetTypeParserClassnameMap) {
		FacetType.facetTypeParserClassnameMap = facetTypeParserClassnameMap;
	}
}
