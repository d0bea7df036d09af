/*
 * ServiceUnavailableException subtype, so a catch of that type or of BaseException also catches
 * it; constructors forward message, cause, or both.
 */
package com.welvotia.util.exception;

public class GeocoderUnavailableException extends ServiceUnavailableException
{
    private static final long serialVersionUID = 1L;
    
    public GeocoderUnavailableException(String msg) {
        super(msg);
    }

    public GeocoderUnavailableException(String msg, Throwable origEx) {
        super(msg,origEx);
    }

    public GeocoderUnavailableException(Throwable origEx) {
        super(origEx);
    }
    
    

}
