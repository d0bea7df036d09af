/*
 * Serializes a JDBC ResultSet into flat XML whose element names come from the column labels. Each
 * String variant writes into a ByteArrayOutputStream through its stream variant and returns the
 * buffered text. The metadata variant first adds a columns section listing each label and database
 * type name. Rows are read with next() from the cursor's current position, so a result set already
 * read to the end yields only the empty wrapper elements.
 */
package com.welvotia.util.database;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Objects;

public class ResultSetXML 
{
	/**
	 * Do not call the constructor.
	 */
	protected ResultSetXML(){
		throw new UnsupportedOperationException();
	}

	public static String toXML(ResultSet rs) throws SQLException {
		return toXML(rs, "rowset", "row");
	}

	public static void toXML(ResultSet rs, OutputStream os)
	throws SQLException {
		toXML(rs, "rowset", "row", os);
	}

	/**
	 * Writes the declaration, then one element per remaining row with a 1-based id attribute; two
	 * rows with columns A and B give <rowset><row id="1"><A>..</A><B>..</B></row><row
	 * id="2">..</row></rowset>. The caller's stream is left open.
	 */
	public static void toXML( ResultSet rs, String setName, String rowName, OutputStream os ) 
	throws SQLException 
	{
		ResultSetMetaData md = rs.getMetaData( );
		PrintStream ps = new PrintStream( os ); 

		ps.print( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
		ps.print( "<" + setName + ">" );
		for( int row = 1; rs.next( ); row++ )
		{
			ps.print( "<" + rowName + " id=\"" + row + "\">" );
			// JDBC column indexes are 1-based and run from 1 through getColumnCount() inclusive.
			for( int i = 1; i < md.getColumnCount( )+1; i++ )
			{
				ps.print( "<" + md.getColumnLabel(i) + ">" );
				// A SQL NULL value gives an empty element.
				ps.print( Objects.toString( rs.getObject( i ), "" ) );
				ps.print( "</" + md.getColumnLabel(i) + ">" );
			}
			ps.print( "</" + rowName + ">" );
		}
		ps.print( "</" + setName + ">" );
	}
	
	
	public static String toXML(ResultSet rs, String setName, String rowName)
	throws SQLException {
		OutputStream bs = new ByteArrayOutputStream( );
		ResultSetXML.toXML( rs, setName, rowName, bs );
		return bs.toString( );
	}
	
	
	public static void toXMLWithMetadata( ResultSet rs, OutputStream os ) 
	throws SQLException 
	{
		ResultSetMetaData md = rs.getMetaData( );
		PrintStream ps = new PrintStream( os ); 

		ps.print( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
		ps.print( "<ResultSet>" );
		
		ps.print( "<columns>" );
		for (int i = 1; i < md.getColumnCount( )+1; i++ ) {
			ps.print( "<column>" );
			ps.print( "<column_name>" + md.getColumnLabel(i) + "</column_name>" );
			ps.print( "<column_type>" + md.getColumnTypeName( i ) + "</column_type>" );
			ps.print( "</column>" );		
		}
		ps.print( "</columns>" );			
		
		ps.print("<rows>");
		for (int row = 1; rs.next( ); row++) {
			ps.print( "<row id=\"" + row + "\">" );
			for (int i = 1; i < md.getColumnCount( )+1; i++ ) {
				ps.print( "<" + md.getColumnLabel(i) + ">" );
				ps.print( Objects.toString( rs.getObject( i ), "" ) );
				ps.print( "</" + md.getColumnLabel(i) + ">" );
			}
			ps.print( "</row>" );
		}
		ps.print( "</rows>" );
		ps.print( "</ResultSet>" );
	}

	public static String toXMLWithMetadata( ResultSet rs)
	throws SQLException {
		OutputStream bs = new ByteArrayOutputStream( );
		ResultSetXML.toXMLWithMetadata(rs, bs);
		return bs.toString( );
	}
}
