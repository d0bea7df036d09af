package com.welvotia.util.database;

import com.welvotia.util.containers.TypeValue;
import com.welvotia.util.exception.DBRTException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.sql.rowset.CachedRowSet;

import org.apache.commons.io.IOUtils;

public class BlobHandler
{

	/**
	 * Do not call the constructor.
	 */
	protected BlobHandler(){
		throw new UnsupportedOperationException();
	}

	/**
	 * @param path - the file path of where you want the file written
	 * @param jarFileName - the jar_file_name that you want to get from the database
	 * 
	 */
	public static void readBlobAndWriteToFile(final String path, final String jarFileName){
		// Escape the name so it stays inside the quoted SQL literal
		final String safeName = jarFileName == null ? null : jarFileName.replace("\\", "\\\\").replace("'", "''");
		// The name is embedded as a quoted literal rather than bound as a parameter, so the
		// escaping above is the only thing keeping a quote or backslash in the name from ending
		// the literal.
		final String qry = "SELECT jar_bytes FROM jars WHERE jar_file_name = '"+safeName+"'";
		CachedRowSet crs = DBAccess.select(qry);
		FileOutputStream fos;
		try
		{
			// Only the first matching row is written; if no row matches, no file is created and
			// the method returns silently.
			if (crs.next()){
				fos = new FileOutputStream(path);
				// The whole blob is held in memory and written in one call, overwriting any
				// existing file at the path.
				try {
					fos.write(crs.getBytes("jar_bytes"));
				} finally {
					fos.close();
				}
			}
		}
		catch (SQLException e)
		{
			throw new DBRTException(e);
		}
		catch (IOException ioe)
		{
			throw new DBRTException(ioe);
		}
	}

	/**
	 * @param tableName - The name of the table.
	 * @param columnName - The blob column to be updated
	 * @param pkColumn - The primary key column itself and not the value. (Example - user_id) - !!!!  Note that this value must be a number  !!!
	 * @param pkInteger - The integer value of the primary key
	 * @param filePath - The complete path of where the file is.
	 */
	static public void updateBlobFileToDB(final String tableName,final String columnName,final String pkColumn,final Integer pkInteger,
			final String filePath){
		try {
			File file = new File(filePath);		
			FileInputStream fis = new FileInputStream(file);	    
			// The buffer is sized from the file length cast to int, so the file must fit in a
			// single array.
			byte[] buf = new byte[(int)file.length()];
			try {
				IOUtils.readFully(fis, buf);
			} finally {
				fis.close();
			}

			// Table and column names are concatenated into the statement and cannot be bound, so
			// callers must pass known identifiers; only the blob and the key value are bound.
			String qry = "UPDATE "+tableName+" set "+columnName+"= ? WHERE "+pkColumn+" = ?" ;
			ArrayList<TypeValue> tv = new ArrayList<>();
			tv.add(new TypeValue(Types.BINARY,buf));
			// The key is bound as INTEGER, which is why the key column must be numeric.
			tv.add(new TypeValue(Types.INTEGER,pkInteger));
			DBAccess.update(qry, tv);

		}
		catch(IOException ioe){
			throw new DBRTException(ioe);
		}
	}
}
