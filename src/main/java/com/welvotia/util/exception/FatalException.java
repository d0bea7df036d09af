/*
 * Checked BaseException subtype built only from a message plus cause.
 */
package com.welvotia.util.exception;

public class FatalException extends BaseException {
	public FatalException(String msg, Throwable origEx) {
		super(msg, origEx);
	}
}
