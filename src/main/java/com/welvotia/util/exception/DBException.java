package com.welvotia.util.exception;

/**
 * Checked database failure; both a message and the underlying cause are required.
 */
public class DBException extends BaseException {
	/**
	 * Constructor for DBException.
	 * @param msg
	 * @param origEx
	 */
	public DBException(String msg, Throwable origEx)
	{
		super(msg, origEx);
	}
}
