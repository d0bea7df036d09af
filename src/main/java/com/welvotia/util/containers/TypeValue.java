package com.welvotia.util.containers;

/**
 * TypeValue - a statement parameter: its java.sql.Types code and its value.
 */
public class TypeValue
{
	/**
	 * Stored as given; nothing checks that the value suits the type code.
	 */
	private final int type;
	
	private final Object value;

	public TypeValue(int type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public Object getValue()
	{
		return value;
	}
}
