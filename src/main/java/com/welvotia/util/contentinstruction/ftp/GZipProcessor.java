package com.welvotia.util.contentinstruction.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class GZipProcessor {

    private static final Logger LOGGER = LogManager.getLogger(GZipProcessor.class);

    /**
     * Decompresses a GZip file into an extracted file in the same directory.
     * 
     * @param file
     *            Compressed file to read from.
     * @return Extracted file.
     * @throws IOException
     *             If there's an I/O error.
     */
    public static File decompress(File file) throws IOException {
        // The same directory is the output directory of the two-argument form.
        return decompress(file, file.getParent());
    }

    /**
     * Decompresses a GZip file into an extracted file in a specific directory.
     * 
     * @param file
     *            Compressed file to read from.
     * @param outputDirectory
     *            The directory where the file will be extracted
     * @return Extracted file.
     * @throws IOException
     *             If there's an I/O error.
     */
    public static File decompress(File file, String outputDirectory) throws IOException {

        // The file is checked by its first two bytes, not its extension.
        if (!isGzipped(file)) {
            throw new IOException("File " + file.getAbsolutePath() + " is not gzipped!");
        }

        // Open the compressed file
        GZIPInputStream gis = new GZIPInputStream(new FileInputStream(file));

        // Open the output file
        File outFile = new File(outputDirectory, file.getName() + ".decompressed");
        // outputDirectory must already exist, because the file is not created otherwise. An
        // existing output file is overwritten; both streams are closed on every path.
        try (gis; FileOutputStream fos = new FileOutputStream(outFile)) {
            // Transfer bytes from the compressed file to the output file
            byte[] buf = new byte[1024];
            int len;
            while ((len = gis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        }

        return outFile;
    }

    /**
     * Returns true if the file is compressed with GZip. False if not AND if it is not possible to determine
     * this information.
     * 
     * @param file
     *            File to read from
     * @return True if file is GZip compressed.
     */
    public static boolean isGzipped(File file) {
        int magic = 0;
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            // The first two bytes are read little-endian, so the gzip bytes 0x1f then 0x8b give
            // 0x8b1f, the value of GZIP_MAGIC; for a file shorter than two bytes read returns -1
            // and the test fails.
            magic = raf.read() & 0xff | ((raf.read() << 8) & 0xff00);
            // raf is not closed if a read throws.
            raf.close();
        } catch (Exception e) {
            LOGGER.error("Error checking if file is zipped.", e);
            return false;
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }
}
