/*
 * Unchecked exception base whose four constructors forward a message, a cause, both, or nothing to
 * RuntimeException.
 */
package com.welvotia.util.exception;

public class BaseRTException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    
    public BaseRTException(String msg, Throwable origEx) {
        super(msg,origEx);
    }

    public BaseRTException(Throwable origEx) {
        super (origEx);
    }
    
    public BaseRTException(String msg) {
        super(msg);
    }
    
    public BaseRTException() {
    }
}
