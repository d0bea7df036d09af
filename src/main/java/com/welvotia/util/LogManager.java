package com.welvotia.util;

import java.util.logging.Logger;

/**
 * This class is deprecated.  It returns java.util.logging.Logger objects.
 * @deprecated
 */
@Deprecated
public class LogManager {

	/**
	 * Throws so the class cannot be instantiated, even by a subclass.
	 */
	protected LogManager() {
		// This utility class should only have static members
		// so fail if an object is created.
		throw new UnsupportedOperationException();
	}

	/**
	 * Return a logger for the calling class
	 *
	 * @param theCaller
	 *            the calling class
	 * @return a logger named after the calling class
	 */
	public static Logger getLogger(Class<?> theCaller) {
		String callerClassName = theCaller.getName();
		return Logger.getLogger(callerClassName);
	}

}
