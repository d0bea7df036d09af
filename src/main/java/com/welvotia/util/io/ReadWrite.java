package com.welvotia.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Simple static class for read write files util
 */
@SuppressWarnings("unused")
public class ReadWrite {
	private static Logger log = LogManager.getLogger(ReadWrite.class);

	/**
	 * Always throws, so neither this class nor a subclass can be instantiated; all members are
	 * static.
	 */
	protected ReadWrite() {
		// prevents calls from subclass
		throw new UnsupportedOperationException();
	}

	/**
	 * append the string and a newline to the file
	 * 
	 * @param filePath path of the file to append to
	 * @param txt text to append
	 */
	@SuppressWarnings("resource")
	public static void writeToFile(String filePath, String txt) {
		// Opens in append mode; a failure at any step is only logged, so callers never see an
		// exception.
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(filePath, true));
		} catch (IOException e) {
			log.warn("", e);
		}
		if(out!=null)
		try {
			out.write(txt + "\n");
			out.flush();
		} catch (IOException e) {
			log.warn("", e);
		}
		if(out!=null)
		try {
			out.close();
		} catch (IOException e) {
			log.warn("", e);
		}
	}

	/**
	 * read lines until the end of file, a blank line or a line starting with "##"
	 * 
	 * @param filePath path of the file to read
	 * @return lines read
	 */
	public static String[] readFileToStrArray(String filePath) {
		// Reading stops at the first blank or "##" line, so anything after it is never returned.
		ArrayList<String> list = new ArrayList<String>();
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(filePath));
		} catch (FileNotFoundException e) {
			log.warn("", e);
		}
		if (input == null) {
			// A missing file yields an empty array rather than null.
			return new String[0];
		}
		String line = null; // not declared within while loop

		try {
			while ((line = input.readLine()) != null && !line.trim().equals("") && !line.trim().startsWith("##")) {
				list.add(line);
			}
		} catch (IOException e) {
			log.warn("", e);
		} finally {
			IOUtils.closeQuietly(input);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * read the entire string from file
	 * 
	 * @param filePath path of the file to read
	 * @return string of all content in file
	 */
	public static String readFileToStr(String filePath) {
		String txt = "";
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(filePath));
		} catch (Exception e) {
			log.warn("", e);
		}
		if (input == null) {
			return txt;
		}
		String line = null; // not declared within while loop

		try {
			while ((line = input.readLine()) != null) {
				txt = txt+ line + "\n";
			}
		} catch (IOException e) {
			log.warn("", e);
		} finally {
			IOUtils.closeQuietly(input);
		}
		return txt;
	}
}
