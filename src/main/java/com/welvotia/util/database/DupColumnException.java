/*
 * Exception that carries only a message, passed straight to its BaseRTException parent.
 */
package com.welvotia.util.database;

import com.welvotia.util.exception.BaseRTException;

public class DupColumnException extends BaseRTException {

	private static final long serialVersionUID = 1L;

	public DupColumnException(String msg){
		super(msg);
	}

}
