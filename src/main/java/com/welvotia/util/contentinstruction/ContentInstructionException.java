/*
 * Exception raised by content instructions, such as when an FTP server refuses the connection or
 * login; it carries a message and, optionally, the underlying cause.
 */
package com.welvotia.util.contentinstruction;

import com.welvotia.util.exception.BaseException;

/**
 * @see BaseException
 */
public class ContentInstructionException extends BaseException {

    private static final long serialVersionUID = 1L;

    /**
     * @param msg
     * @param origEx
     */
    public ContentInstructionException(String msg, Throwable origEx) {
        super(msg, origEx);
    }

    /**
     * @param msg
     */
    public ContentInstructionException(String msg) {
        super(msg);
    }

}
