/*
 * Unchecked BaseRTException subtype whose constructors forward a message, a cause, or both; it has
 * no no-argument constructor.
 */
package com.welvotia.util.exception;

public class ClassNotFoundRTException extends BaseRTException
{
    private static final long serialVersionUID = 1L;
    
    public ClassNotFoundRTException(String msg, Throwable origEx) {
        super(msg,origEx);
    }

    public ClassNotFoundRTException(Throwable origEx) {
        super (origEx);
    }
    
    public ClassNotFoundRTException(String msg) {
        super(msg);
    }
}
