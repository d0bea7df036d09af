package com.welvotia.util.containers;

/*****************************************************************************
 * EnumeratedCollection
 * Container for a set of similar labeled objects. Duplicates are not handled.
 * null-valued entries are legal.
 * 
 ****************************************************************************/
public class EnumeratedCollection {
	// TODO: Implement this class as a baseclass for e.g. ArrayLists.
	//  - Holds a collection of strings/objects/etc
	//  - Provides flags to track whether objects are only strings, only objects
	//  - Non-Object collections provide methods do one level of comparison.
	//  - Extended classes must be encouraged to provide comparison methods for 
	//    objects. But, only when comparisons between objects are accessed.
	//  - Provides methods to report which elements were not present in another 
	//    collection.
}
