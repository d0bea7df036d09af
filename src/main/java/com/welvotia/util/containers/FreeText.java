package com.welvotia.util.containers;

/******************************************************************************
  * FreeText
  * Container for string labels with arbitrary string content
  * e.g.
  * descriptions, comments
  * No methods or data types are assumed for these.
  *****************************************************************************/
public class FreeText {
	// TODO: Implement this class as a baseclass for e.g. ArrayLists.
	//  - Tracks whether multiple descriptions are by a single author
	//  - Tracks whether this is a general description or a review/comment 
	//  - Methods to drill down to reveal all tokens (probably only offered when
	//    there are multiple writers.
}
