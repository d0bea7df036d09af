/*
 * Carries the status of one getUploadPaths call and, when that call succeeded, its upload paths in
 * the service's order; fileUris stays null after a failure.
 */
package com.fenvovel.datapublisher.dataservice;

import com.fenvovel.datapublisher.datatype.ServiceStatus;

import java.util.Arrays;

/**
 * Result of getUploadPaths: one FileInfo per requested upload path.
 */
public class GetUploadPathsResponse {
    private ServiceStatus status;
    private FileInfo[] fileUris;
    
    public ServiceStatus getStatus() {
        return status;
    }
    public void setStatus(ServiceStatus status) {
        this.status = status;
    }
    public FileInfo[] getFileUris() {
        return fileUris;
    }
    public void setFileUris(FileInfo[] fileUris) {
        this.fileUris = fileUris;
    }
    
    /**
     * False while no status has been set, so a response that was never filled in reads as a
     * failure.
     */
    public boolean isSuccessfull() {
        return (status != null && status.isSuccessfull());
    }
    
    @Override
    public String toString() {
        return "status=" + status + ",fileUris=" + Arrays.toString(fileUris);
    }
}
