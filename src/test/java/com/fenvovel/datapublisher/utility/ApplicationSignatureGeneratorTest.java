/*
 * Checks that a signature has the form "id:middle:md5", where the MD5 is taken over
 * "id:middle:secret" as UTF-8. The non-ASCII secret shows the whole secret is hashed, encoded as
 * UTF-8.
 */
package com.fenvovel.datapublisher.utility;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class ApplicationSignatureGeneratorTest {

    @Test
    public void signatureHashesIdTimeAndWholeSecret() throws Exception {
        String signature = ApplicationSignatureGenerator.generate("app", "sécret-ü");
        String[] parts = signature.split(":");
        assertEquals(3, parts.length);
        assertEquals("app", parts[0]);
        assertEquals(DigestUtils.md5Hex(("app:" + parts[1] + ":sécret-ü").getBytes(StandardCharsets.UTF_8)), parts[2]);
    }
}
