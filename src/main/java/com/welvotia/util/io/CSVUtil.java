/*
 * Writes string-array rows to a CSV file via opencsv, returning false after logging any failure
 * instead of throwing.
 */
package com.welvotia.util.io;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.FileWriter;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CSVUtil
{

  public static boolean write(String csv, List<String[]> contents)
  {
    try
    {
      // Opened without append, so an existing file is replaced; errors on the implicit close also
      // return false.
      try (CSVWriter writer = new CSVWriter(new FileWriter(csv)))
      {
        writer.writeAll(contents);
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Error writing CSV.", e);
      return false;
    }
    return true;
  }

  private static final Logger LOGGER = LogManager.getLogger(CSVUtil.class);
}
