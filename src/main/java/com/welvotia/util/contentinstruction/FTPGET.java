package com.welvotia.util.contentinstruction;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.exception.DBRTException;
import com.welvotia.util.contentinstruction.ftp.GZipProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * FTP GET instruction. Uses a BufferedReader.
 * 
 *
 */
public class FTPGET extends IContentInstruction
{

    private String ftpHost;

    private int ftpPort;

    private String ftpUser;

    private String ftpPass;

    private boolean ftps;

    private String directory;

    private String filename;

    private boolean binaryTransfer = false;

    private boolean activeTransfer = false;

    private boolean gzip = false;

    private boolean filenameIsRegex = false;

    private boolean useBufferRegex = false;

    private boolean deleteOld = true;

    private String bufferStartRegex;

    private String bufferEndRegex;

    // limit controls the maximum number of lines to read into the buffer
    private int numLinesBuffer = Integer.MAX_VALUE;

    private BufferedReader reader;

    /**
     * Once set, execute returns null for good; the file is not downloaded again.
     */
    private boolean readerClosed = false;

    /**
     * Constructor
     * 
     * @param ftpHost
     *            - host for FTP server
     * @param ftpUser
     *            - user for FTP server
     * @param ftpPass
     *            - password for FTP server
     * @param ftps
     * @param directory
     *            - directory to go to
     * @param filename
     *            - file to be downloaded
     */
    public FTPGET(String ftpHost, int ftpPort, String ftpUser, String ftpPass, boolean ftps, String directory,
            String filename) {
        this.ftpHost = ftpHost;
        this.ftpPort = ftpPort;
        this.ftpUser = ftpUser;
        this.ftpPass = ftpPass;
        this.ftps = ftps;
        this.directory = directory;
        this.filename = filename;
    }

    /**
     * Downloads the file if needed and returns the next buffered chunk of its
     * contents, or null when nothing is left to read.
     */
    @Override
    public String execute(ExecutionContext ctx) {
        // A finished reader means the file was fully consumed in an earlier call.
        if (readerClosed) {
            return null;
        }
        // The first call downloads and opens the file; later calls continue reading from the same
        // reader.
        if (reader == null) {
            downloadFile();
        }
        // Download failures are logged rather than thrown, leaving the reader null; the caller
        // only sees null.
        if (reader == null) {
            return null;
        }

        String result = null;
        boolean startRegexMatched = false;
    
        try {
            int lines = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                // Makes the result non-null as soon as any line is read, so an empty chunk can
                // still be told apart from end of file.
                if (result == null)
                    result = "";
                if (useBufferRegex) {
                    if(!startRegexMatched) {
                        // Checks the line for match of start regex for every line until
                    	// a start regex match is found.
                        Pattern p = Pattern.compile(this.bufferStartRegex);
                        Matcher m = p.matcher(line);
                        if (m.find()) {
                            startRegexMatched = true;
                            result = line;
                        }        
                    } else {
                        // On a start regex match, we append all subsequent lines until 
                    	// an end regex match is found.
                        result += line;
                        Pattern p = Pattern.compile(this.bufferEndRegex);
                        Matcher m = p.matcher(line);
                        if (m.find()) break;
                    }
                } else {
                    // A chunk holds at most numLinesBuffer lines; the next chunk starts with the
                    // line after the last one kept.
                    result += line + "\n";
                    if (++lines >= numLinesBuffer) break;
                }
                // Resets an empty result so a file whose lines produce no text ends as null.
                if (result.equals("")) 
                	result = null;
            }
            // A null result means no more chunks; closing here makes the next execute return null
            // straight away.
            if (result == null) {
            	// No more lines to read. Reader is closed.
                closeReader();
            }
        } catch (IOException e) {
            LOGGER.error("Error encountered during execution.", e);
            closeReader();
            throw new DBRTException("Error reading " + filename, e);
        }

        return result;
    }

    /**
     * Closes the reader
     */
    public void closeReader() {
        if (reader != null) {
            try {
                LOGGER.info("Closing reader...");
                // Set before close, so a failing close still marks the instruction finished.
                readerClosed = true;
                reader.close();
            } catch (IOException e) {
                LOGGER.error("Error closing reader", e);
            }
        }
    }

    /**
     * Downloads the file and specifies the reader
     */
    private void downloadFile() {
        // With the ftps flag set nothing is downloaded and the reader stays null.
        if (!ftps) { // Regular, un-encrypted FTP download; FTPS is not supported
            FTPClient ftp = new FTPClient();
            try {
                // Connect
                LOGGER.info("Connecting to " + ftpHost + " port " + ftpPort);
                ftp.connect(ftpHost, ftpPort);
                int reply = ftp.getReplyCode();
                // The server's greeting reply must be positive before a login is attempted.
                if (!FTPReply.isPositiveCompletion(reply)) {
                    ftp.disconnect();
                    throw new ContentInstructionException("FTP server refused connection");
                }
                LOGGER.info("Successfully connected. Sending login...");

                // Attempt login
                if (!ftp.login(ftpUser, ftpPass)) {
                    ftp.logout();
                    throw new ContentInstructionException("FTP login failed");
                }

                LOGGER.info("Successfully logged in. Setting transfer modes and file type...");

                // Set binary vs ASCII file transmission
                ftp.setFileType(this.binaryTransfer ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);

                // Set active vs passive transfer modes
                if (activeTransfer) {
                    ftp.enterLocalActiveMode();
                } else {
                    // Passive mode is the default, since the client opens the data connection
                    // itself.
                    ftp.enterLocalPassiveMode();
                }

                LOGGER.info("Looking for file " + filename + " from directory " + directory);

                // Get file and store it in the harvester work directory
                boolean foundFile = false;
                Calendar timestamp = null;
                String foundFilename = "";
                // Lists the configured directory; the directory string is also used directly as a
                // prefix in the retrieve path below.
                for (FTPFile ftpfile : ftp.listFiles(directory)) {
                    if (!filenameIsRegex) {
                        // An exact name is matched case-insensitively, and only regular files
                        // count; the first hit wins.
                        if (ftpfile.isFile() && ftpfile.getName().equalsIgnoreCase(filename)) {
                            foundFile = true;
                            foundFilename = ftpfile.getName();
                            break;
                        }
                    } else {
                        // In regex mode any partial match counts, directories included, and the
                        // newest timestamp wins among matches.
                        Pattern p = Pattern.compile(filename);
                        Matcher m = p.matcher(ftpfile.getName());
                        if (m.find()) {
                            foundFile = true;
                            if (timestamp == null) {
                                timestamp = ftpfile.getTimestamp();
                                foundFilename = ftpfile.getName();
                            } else {
                                // On equal timestamps the file listed first is kept.
                                if (ftpfile.getTimestamp().after(timestamp)) {
                                    foundFilename = ftpfile.getName();
                                    timestamp = ftpfile.getTimestamp();
                                }
                            }

                        }
                    }
                }

                if (!foundFile) {
                    throw new ContentInstructionException("Could not locate file for FTP transfer.");
                }

                File tempdirectory = PropertyManager.getHarvesterWorkDirectory();
                File f = new File(tempdirectory, foundFilename);
                // Refuses server-supplied names that resolve outside the work directory, such as
                // names containing parent-directory segments.
                if (!isInsideDirectory(tempdirectory, f)) {
                    throw new ContentInstructionException("Invalid file name for FTP transfer: " + foundFilename);
                }

                boolean doDownload = false;
                if (this.gzip) {
                    // A gzip download is recognised by its decompressed copy; the compressed file
                    // is deleted after unpacking.
                    File decom = new File(f.getPath() + ".decompressed");
                    if (decom.exists()) {
                        LOGGER.info("Already have this file");
                        doDownload = false;
                        f = decom;
                    } else {
                        doDownload = true;
                    }
                } else {
                    // An existing local file is reused without checking whether the remote copy
                    // changed.
                    if (f.exists()) {
                        doDownload = false;
                    } else {
                        doDownload = true;
                    }
                }

                // Download the file if it hasn't already been
                if (doDownload) {
                    OutputStream os = new FileOutputStream(f);
                    // Directory and name are simply joined, so the directory must end with a
                    // separator; a failed retrieve leaves no local file behind.
                    boolean retrieved = false;
                    try {
                        retrieved = ftp.retrieveFile(directory + foundFilename, os);
                    } finally {
                        os.close();
                        if (!retrieved)
                            f.delete();
                    }
                    if (!retrieved) {
                        throw new ContentInstructionException("Could not retrieve " + directory + foundFilename);
                    }
                    LOGGER.info("Downloaded file " + f.getAbsolutePath() + " - " + f.getName());

                    // If gzip flag was set, attempt to unzip the file downloaded
                    if (this.gzip) {
                        // If decompression returns null or no file, the compressed file itself is
                        // read as text.
                        File unzipped = GZipProcessor.decompress(f);
                        if (unzipped != null && unzipped.exists()) {
                            // Deleting the archive is required; failing that aborts, and the
                            // reader is never opened.
                            if (!f.delete()) {
                                throw new ContentInstructionException(
                                        "Error when unzipping: Could not delete original zip");
                            } else {
                                LOGGER.info("Deleted file " + f.getAbsolutePath());
                                f = unzipped;
                                LOGGER.info("Working with file " + f.getAbsolutePath());
                            }
                        }
                    }
                }

                LOGGER.info("Done. Logging out.");
                ftp.logout();
                ftp.disconnect();
                // Uses the platform's default charset to decode the file.
                this.reader = new BufferedReader(new FileReader(f));
            } catch (Exception e) {
                LOGGER.error("Error downloading file.", e);
                // Any failure, including the refused connection and failed login above, ends here
                // and leaves the reader null.
                if (ftp.isConnected())
                    try {
                        ftp.disconnect();
                    } catch (IOException e2) {
                        // Nothing we can do
                    }
            }
        }

    }

    /**
     * Tells whether the given file resolves to a location inside the given directory.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // A null directory falls back to the current working directory.
        String base = (directory != null ? directory : new File("")).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator stops a sibling like work2 from passing as inside work.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * @return null string.
     */
    @Override
    public String toString() {
        return null;
    }

    /**
     * @param binaryTransfer
     *            the binaryTransfer to set
     */
    public void setBinaryTransfer(boolean binaryTransfer) {
        this.binaryTransfer = binaryTransfer;
    }

    /**
     * @param activeTransfer
     *            the activeTransfer to set
     */
    public void setActiveTransfer(boolean activeTransfer) {
        this.activeTransfer = activeTransfer;
    }

    /**
     * @param gzip
     *            the gzip to set
     */
    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    /**
     * @param numLinesBuffer
     *            the numLinesBuffer to set
     */
    public void setNumLinesBuffer(int numLinesBuffer) {
        this.numLinesBuffer = numLinesBuffer;
    }

    /**
     * @param filenameIsRegex
     *            the filenameIsRegex to set
     */
    public void setFilenameIsRegex(boolean filenameIsRegex) {
        this.filenameIsRegex = filenameIsRegex;
    }

    /**
     * @param useBufferRegex
     *            the useBufferRegex to set
     */
    public void setUseBufferRegex(boolean useBufferRegex) {
        this.useBufferRegex = useBufferRegex;
    }

    /**
     * @param bufferStartRegex
     *            the bufferStartRegex to set
     */
    public void setBufferStartRegex(String bufferStartRegex) {
        this.bufferStartRegex = bufferStartRegex;
    }

    /**
     * @param bufferEndRegex
     *            the bufferEndRegex to set
     */
    public void setBufferEndRegex(String bufferEndRegex) {
        this.bufferEndRegex = bufferEndRegex;
    }

    /**
     * @param deleteOld
     *            the deleteOld to set
     */
    public void setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
    }

    /** The logger */
    private static final Logger LOGGER = LogManager.getLogger(FTPGET.class);

}
