package com.welvotia.util.containers;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * NameValue - This class is used to store the key/value pair in HTML parameters. A array list of
 * this objects is used to represent all the parameters.
 */
public class NameValue implements Comparable<NameValue>, Serializable
{
	private static final int HASH_MULTIPLIER = 31;

	private static final long serialVersionUID = -5272789645840395082L;
	
	private String name;
	
	private String value;

	public NameValue(String name, String value)
	{
		// Name is required because hashCode, compareTo and toString use it without null checks.
		if (name == null)
			throw new IllegalArgumentException();
		
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
	
	/**
	 * Returns the value, or null if the value is blank
	 */
	public String getTrimmedValue()
	{
		String value = getValue();
		
		// Blank covers null, empty and whitespace-only; otherwise the value is returned untrimmed.
		return StringUtils.isBlank(value) ? null : value;  
	}

	@Override
	public int hashCode()
	{
		int hash = name.hashCode();
		if (value != null)
		{
			// Adds to hash rather than replacing it: for name hash 2 and value hash 3, 2 + 2*31 +
			// 3 = 67.
			hash += hash * HASH_MULTIPLIER + value.hashCode();
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof NameValue))
			return false;
		NameValue o = (NameValue) obj;
		return name.equals(o.name) && (value == null ? o.value == null : value.equals(o.value));
	}
	
	@Override
	public String toString()
	{
		String res = name + "=";
		
		if (value != null)
		{
			res += "\"" + value + "\"";
		}
		else
		{
			res += "null";
		}
		
		return res;
	}

	@Override
	public int compareTo(NameValue o)
	{
		int nameCompare = name.compareTo(o.name);
		
		if (nameCompare != 0)
		{
			return nameCompare;
		} 
		else
		{
			// Orders by name, then by value; a null value comes first.
			if (value == null || o.value == null)
				return value == o.value ? 0 : (value == null ? -1 : 1);
			return value.compareTo(o.value);
		}
	}

}
