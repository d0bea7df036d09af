/*
 * Groups an array of DataFile entries with a DataLayer, a space id, start and end timestamps, a
 * free-space estimate in megabytes and a metadata string. The three constructors chain. The
 * five-argument form passes -1 as the free-space estimate, and the six-argument form passes null
 * meta info, to the seven-argument form, which stores every value as given. Each field has a plain
 * getter and setter.
 */
package com.fenvovel.datapublisher.datatype;

/**
 * SpaceData represents a group of local data files which are associated with
 * the same data layer and the same time period.
 */

public class SpaceData
{
    private DataLayer layer;
    
    private String spaceId;
    
    /**
     * Nothing ties the start to the end: the constructor and setters accept any pair, including an
     * end before the start.
     */
    private long startUTCTimestamp;
    private long endUTCTimestamp;
    
    /**
     * The constructor, getter and setter pass this array reference through unchanged, so element
     * changes made through any holder are seen by all.
     */
    private DataFile[] localDataFiles;
    
    private int freeSpaceEstimateInMb;
    
    /**
     * Stays null unless the seven-argument constructor or setMetaInfo supplies a value.
     */
    private String metaInfo;
    
    public SpaceData(DataLayer layer,
            String spaceId,
            long startUTCTimestamp,
            long endUTCTimestamp,
            DataFile[] localDataFiles)
    {
        this(layer,
                spaceId,
                startUTCTimestamp,
                endUTCTimestamp,
                localDataFiles,
                -1);
    }
    
    public SpaceData(DataLayer layer,
            String spaceId,
            long startUTCTimestamp,
            long endUTCTimestamp,
            DataFile[] localDataFiles,
            int freeSpaceEstimateInMb)
    {
        this(layer,
                spaceId,
                startUTCTimestamp,
                endUTCTimestamp,
                localDataFiles,
                freeSpaceEstimateInMb,
                null);
    }
    
    public SpaceData(DataLayer layer,
            String spaceId,
            long startUTCTimestamp,
            long endUTCTimestamp,
            DataFile[] localDataFiles,
            int freeSpaceEstimateInMb,
            String metaInfo)
    {
        this.layer = layer;
        this.spaceId = spaceId;
        this.startUTCTimestamp = startUTCTimestamp;
        this.endUTCTimestamp = endUTCTimestamp;
        this.localDataFiles = localDataFiles;
        this.freeSpaceEstimateInMb = freeSpaceEstimateInMb;
        this.metaInfo = metaInfo;
    }
    
    public DataFile[] getLocalDataFiles()
    {
        return localDataFiles;
    }
    
    public void setLocalDataFiles(DataFile[] localDataFiles)
    {
        this.localDataFiles = localDataFiles;
    }
    
    public DataLayer getLayer()
    {
        return layer;
    }
    
    public void setLayer(DataLayer layer)
    {
        this.layer = layer;
    }
    
    public String getSpaceId()
    {
        return spaceId;
    }
    
    public void setSpaceId(String spaceId)
    {
        this.spaceId = spaceId;
    }
    
    public long getStartUTCTimestamp()
    {
        return startUTCTimestamp;
    }
    
    public void setStartUTCTimestamp(long startUTCTimestamp)
    {
        this.startUTCTimestamp = startUTCTimestamp;
    }
    
    public long getEndUTCTimestamp()
    {
        return endUTCTimestamp;
    }
    
    public void setEndUTCTimestamp(long endUTCTimestamp)
    {
        this.endUTCTimestamp = endUTCTimestamp;
    }
    
    public int getFreeSpaceEstimateInMb()
    {
        return freeSpaceEstimateInMb;
    }
    
    public void setFreeSpaceEstimateInMb(int freeSpaceEstimateInMb)
    {
        this.freeSpaceEstimateInMb = freeSpaceEstimateInMb;
    }
    
    public String getMetaInfo()
    {
        return metaInfo;
    }
    
    public void setMetaInfo(String metaInfo)
    {
        this.metaInfo = metaInfo;
    }
    
}
