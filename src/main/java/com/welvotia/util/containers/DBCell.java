/*
 * Describes one value bound for a table column along with its SQL type. The type is fixed by the
 * constructor overload chosen for the data's Java type, and getJavaSqlType turns it into the
 * matching java.sql.Types code.
 */
package com.welvotia.util.containers;

import java.sql.Timestamp;

public class DBCell
{
	public enum SqlType { VARCHAR, INTEGER, DOUBLE, TIMESTAMP, BOOLEAN, BIGINT;
	
		/**
		 * Each constant maps to the java.sql.Types code of the same name; the default branch
		 * returns VARCHAR, and a null argument throws NullPointerException at the switch.
		 */
		public static int cvtToJavaSqlType( SqlType sqlType )
		{
			switch( sqlType )
			{
				case VARCHAR:
					return java.sql.Types.VARCHAR;
				
				case INTEGER:
					return java.sql.Types.INTEGER;
				
				case DOUBLE:
					return java.sql.Types.DOUBLE;
					
				case TIMESTAMP:
					return java.sql.Types.TIMESTAMP;
	
				case BOOLEAN:
					return java.sql.Types.BOOLEAN;
					
				case BIGINT:
					return java.sql.Types.BIGINT;
					
				default:
					return java.sql.Types.VARCHAR;
			}
		}
	};
	
	/**
	 * Table and column default to the empty string, so a null argument leaves them empty and
	 * toString never prints null for them.
	 */
	private String table = "";
	private String column = "";
	private Object data = null;
	private SqlType sqlType = null;
	
	public DBCell( String table, String column, String data )
	{
		if( table != null )
			this.table = table;
		
		if( column != null )
			this.column = column;

		// The data itself may be null; a null literal must be cast, as in (Integer) null, to pick
		// an overload and with it the SQL type.
		this.data = data;
		this.sqlType = SqlType.VARCHAR;
	}
	
	public DBCell( String table, String column, Integer data )
	{
		if( table != null )
			this.table = table;
		
		if( column != null )
			this.column = column;
		
		this.data = data;
		this.sqlType = SqlType.INTEGER;
	}
	
	public DBCell( String table, String column, Long data )
	{
		if( table != null )
			this.table = table;
		
		if( column != null )
			this.column = column;
		
		this.data = data;
		this.sqlType = SqlType.BIGINT;
	}
	
	public DBCell( String table, String column, Double data )
	{
		if( table != null )
			this.table = table;
		
		if( column != null )
			this.column = column;
		
		this.data = data;
		this.sqlType = SqlType.DOUBLE;
	}
	
	public DBCell( String table, String column, Timestamp data )
	{
		if( table != null )
			this.table = table;
		
		if( column != null )
			this.column = column;
		
		this.data = data;
		this.sqlType = SqlType.TIMESTAMP;
	}
	
	public DBCell( String table, String column, Boolean data )
	{
		if( table != null )
			this.table = table;
		
		if( column != null )
			this.column = column;
		
		this.data = data;
		this.sqlType = SqlType.BOOLEAN;
	}
	
	/**
	 * @return the table
	 */
	public String getTable() {
		return table;
	}

	/**
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @return the sqlType
	 */
	public SqlType getSqlType() {
		return sqlType;
	}

	public int getJavaSqlType()
	{
		return SqlType.cvtToJavaSqlType( this.sqlType );
	}
	
	/**
	 * A cell for table t, column c and data 5 prints as "t, c::5".
	 */
	public String toString() { return this.table + ", " + this.column + "::" + this.data; }
}
