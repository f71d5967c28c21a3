/*
 * Checks the two decryption helpers against fixed vectors. The RSA step recovers the AES key from
 * its Base64 form using the public key. That key then opens the hex-encoded number. Wrong keys and
 * cut data give null instead of throwing.
 */
package com.sdk.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Vectors made with OpenSSL 3.0: the AES one with enc -aes-128-ecb, the RSA one with pkeyutl -sign
 * (PKCS#1 v1.5) by the private half of PUBLIC_KEY.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDH5UUBVqlTdl/+H2ceN5WTIhI9I/FUsgsX3fKC"
            + "TB/ZKNP78+iNpC6T9DPB2ge/OhYN8hGlCZji2Ts3RbPugFLgERZOIqzEYXlFhK9t7RFBB9MEer6GNTCF1TkKi39YXnZ7Nq85fNpx"
            + "VJ2Z0PI2Ii3piuo+kmFL9tcNvv9mdSjOWwIDAQAB";
    /** "1234567890abcdef" */
    private static final String RSA_AES_KEY = "TdddP39dMDWU7ICtpscs6oCDT6Nyv/oko3GQAumw+/pYxe1AFANRhF/JJyXXiMErBVLWG+jM"
            + "OYDwxqlvp3wzh8bW4lbK9XamSRI8XJ62PcIUtfFj+Ru5Y7GhpRTpfCFceW17KDeWCHcjB4UDLEOTc4952rsInfg+cacYrD4PfkY=";
    /** "13800138000" under the key 1234567890abcdef */
    private static final String AES_PHONE = "49622ff6ce03f9347857934a05d00b46";

    @Test
    public void decryptsTheNumberTheWayTheAppDoes() {
        String aesKey = ToolUtils.RsaDecrypt(RSA_AES_KEY, PUBLIC_KEY);
        assertEquals("1234567890abcdef", aesKey);
        // The key from the RSA step is passed straight in, so this fails if either step is wrong.
        assertEquals("13800138000", ToolUtils.AES_Decrypt(AES_PHONE, aesKey));
    }

    @Test
    public void givesNullForWrongKeysAndMalformedData() {
        // A wrong key of the right length must still give null, not some other text.
        assertNull(ToolUtils.AES_Decrypt(AES_PHONE, "fedcba0987654321"));
        // A 10-character key, where the working one has 16.
        assertNull(ToolUtils.AES_Decrypt(AES_PHONE, "1234567890"));
        // Dropping one character leaves 31 hex digits, an odd count that makes no whole bytes.
        assertNull(ToolUtils.AES_Decrypt(AES_PHONE.substring(1), "1234567890abcdef"));
        assertNull(ToolUtils.AES_Decrypt(AES_PHONE, ""));
        assertNull(ToolUtils.RsaDecrypt(RSA_AES_KEY, ""));
        // Dropping 8 of the 172 Base64 characters still leaves whole quads (164 = 41 × 4), but
        // they decode to 122 bytes, short of the 128 that the full value gives.
        assertNull(ToolUtils.RsaDecrypt(RSA_AES_KEY.substring(8), PUBLIC_KEY));
    }
}
