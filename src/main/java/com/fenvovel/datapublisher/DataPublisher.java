/*
 * Publishes local data files to a data service by driving DataServiceConnector through a fixed
 * sequence: open a change set, check file sizes against the limit it returns, request upload
 * paths, upload each file plus an optional JSON meta file, then send a completion request.
 * uploadFiles performs every step except completion and packs the change-set token, the per-file
 * infos (carrying MD5 signatures and meta flags) and the space into an UploadFilesResponse. The
 * publish methods read those values to call uploadComplete. In the batch form, completion starts
 * only after every space has uploaded. uploadFiles turns failures and caught exceptions into a
 * ServiceStatus instead of throwing.
 */
package com.fenvovel.datapublisher;

import com.fenvovel.datapublisher.dataservice.ChangeSetPublishResponse;
import com.fenvovel.datapublisher.dataservice.DataServiceConnector;
import com.fenvovel.datapublisher.dataservice.FileInfo;
import com.fenvovel.datapublisher.dataservice.GetUploadPathsResponse;
import com.fenvovel.datapublisher.dataservice.UploadFilesResponse;
import com.fenvovel.datapublisher.datatype.DataFile;
import com.fenvovel.datapublisher.datatype.ServiceStatus;
import com.fenvovel.datapublisher.datatype.SpaceData;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DataPublisher {
    
    /**
     * Set once by a constructor and used for every service call, including those made for
     * different spaces in a batch.
     */
    private DataServiceConnector connector;
    
    private static final String JSON_KEY_FILE_KEY = "file_key";
    private static final String JSON_KEY_ORIGINAL_FILE_CATEGORY_HIERARCHY = "original_file_category_hierarchy";
    private static final String JSON_KEY_ORIGINAL_FILE_NAME = "original_file_name";
    private static final String JSON_KEY_META_INFO = "meta_info";
    private static final String JSON_KEY_FILE_NAME_MAPPING = "file_name_mapping";
    
    
    public DataPublisher(String dataServiceEndpoint) {
        // Uses 10 for both the connection count and the timeout in seconds, matching the parameter
        // order of the second constructor.
        this.connector = new DataServiceConnector(dataServiceEndpoint, 10, 10);
    }

    public DataPublisher(String dataServiceEndpoint, int httpMaxConnectionCount, int httpConnectionTimeoutInSeconds) {
        this.connector = new DataServiceConnector(dataServiceEndpoint, httpMaxConnectionCount, httpConnectionTimeoutInSeconds);
    }
    
    
    /**
     * Runs in two phases: first it uploads every space and stops at the first failure, then it
     * sends completion requests. The returned status is the one from the last call made, whether
     * that was an upload or a completion.
     */
    public ServiceStatus publish(String applicationId, String applicationSignature, SpaceData[] spaceData, boolean recordFileNameMapping) {
        
        ServiceStatus status = new ServiceStatus(ServiceStatus.STATUS_CODE_OK, "");
        System.out.println("----------------------------------------------------------------------");
        System.out.println("[DataPublisher] - Start processing total SpaceData size:" + spaceData.length);
        List<UploadFilesResponse> batchResponse = new ArrayList<UploadFilesResponse>();
        for (SpaceData data : spaceData) {
            UploadFilesResponse response = uploadFiles(applicationId, applicationSignature, data, recordFileNameMapping);
            // Overwritten on each pass, so after the loop it holds the status of the last space
            // attempted, which is the failing one if the loop broke.
            status = response.getStatus();
            if (!response.isSuccessfull()) {
                break;
            } else {
                batchResponse.add(response);
            }
        }
        
        // If spaceData is empty there is nothing to send and status stays OK; completion is only
        // sent when every space uploaded successfully, so one failure means no space is completed.
        if (status.isSuccessfull() && batchResponse.size() == spaceData.length) {
            for (UploadFilesResponse response : batchResponse) {
                System.out.println("[DataPublisher] - Start sending completing request for Space:" + response.getSpaceData().getSpaceId());
                // The file count is the length of the URI info array, which includes the meta file
                // slot when one was created. If one completion fails, later spaces are never
                // completed, and earlier ones stay completed.
                status = this.connector.uploadComplete(applicationId, applicationSignature, response.getChangeSetToken(), response.getFileUriInfos().length, response.getFileUriInfos(), response.getSpaceData().getFreeSpaceEstimateInMb());
                if (!status.isSuccessfull()) {
                    break;
                }
            }
        }
        
        System.out.println("[DataPublisher] - Finish processing status:" + status);
        System.out.println("----------------------------------------------------------------------");
        return status;
    }

    public ServiceStatus publish(String applicationId, String applicationSignature, SpaceData spaceData, boolean recordFileNameMapping) {
        
        System.out.println("----------------------------------------------------------------------");
        System.out.println("[DataPublisher] - Start processing for Space:" + spaceData.getSpaceId());
        UploadFilesResponse response = uploadFiles(applicationId, applicationSignature, spaceData, recordFileNameMapping);
        ServiceStatus status = response.getStatus();
        if (status.isSuccessfull()) {
            System.out.println("[DataPublisher] - Start sending completing request for Space:" + spaceData.getSpaceId());
            // The token, file infos and space data are only filled in by uploadFiles on success,
            // which the check above requires before they are read here.
            status = this.connector.uploadComplete(applicationId, applicationSignature, response.getChangeSetToken(), response.getFileUriInfos().length, response.getFileUriInfos(), response.getSpaceData().getFreeSpaceEstimateInMb());
        }
        System.out.println("[DataPublisher] - Finish processing for Space:" + spaceData.getSpaceId() + " status:" + status);
        System.out.println("----------------------------------------------------------------------");
        return status;
    }
    
    /**
     * Returns early at the first failing step, with that step's status. Only a fully successful
     * run carries a token and file infos for the completion call.
     */
    private UploadFilesResponse uploadFiles(String applicationId, String applicationSignature, SpaceData spaceData, boolean recordFileNameMapping) {
        UploadFilesResponse uploadFilesResponse = new UploadFilesResponse();
        System.out.println("[DataPublisher] - Start uploading files for Space:" + spaceData.getSpaceId());
        try {
            
            // Runs before any service call, so a missing or non-regular file fails without opening
            // a change set.
            if (validateDataFiles(spaceData.getLocalDataFiles())) {
                
                String metaInfo = spaceData.getMetaInfo();
                
                ChangeSetPublishResponse publishResponse = this.connector.publishChangeSet(applicationId, applicationSignature, spaceData.getLayer(), spaceData.getSpaceId(), spaceData.getStartUTCTimestamp(), spaceData.getEndUTCTimestamp());
                System.out.println("[DataPublisher] - PublishChangeSet response:" + publishResponse);
                if (publishResponse.isSuccessfull()) {
                    
                    // The size limit comes from the change-set response, which is why this check
                    // cannot run before publishChangeSet.
                    ServiceStatus validateFileSizeResponse = validateDataFileSize(spaceData.getLocalDataFiles(), publishResponse.getMaxFilePartitionSizeInMB());
                    if (validateFileSizeResponse.isSuccessfull()) {
                        
                        boolean createMetaFile = (recordFileNameMapping || metaInfo != null);
                        
                        int localDataFileNumber = spaceData.getLocalDataFiles().length;
                        // For example, 3 data files with meta info or name mapping give 4 parts.
                        // Indexes 0 to 2 receive the data files and index 3 receives the meta
                        // file.
                        int numberOfFileParts = createMetaFile ? (localDataFileNumber + 1) : localDataFileNumber;
                        GetUploadPathsResponse uploadPathsResponse = this.connector.getUploadPaths(applicationId, applicationSignature, publishResponse.getChangeSetToken(), numberOfFileParts);
                        System.out.println("[DataPublisher] - GetUploadPaths response:" + uploadPathsResponse);
                        
                        if (uploadPathsResponse.isSuccessfull()) {
                            JSONObject metaData = new JSONObject();    
                            JSONArray fileNameMappingArray = new JSONArray();
                            
                            ServiceStatus uploadResponse = null;
                            
                            for (int i = 0; i < localDataFileNumber; i++) {
                                // Relies on the service returning at least numberOfFileParts URIs,
                                // with slot i paired to local file i.
                                FileInfo uriInfo = uploadPathsResponse.getFileUris()[i];
                                uploadResponse = this.connector.uploadData(spaceData.getLocalDataFiles()[i].getFile(), uriInfo.getUri());
                                // The status is replaced after every upload. A failure returns at
                                // once, with no token set and later files left unsent.
                                uploadFilesResponse.setStatus(uploadResponse);

                                if (!uploadResponse.isSuccessfull()) {
                                    System.out.println("[DataPublisher] - Upload data file response:" + uploadResponse);
                                    System.out.println("[DataPublisher] - Failed to upload file:" + spaceData.getLocalDataFiles()[i].getFile().getAbsolutePath() + " to uri:" + uriInfo.getUri());
                                    return uploadFilesResponse;
                                }
                                
                                if (recordFileNameMapping) {
                                    JSONObject nameMapping = new JSONObject();
                                    nameMapping.put(JSON_KEY_FILE_KEY, uriInfo.getFileKey());
                                    nameMapping.put(JSON_KEY_ORIGINAL_FILE_NAME,  spaceData.getLocalDataFiles()[i].getFile().getName());
                                    
                                    if (spaceData.getLocalDataFiles()[i].getCategoryHierarchy() != null) {
                                        nameMapping.put(JSON_KEY_ORIGINAL_FILE_CATEGORY_HIERARCHY,  spaceData.getLocalDataFiles()[i].getCategoryHierarchy());
                                    }
                                    
                                    fileNameMappingArray.add(nameMapping);
                                }
                                
                                // The MD5 hex is computed from the local file after it has been
                                // uploaded. try-with-resources closes the stream even when reading
                                // throws, and that exception reaches the catch below.
                                try (FileInputStream fileStream = new FileInputStream(spaceData.getLocalDataFiles()[i].getFile())) {
                                    uriInfo.setFileSignature(DigestUtils.md5Hex(fileStream));
                                }
                                // Data slots are flagged false here. Only the last slot, filled
                                // below, is flagged as the meta file.
                                uriInfo.setMetaFile(false);
                            }
                            
                            if (createMetaFile) {
                                if (recordFileNameMapping) {
                                    metaData.put(JSON_KEY_FILE_NAME_MAPPING, fileNameMappingArray);
                                }
                                if (metaInfo != null) {
                                    metaData.put(JSON_KEY_META_INFO, metaInfo);
                                }
                            
                                // The meta file always takes the last slot, numberOfFileParts - 1,
                                // which comes right after the data files.
                                FileInfo metaFileUriInfo = uploadPathsResponse.getFileUris()[numberOfFileParts - 1];
                                metaFileUriInfo.setMetaFile(true);
                                
                                // The signature and the upload both use this single string, so the
                                // MD5 sent for completion matches the bytes uploaded.
                                String metaJSON = metaData.toJSONString();
                                metaFileUriInfo.setFileSignature(DigestUtils.md5Hex(metaJSON));
                                uploadResponse = this.connector.uploadData(metaJSON, metaFileUriInfo.getUri());
                                // This replaces the last data file's status, so a failed meta
                                // upload makes the whole space fail even though every data file
                                // was uploaded.
                                uploadFilesResponse.setStatus(uploadResponse);
                                System.out.println("[DataPublisher] - Upload Metadata file_key : " +  metaFileUriInfo.getFileKey() + " response:" + uploadResponse);
                            }
                            
                            // If all good, set response
                            if (uploadFilesResponse.isSuccessfull()) {
                                // These three values are exactly what the publish methods read for
                                // uploadComplete. On failure they are left unset.
                                uploadFilesResponse.setChangeSetToken(publishResponse.getChangeSetToken());
                                uploadFilesResponse.setFileUriInfos(uploadPathsResponse.getFileUris());
                                uploadFilesResponse.setSpaceData(spaceData);
                            }
                            
                        } else {
                            uploadFilesResponse.setStatus(uploadPathsResponse.getStatus());
                        }
                        
                    } else {
                        uploadFilesResponse.setStatus(validateFileSizeResponse);
                    }
                    
                } else {
                    // Each failed step's status is passed through unchanged, so callers see the
                    // service's own code and message.
                    uploadFilesResponse.setStatus(publishResponse.getStatus());
                }
            } else {
                // This status is built without calling the service, because the local files
                // themselves failed validation.
                ServiceStatus status = new ServiceStatus();
                status.setStatusCode(ServiceStatus.STATUS_CODE_GENERAL_INTERNAL_ERROR);
                status.setStatusMessage("Local data files validation failed.");
                uploadFilesResponse.setStatus(status);
            }
            
        } catch (Exception e) {
            // Any exception raised inside the steps above, such as an I/O error while hashing,
            // becomes a general internal error. The exception message is used as the status
            // message and may be null.
            e.printStackTrace();
            ServiceStatus status = new ServiceStatus();
            status.setStatusCode(ServiceStatus.STATUS_CODE_GENERAL_INTERNAL_ERROR);
            status.setStatusMessage(e.getMessage());
            uploadFilesResponse.setStatus(status);
        }
        
        return uploadFilesResponse;
    }
    
    public ServiceStatus publish(String applicationId, String applicationSignature, SpaceData spaceData) {
        // Publishes without a file name mapping, so a meta file is written only if the space has
        // meta info.
        return publish(applicationId, applicationSignature, spaceData, false);
    }
    
    /**
     * Returns false at the first entry that is null, has no file, does not exist or is not a
     * regular file. An empty array passes and returns true.
     */
    private boolean validateDataFiles(DataFile[] localDataFiles) {
        for (DataFile file : localDataFiles) {
            if (file == null || file.getFile() == null || !file.getFile().exists() || !file.getFile().isFile()) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * A limit of zero or less disables the check and returns OK.
     */
    private ServiceStatus validateDataFileSize(DataFile[] localDataFiles, long maxFileSizeInMB) {
        ServiceStatus status = new ServiceStatus();
        
        if (maxFileSizeInMB > 0) {
            // The value is computed in long, so large limits do not overflow. For example, a limit
            // of 5 gives 5242880 bytes, and a file of 5242881 bytes fails with the size-exceeds
            // code.
            long maxFileSizeInBytes = maxFileSizeInMB * 1024 * 1024;
            for (DataFile file : localDataFiles) {
                if (file.getFile() != null && file.getFile().length() > maxFileSizeInBytes) {
                    status.setStatusCode(ServiceStatus.STATUS_CODE_FILE_SIZE_EXCEEDS_LIMIT_ERROR);
                    status.setStatusMessage("File size exceeds limit(mb): " + maxFileSizeInMB + " file_name:" + file.getFile().getName());
                    return status;
                }
            }
        }
        
        status.setStatusCode(ServiceStatus.STATUS_CODE_OK);
        return status;
    }
}
