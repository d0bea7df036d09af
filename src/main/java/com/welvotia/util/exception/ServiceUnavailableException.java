/*
 * Checked BaseException subtype that GeocoderUnavailableException extends, so catching this type
 * also catches that one; constructors forward message, cause, or both.
 */
package com.welvotia.util.exception;

public class ServiceUnavailableException extends BaseException
{
    private static final long serialVersionUID = 1L;
    
    public ServiceUnavailableException(String msg) {
        super(msg);
    }

    public ServiceUnavailableException(Throwable origEx) {
        super(origEx);
    }

    public ServiceUnavailableException(String msg, Throwable origEx) {
        super(msg,origEx);
    }

}
