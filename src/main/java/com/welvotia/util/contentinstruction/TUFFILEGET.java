/*
 * Streams a file from a directory tree one line per call, as a content instruction. The first
 * execute call opens the file: inside baseDirectory it takes the most recently modified entry,
 * inside that entry the most recently modified entry again, and inside that one a file chosen by
 * regex or by age. A gzip file is first decompressed into a work directory and the copy is read.
 * Later calls return the next line until the end of the file, after which every call returns null.
 * Errors surface as DBRTException.
 */
package com.welvotia.util.contentinstruction;

import com.welvotia.util.contentinstruction.ftp.GZipProcessor;
import com.welvotia.util.exception.DBRTException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TUFFILEGET extends IContentInstruction {

    /**
     * GZipProcessor writes the copy here as the original name plus ".decompressed", so this
     * directory must already exist.
     */
    private final String WORK_DIRECTORY = "/mnt/tuf_expansion/";

    /**
     * readLine strips line endings, so a value above 1 would join the lines with no separator
     * between them.
     */
    private final int LINES_PER_CALL = 1;
        
    private String baseDirectory;
    private boolean gzip;
    private String regex = null;
    /**
     * Set only on the gzip path, so getFilename returns null when gzip is false.
     */
    private String filename;

    private BufferedReader reader;
    /**
     * Once true, execute returns null without reading. Nothing sets it back because openFile is
     * only reached while reader is null.
     */
    private boolean readerClosed;

    public TUFFILEGET() {
    }

    public TUFFILEGET(String baseDirectory, boolean gzip) {
        this.baseDirectory = baseDirectory;
        this.gzip = gzip;
    }

    public TUFFILEGET(String baseDirectory, boolean gzip, String regex) {
        this.regex = regex;
        this.baseDirectory = baseDirectory;
        this.gzip = gzip;
    }

    @Override
    public String execute(ExecutionContext context) {
        try {

            // No more lines to send, reader already closed
            if (readerClosed) {
                return null;
            }

            if (reader == null) {
                // A file that cannot be opened or read fails the call, unlike the null at its end.
                openFile();
            }

            int lines = 0;
            String line;
            String result = null;

            // With LINES_PER_CALL at 1, a three-line file gives three single-line results, then
            // null on the fourth call.
            while ((line = reader.readLine()) != null) {
                if (result == null) {
                    result = "";
                }

                result += line;

                lines++;

                // We have read enough lines
                if (lines >= LINES_PER_CALL) {
                    break;
                }
            }

            // End of file reached
            if (result == null) {
                // Closing sets readerClosed, so later calls return null without touching the
                // closed reader.
                closeReader();
            }

            return result;
        } catch (Exception e) {
            LOGGER.error("Error during execution.", e);
            // Also wraps the DBRTException from openFile, so an open failure is reported as a read
            // failure with the original as its cause.
            throw new DBRTException("TUFFILEGET could not read from " + baseDirectory, e);
        }
    }

    public void openFile() {

        try {

            LOGGER.info("Opening file...");
            
            File dir = new File(baseDirectory);
            
            if (!dir.exists()) {
                throw new ContentInstructionException("TUFFILEGET baseDirectory not found " + baseDirectory);
            }
            
            File[] fileList = dir.listFiles();
            
            File nextDir = null;
            
            // Only a strictly newer entry replaces the current one, so on equal times the entry
            // listed first wins. listFiles gives no fixed order.
            for (File f : fileList) {
                if (nextDir == null) {
                    nextDir = f;
                } else {
                    if (f.lastModified() > nextDir.lastModified()) {
                        nextDir = f;
                    }
                }
            }
            
            if (nextDir == null) {
                throw new ContentInstructionException("TUFFILEGET could not find first subfolder from baseDirectory");
            }
                        
            fileList = nextDir.listFiles();
            File finalDir = null;
            
            // A plain file at the first level has no listing, so the call fails here.
            for (File f : fileList) {
                if (finalDir == null) {
                    finalDir = f;
                } else {
                    if (f.lastModified() > finalDir.lastModified()) {
                        finalDir = f;
                    }
                }
            }
            
            if (finalDir == null) {
                throw new ContentInstructionException("TUFFILEGET could not find second subfolder from baseDirectory");
            }
            
            File tuf = null;
                        
            fileList = finalDir.listFiles();
            
            // find matches anywhere in the name, so the regex "tuf" matches "daily.tuf.gz". The
            // first match in listing order is taken, not the newest one.
            if (regex != null) {
                Pattern p = Pattern.compile(regex);
                for (File f : fileList) {
                    Matcher m = p.matcher(f.getName());
                    if (m.find()) {
                        tuf = f;
                        break;
                    }
                }
            } else {
                for (File f : fileList) {
                    if (tuf == null) {
                        tuf = f;
                    } else {
                        if (f.lastModified() > tuf.lastModified()) {
                            tuf = f;
                        }
                    }
                }
                
            }
            
            // Both steps can pick a subdirectory, and that is rejected here rather than opened.
            if (tuf == null || tuf.isDirectory()) {
                throw new ContentInstructionException("TUFFILEGET could not find .tuf.gz in second subfolder from baseDirectory regex: "+regex);
            }
            
            File dec = null;
            
            // decompress checks the two gzip magic bytes first and throws IOException for any
            // other file.
            if (gzip) {
                LOGGER.info("Decompressing file " + tuf.getName());
                this.filename = tuf.getName();
                dec = GZipProcessor.decompress(tuf, WORK_DIRECTORY);
                LOGGER.info("File decompressed");
                
            } else {
                dec = tuf;
            }

            // FileReader decodes the text with the platform default charset.
            reader = new BufferedReader(new FileReader(dec));

            readerClosed = false;
        } catch (Exception e) {
            LOGGER.error("Error while opening file.", e);
            throw new DBRTException("TUFFILEGET could not open a file from " + baseDirectory, e);
        }
    }

    private void closeReader() {

        try {
            if (reader != null) {
                reader.close();
                // Set only when a reader existed to close.
                readerClosed = true;
                LOGGER.info("Reader closed");
            }
        } catch (Exception e) {
            LOGGER.error("Error while closing reader.", e);
        }
    }

    @Override
    public String toString() {
        return null;
    }

    public boolean getgzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public String getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }
    
    public String getFilename() {
        return filename;
    }

    private static final Logger LOGGER = LogManager.getLogger(TUFFILEGET.class);

}
