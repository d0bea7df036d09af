package com.fenvovel.datapublisher.dataservice;

/**
 * One upload path handed out by getUploadPaths: the service's key for the file and the URI to
 * upload it to, then the file's MD5 signature and whether it is the meta file.
 */
public class FileInfo {
    private String fileKey;
    private String uri;
    /**
     * Null and false until set. uploadComplete sends them as "signature" and "meta_file".
     */
    private String fileSignature;
    private boolean metaFile;
    
    public FileInfo(String fileKey, String uri) {
        this.fileKey = fileKey;
        this.uri = uri;
    }
    
    public String getFileKey() {
        return fileKey;
    }
    public String getUri() {
        return uri;
    }
    public String getFileSignature() {
        return fileSignature;
    }
    public void setFileSignature(String fileSignature) {
        this.fileSignature = fileSignature;
    }
    public boolean isMetaFile() {
        return metaFile;
    }
    public void setMetaFile(boolean metaFile) {
        this.metaFile = metaFile;
    }
    
    @Override
    public String toString() {
        // Leaves out the signature and the meta flag.
        return "fileKey=" + fileKey + ",uri=" + uri;
    }
}
