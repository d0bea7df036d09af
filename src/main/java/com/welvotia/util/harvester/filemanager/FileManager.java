/*
 * Keeps each plan step's CSV file and matching metadata file in a two-level directory tree under
 * an upload root or a finished root from PropertyManager, chosen by the finished flag.
 * generateDirectory computes and creates that directory. generateNewFileHandlers names new upload
 * files in it, storeCSV and storeMetadata move files into it by copying then deleting the source,
 * and getCSVAndMetadata looks both files up there. A lookup succeeds only for files stored with
 * the same flag and named planId_planStepId.
 */
package com.welvotia.util.harvester.filemanager;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.containers.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FileManager {
    private static final Logger log = LogManager.getLogger(FileManager.class);
    /**
     * Digit position counted from the end of the step id, 3 meaning the hundreds digit, that picks
     * the subdirectory name.
     */
    private static final int LAST_DIRECTORY_CHAR_OFFSET = 3;
    private static final String CSV_EXT = ".csv";
    private static final String METADATA_EXT = ".metadata";
    private static final char SEPARATOR_CHAR = '_';

    public static Pair<File,File> getCSVAndMetadata(Integer planId, Integer planStepId, boolean finished) throws FileNotFoundException {
        String filename = planId + ""+SEPARATOR_CHAR+planStepId;
        String csvName = filename + CSV_EXT;
        String metadataName = filename + METADATA_EXT;
        File planStepDirectory = generateDirectory(planId, planStepId, finished);
        File csv = new File(planStepDirectory.getPath()+ File.separator +csvName);
        File metadata = new File(planStepDirectory.getPath()+ File.separator+metadataName);
        // Both files must exist; the CSV is checked first, so when both are absent the exception
        // names the CSV.
        if(!csv.exists()){
            throw new FileNotFoundException("using planId: "+planId+" planStepId: "+planStepId+" could not locate file "+csvName);
        }
        if(!metadata.exists()){
            throw new FileNotFoundException("using planId: "+planId+" planStepId: "+planStepId+" could not locate file "+metadataName);
        }
        return new Pair<File,File>(csv, metadata);
    }
    /**
     * Creates the upload directories but not the files, and does not check whether files by these
     * names already exist.
     */
    public static Pair<File,File> generateNewFileHandlers(Integer planId, Integer planStepId){
        File directory = generateDirectory(planId, planStepId, false);
        String filename = planId+""+SEPARATOR_CHAR+planStepId;
        File csv = new File(directory,filename+CSV_EXT);
        File metadata = new File(directory,filename+METADATA_EXT);
        return new Pair<File,File>(csv,metadata);
    }

    public static boolean storeCSV(File csv, Integer planId, Integer planStepId, boolean finished){
        File toDirectory = generateDirectory(planId, planStepId, finished);
        File toCSV = new File(toDirectory.getPath()+File.separator+csv.getName());
        return moveFile(csv, toCSV);
    }

    public static boolean storeMetadata(File metadata, Integer planId, Integer planStepId, boolean finished){
        File toDirectory = generateDirectory(planId, planStepId, finished);
        File toMetadata = new File(toDirectory.getPath()+File.separator+metadata.getName());
        return moveFile(metadata,toMetadata);
    }

    /**
     * moves file
     *
     * @param input from file
     * @param output to file
     */
    private static boolean moveFile(File input, File output) {

        boolean result = false;

        try {
            // Guards against copying a file onto itself, which would truncate it when the output
            // stream opens; the check compares path strings ignoring case.
            if(input.getPath().equalsIgnoreCase(output.getPath())){
                log.error("FileManager detected that input & output file are the same. Aborting 'move' operation...");
                return result;
            }

            // Copy bytes from source to destination; both files are closed on every path.
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                byte[] buf = new byte[1024];

                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            // The source is deleted only after the target exists, so on any exception it stays in
            // place and false is returned.
            result = output.exists();
            if(result) input.delete();
        } catch (Exception e) {

            log.error("Error copying file.", e);

        }
        return result;
    }


    private static File generateDirectory(Integer planId, Integer planStepId, boolean finished) {
        String baseDirectory = "";
        if (finished) {
            baseDirectory = PropertyManager.getCSVFinishedDirectory().getPath();
        } else {
            baseDirectory = PropertyManager.getCSVUploadDirectory().getPath();
        }

        File planDir = new File(baseDirectory, planId+"");
        // mkdirs leaves existing directories alone; read and write permission is granted to all
        // users, not just the owner, on every call.
        planDir.mkdirs();
        planDir.setWritable(true, false);
        planDir.setReadable(true, false);
        String planStepStr = planStepId + "";
        int offset = LAST_DIRECTORY_CHAR_OFFSET;
        // Example: step 12345 gives offset 3 and substring(2,3) = "3", padded to "300"; steps 7
        // and 45 have fewer than 3 digits, so offset 1 takes the last digit, giving "7" and "5".
        if (planStepStr.length() < offset) {
            offset = 1;
        }
        String lastCharPlanStep = planStepStr.substring(planStepStr.length() - offset, planStepStr.length() - offset + 1);
        for (int i = 1; i < offset; i++) {
            lastCharPlanStep += "0";
        }
        File specificDir = new File(planDir.getPath(), lastCharPlanStep);
        specificDir.mkdirs();
        specificDir.setWritable(true, false);
        specificDir.setReadable(true, false);
        return specificDir;
    }
}
