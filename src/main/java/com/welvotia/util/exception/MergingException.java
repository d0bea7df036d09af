/*
 * Checked exception extending BaseException directly; its three constructors forward a cause, a
 * message, or both unchanged.
 */
package com.welvotia.util.exception;

public class MergingException extends BaseException
{
    private static final long serialVersionUID = 1L;
    
    public MergingException(Throwable origEx) {
        super (origEx);
    }
    
    public MergingException(String msg, Throwable origEx) {
        super(msg,origEx);
    }

    public MergingException(String msg) {
        super(msg);
    }
}
