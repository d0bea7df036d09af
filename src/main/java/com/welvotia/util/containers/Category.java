/*
 * Holds a category's id with its name, depth, flags, thumbnail and node type id. equals and
 * hashCode use only the id, so the other fields can change while a Category sits in a hash set.
 */
package com.welvotia.util.containers;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Category
 * Data structure that holds an experience feed category. Includes values for:
 * 	- ID: Unique numerical identifier (required) 
 *  - Name: Name  
 *
 */

@XStreamAlias("Category")
public class Category implements Serializable {
	
	private static final int HASH_MULTIPLIER = 31;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Same value as CategoryConstants.UNCLASSIFIED_CATEGORY_ID.
	 */
	public static final int UNCLASSIFIED_ID = -100;
	public static final String UNCLASSIFIED = "Unclassified";
	
	private int id;
	private String name;
	private int depth;
	private boolean timeSensitive;
	/**
	 * This is a boxed Boolean, so it stays null until set; isMixedCategory and isVisible then
	 * return null, and unboxing that throws NullPointerException.
	 */
	private Boolean mixedCategory;
	private String thumbnail;
	private Boolean visible;
	private int nodeTypeId;	

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public Category(int id) {
		this.id = id;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for text such as "abc" or null, and accepts
	 * "-100".
	 */
	public Category(String id) {
		this.id = Integer.parseInt(id);
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	@Override
	public int hashCode () { 
		int retval = 1;
		
		// For id 249 this gives 31 * 1 + 249 = 280; equal ids always give equal hashes, matching
		// equals.
		retval = HASH_MULTIPLIER * retval + Integer.hashCode(id);
		
		return retval; 
	}
	
	public boolean isTimeSensitive()
	{
		return timeSensitive;
	}

	@Override
    public String toString()
    {
        // An unnamed category prints as "249(null)".
        return id + "(" + name + ")";
    }

    public void setTimeSensitive(boolean timeSensitive)
	{
		this.timeSensitive = timeSensitive;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Cheap link to make quick comparisons
		if(this == obj)
		{
			return true;
		}

		// A null or non-Category argument lands in the catch: null fails at getId with a
		// NullPointerException, other types fail the cast, and both give false.
		try
		{
			final Category c = (Category) obj;
			return ( c.getId() == this.getId() );
		}
		catch ( Exception e)
		{
			return false;
		}
		
	}

	public Boolean isMixedCategory()
	{
		return mixedCategory;
	}

	public void setMixedCategory( Boolean mixedCategory )
	{
		this.mixedCategory = mixedCategory;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail( String thumbnail )
	{
		this.thumbnail = thumbnail;
	}

	public Boolean isVisible()
	{
		return visible;
	}

	public void setVisible( Boolean visible )
	{
		this.visible = visible;
	}

	public int getNodeTypeId()
	{
		return nodeTypeId;
	}

	public void setNodeTypeId( int nodeTypeId )
	{
		this.nodeTypeId = nodeTypeId;
	}	
}
