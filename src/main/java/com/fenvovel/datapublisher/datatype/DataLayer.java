package com.fenvovel.datapublisher.datatype;

/**
 * DataLayer enumeration type represents supported data layer types.
 * 
 * 
 */
public enum DataLayer
{
    /**
     * Each constant names one kind of data layer a SpaceData can belong to.
     */
    POI,
    ADDRESS,
    MAP,
    LANDMARKS_3D,
    JUNCTION_VIEW
    
}
