package com.welvotia.util.containers;

/****************************************************************************
  * EnumeratedString
  * Container for an string label and string value pair, where the label is 
  * considered a few-valued quality of the field. For example:
  * 
  * Label:  COLOR
  * Values: RED
  *         GREEN
  *         ...  
  *         
  * Many-valued descriptive labels such as a title or a description, should 
  * not use this for comparison purposes, since comparing the values of 
  * many such fields may not be as useful, and of course take longer.
  * 
 *****************************************************************************/
public class EnumeratedString {
	// TODO: Implement this class as a baseclass for e.g. ArrayLists.
	//  - To be extended as EnumeratedInt, EnumeratedDate, etc.
	//  - Flags to track whether this represents one label with many values.
	//  - methods to drill down to reveal all tokens.
	//  - Methods to compare one label to another label. 
	//  - Lists of un/overlapping strings.
}
