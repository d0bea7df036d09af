/*
 * Gathers, for one space, the upload status, the change set token, the uploaded files' FileInfos
 * and the SpaceData they came from. Together these carry everything the completion step needs, so
 * that step can run later without redoing the upload.
 */
package com.fenvovel.datapublisher.dataservice;

import com.fenvovel.datapublisher.datatype.ServiceStatus;
import com.fenvovel.datapublisher.datatype.SpaceData;

/**
 * Result of uploading one space's files: the change set token and the uploaded files' FileInfos,
 * which the completion request needs.
 */
public class UploadFilesResponse {
    private ServiceStatus status;
    private String changeSetToken;
    private FileInfo[] fileUriInfos;
    private SpaceData spaceData;
    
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
    public FileInfo[] getFileUriInfos() {
        return fileUriInfos;
    }
    public void setFileUriInfos(FileInfo[] fileUriInfos) {
        this.fileUriInfos = fileUriInfos;
    }
    public SpaceData getSpaceData() {
        return spaceData;
    }
    public void setSpaceData(SpaceData spaceData) {
        this.spaceData = spaceData;
    }
    
    /**
     * A missing status counts as a failure, as it does in the other response types.
     */
    public boolean isSuccessfull() {
        return (status != null && status.isSuccessfull());
    }
    
    @Override
    public String toString() {
        // Only the status is printed; the token, the files and the space data are left out.
        return "status=" + status;
    }
}
