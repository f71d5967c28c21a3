/*
 * A static facade over the crypto helpers. Each method passes its arguments unchanged to
 * AesCrypto, Md5Crypto or Base64Crypto and returns their string result.
 */
package com.welverex.sdk.base.api;

import com.welverex.sdk.base.framework.util.crypto.AesCrypto;
import com.welverex.sdk.base.framework.util.crypto.Base64Crypto;
import com.welverex.sdk.base.framework.util.crypto.Md5Crypto;

import java.io.UnsupportedEncodingException;

/**
 * 工具类的实现
 */
public class ToolUtils {

    /**
     * AES加密算法
     */
    public static String AES_Encrypt(String data, String secret) {

        // The secret is passed as given, and AesCrypto decides how it is turned into a key.
        return AesCrypto.encrypt(data, secret);

    }

    /**
     * AES解密算法
     */
    public static String AES_Decrypt(String data, String secret) {

        return AesCrypto.decrypt(data, secret);
    }

    /**
     * MD5算法
     */
    public static String MD5_Encrypt(String data) {

        return Md5Crypto.encrypt(data);

    }

    /**
     * base64编码算法
     */
    public static String Base64_Encrypt(String data) throws UnsupportedEncodingException {
        // This String overload declares UnsupportedEncodingException, so callers must handle it.
        return Base64Crypto.encode(data);
    }

    /**
     * The byte overload encodes the raw bytes directly and declares no checked exception.
     */
    public static String Base64_Encrypt(byte[] data){
        return Base64Crypto.encode(data);
    }

    /**
     * base64解码算法
     */
    public static String Base64_Decrypt(String data) {

        return Base64Crypto.decode(data);

    }

}
