/*
 * Holds a numeric status code and a message for a service call's result, with constants for
 * success and two error codes. isSuccessfull compares the stored code with STATUS_CODE_OK, and
 * toString renders both fields.
 */
package com.fenvovel.datapublisher.datatype;

/**
 * 
 * ServiceStatus represents a service call's status code and status message.
 * 
 * 
 */
public class ServiceStatus
{
    public final static int STATUS_CODE_OK = 200;
    
    public final static int STATUS_CODE_GENERAL_INTERNAL_ERROR = 500;
    
    public final static int STATUS_CODE_FILE_SIZE_EXCEEDS_LIMIT_ERROR = 501;
    
    private long statusCode;
    private String statusMessage;
    
    public ServiceStatus()
    {
        // A new instance starts at -1, which isSuccessfull reports as failure until a code is set.
        statusCode = -1;
        statusMessage = "";
    }
    
    public ServiceStatus(int statusCode, String statusMessage)
    {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
    
    public long getStatusCode()
    {
        return statusCode;
    }
    
    public String getStatusMessage()
    {
        return statusMessage;
    }
    
    public void setStatusCode(long statusCode)
    {
        this.statusCode = statusCode;
    }
    
    public void setStatusMessage(String statusMessage)
    {
        this.statusMessage = statusMessage;
    }
    
    public boolean isSuccessfull()
    {
        // Only an exact 200 succeeds: 500, 501 or the default -1 all return false.
        return statusCode == STATUS_CODE_OK;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("statusCode=");
        sBuilder.append(statusCode);
        sBuilder.append(",statusMessage=");
        sBuilder.append(statusMessage);
        return sBuilder.toString();
    }
}
