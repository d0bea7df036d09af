/*
 * Checked exception base; each constructor passes its message, cause or both straight to
 * Exception.
 */
package com.welvotia.util.exception;

public class BaseException extends Exception {
    public BaseException(String msg, Throwable origEx) {
        super(msg,origEx);
    }

    public BaseException(Throwable origEx) {
        super (origEx);
    }

    public BaseException(String msg) {
        super(msg);
    }
}
