/*
 * Carries the result of opening a change set: the status, the token used by the later upload-path
 * and completion calls, and the largest file partition size in MB.
 */
package com.fenvovel.datapublisher.dataservice;

import com.fenvovel.datapublisher.datatype.ServiceStatus;

public class ChangeSetPublishResponse {
    private ServiceStatus status;
    private String changeSetToken;
    private long maxFilePartitionSizeInMB;
    
    public ServiceStatus getStatus() {
        return status;
    }
    public void setStatus(ServiceStatus status) {
        this.status = status;
    }
    public String getChangeSetToken() {
        return changeSetToken;
    }
    public void setChangeSetToken(String changeSetToken) {
        this.changeSetToken = changeSetToken;
    }
    public long getMaxFilePartitionSizeInMB() {
        return maxFilePartitionSizeInMB;
    }
    public void setMaxFilePartitionSizeInMB(long maxFilePartitionSizeInMB) {
        this.maxFilePartitionSizeInMB = maxFilePartitionSizeInMB;
    }
    
    /**
     * False when the status was never set, so a response with no status counts as a failure.
     */
    public boolean isSuccessfull() {
        return (status != null && status.isSuccessfull());
    }
    
    @Override
    public String toString() {
        return "status=" + status;
    }
    
}
