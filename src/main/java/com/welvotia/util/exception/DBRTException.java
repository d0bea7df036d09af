/*
 * Extends RuntimeException directly, not BaseRTException; its constructors take a message, a
 * cause, or both.
 */
package com.welvotia.util.exception;

/**
 * Database runtime exceptions
 *
 */
public class DBRTException extends RuntimeException
{
    public DBRTException(String msg, Throwable origEx)
    {
        super(msg,origEx);
    }

    public DBRTException(Throwable origEx)
    {
        super(origEx);
    }
    
    public DBRTException(String msg)
    {
        super(msg);
    }
}
