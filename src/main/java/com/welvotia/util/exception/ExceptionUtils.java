package com.welvotia.util.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class ExceptionUtils
{
	/*
	 * Turn a stack trace Throwable into a String in the normal way, e.g. printStackTrace(),
	 * and return the String.
	 */
	public static String serializeExceptionToString(Exception exception)
	{
		return serializeExceptionToString((Throwable) exception);
	}
	
	/**
	 * Captures exactly what printStackTrace would print, including the chain of causes.
	 */
	private static String serializeExceptionToString(Throwable t)
	{		
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bos);
        t.printStackTrace(ps);	//Uses Throwable's method
        // Flush before reading the buffer so no buffered output is lost from the returned text.
        ps.flush();
        ps.close();
        return bos.toString();
	}
	
	
	private ExceptionUtils()
	{
		// Throws even on reflective construction, so no instance can ever exist.
		throw new UnsupportedOperationException();
	}

	/**
	 * @param stackTrace Stack Trace as a String
	 * @return the stack trace/String passed in with any line numbers (or ':[0-9]+'
	 * 			Strings) removed, to make comparisons easier.
	 */
	public static String normalizeStackTrace(String stackTrace)
	{
		// Strips every colon followed by digits, so "Foo.java:42)" becomes "Foo.java)"; any other
		// ":123" text in a message is removed too.
		return stackTrace.replaceAll(":\\d+", "");
	}
}
