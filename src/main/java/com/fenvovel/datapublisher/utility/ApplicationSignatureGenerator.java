/*
 * Builds a token id:timestamp:checksum, where the checksum is the MD5 of id:timestamp:secret in
 * hex. The secret goes into the hash but never into the output, and the millisecond timestamp ties
 * the output to the time of the call.
 */
package com.fenvovel.datapublisher.utility;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ApplicationSignatureGenerator
{
    private final static String MD5_ALGORITHM = "MD5";
    
    private final static String DELIMITER = ":";
    
    private ApplicationSignatureGenerator()
    {
    }
    
    public static String generate(String applicationId, String applicationSecret)
            throws Exception
    {
        // The same timestamp feeds both the hash input and the returned string, so the checksum
        // can be recomputed from the token plus the secret.
        long timestamp = System.currentTimeMillis();
        
        String input = new StringBuilder().append(applicationId)
                .append(DELIMITER)
                .append(timestamp)
                .append(DELIMITER)
                .append(applicationSecret)
                .toString();
        
        MessageDigest digest = MessageDigest.getInstance(MD5_ALGORITHM);
        // Every byte of the UTF-8 input is hashed, so non-ASCII ids and secrets count in full.
        digest.update(input.getBytes(StandardCharsets.UTF_8));
        BigInteger integerHash = new BigInteger(1, digest.digest());
        // Signum 1 keeps the value positive, and %032x pads with leading zeros, so the checksum is
        // always 32 hex digits.
        String checksum = String.format("%032x", integerHash);
        
        return new StringBuilder().append(applicationId)
                .append(DELIMITER)
                .append(timestamp)
                .append(DELIMITER)
                .append(checksum)
                .toString();
    }
    
    public static void main(String[] args)
            throws Exception
    {
        System.out.println(generate("YOUR_APPLICATION_ID",
                "YOUR_APPLICATION_SECRET"));
    }
}
