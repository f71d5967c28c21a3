package com.sdk.base.api;

import com.sdk.base.framework.utils.Base64Util;
import com.sdk.base.framework.utils.crypto.AesCrypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The decryption helpers the app applies to the number the SDK returns.
 */
public class ToolUtils {

    /**
     * Decrypts Base64 data the server encrypted with its RSA private key (PKCS#1 v1.5, block by
     * block), with the Base64 X.509 public key; null when either is not valid.
     */
    public static String RsaDecrypt(String data, String publicKey) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrypted = Base64Util.decode(data);
            int block = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < encrypted.length; off += block) {
                out.write(cipher.doFinal(encrypted, off, Math.min(block, encrypted.length - off)));
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts hex AES data with a 16-character key; null when either is not valid.
     */
    public static String AES_Decrypt(String data, String secret) {
        return AesCrypto.decrypt(data, secret);
    }
}
