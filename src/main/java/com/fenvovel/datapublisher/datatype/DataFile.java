/*
 * Pairs a local File with an optional category hierarchy string. The one-argument constructor
 * leaves the hierarchy null, and setters can replace either field.
 */
package com.fenvovel.datapublisher.datatype;

import java.io.File;

/**
 * DataFile encapsulates a local data file and its category
 * hierarchy.
 * 
 * 
 */
public class DataFile
{
    private File file;
    private String categoryHierarchy;
    
    public DataFile(File file)
    {
        this(file, null);
    }
    
    public DataFile(File file, String categoryHierarchy)
    {
        this.file = file;
        this.categoryHierarchy = categoryHierarchy;
    }
    
    public File getFile()
    {
        // The length result is thrown away. A null file makes this call throw
        // NullPointerException, so getFile fails instead of returning null.
        file.length(); // "touch" file
        return file;
    }
    
    public void setFile(File file)
    {
        this.file = file;
    }
    
    public String getCategoryHierarchy()
    {
        return categoryHierarchy;
    }
    
    public void setCategoryHierarchy(String categoryHierarchy)
    {
        this.categoryHierarchy = categoryHierarchy;
    }
    
}
