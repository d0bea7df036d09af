package com.welvotia.util.containers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ComparableArrayList - This class performs an automatic sort on an ArrayList before calculating its hashcode.
 * In this way, two ComparableArrayList entries containing the same objects will hash to the same value.
 */
public class ComparableArrayList<E extends Comparable<E>> extends ArrayList<E> {

	/**
	 * serialIdentifier
	 */
	private static final long serialVersionUID = 1L;

	// Perform a sort before hashing.
	@Override 
	public int hashCode () { 
		// Sorting changes the list's own order as a side effect of hashing, so putting it in a
		// hash set reorders it; equal contents in any order then hash alike.
		Collections.sort(this);
		return super.hashCode(); 
	}
}
