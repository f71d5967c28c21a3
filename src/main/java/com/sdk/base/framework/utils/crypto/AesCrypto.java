/*
 * Encrypts and decrypts strings with AES using a 16-character key whose UTF-8 bytes form the raw
 * key, and creates that key on first use as a random string of letters and digits kept in shared
 * preferences. encrypt returns Base64 text and decryptStrict reads Base64 and throws on failure,
 * while decrypt reads hex text and reports every failure as null. Each call builds a fresh Cipher
 * from the bare transformation name "AES", so the provider's default mode and padding apply in
 * both directions.
 */
package com.sdk.base.framework.utils.crypto;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.Base64Util;
import com.sdk.base.framework.utils.BaseUtil;
import com.sdk.base.framework.utils.sp.SpUtil;
import com.sdk.base.framework.utils.string.StringUtil2;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 */
public class AesCrypto extends BaseUtil {
    private static final String TAG = AesCrypto.class.getName();

    /**
     * Read once when the class loads, so later changes to SdkConfig.isDebug do not affect logging
     * here.
     */
    private static boolean logEnabled = SdkConfig.isDebug;


    /**
     * 得到 随机字符串（由大小写字母和数字组成）
     */
    public static String randomString(int length) {
        Random rand = new SecureRandom();

        String str = "";
        // Each position first flips a coin between a letter and a digit, so about half the
        // characters are digits. A length of zero or less returns an empty string.
        for (int i = 0; i < length; i++) {
            String charOrNum = rand.nextInt(
                    2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                // 65 and 97 are the codes of 'A' and 'a', and adding 0 to 25 picks a letter in
                // that case. For example, 97 + 2 gives 'c'.
                int choice = rand.nextInt(2) % 2 == 0 ? 65 : 97;
                str += (char) (choice + rand.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                str += String.valueOf(rand.nextInt(10));
            }
        }
        return str;
    }

    /**
     * 获取SecretKey,内部处理逻辑是：先sp中获取，如果没有，则生成并存储到sp并返回，如果有，则返回sp中的值
     */
    public static String getOrCreateSecretKey(Context context) {
        String secretKey = SpUtil.get(context, SdkConfig.SECRET_KEY_NAME);
        // Only an empty stored value triggers generation. A null result is not treated as missing
        // and is returned as is. The new key is saved before returning so every later call reuses
        // it.
        if ("".equals(secretKey)) {
            // Sixteen ASCII characters give 16 UTF-8 bytes, which passes the length check in
            // encrypt and decrypt.
            secretKey = randomString(16);
            SpUtil.put(context, SdkConfig.SECRET_KEY_NAME, secretKey);
        }
        return secretKey;
    }

    /**
     * 加密，结果经Base64Util编码
     */
    @SuppressLint({"TrulyRandom", "DefaultLocale"})
    public static String encrypt(String content, String sKey) {

        if (StringUtil2.isBlank(content)) {
            logError(TAG, "encrypt", "encrypt content is null", logEnabled);
            return null;
        }

        if (StringUtil2.isBlank(sKey)) {
            logError(TAG, "encrypt", "encrypt key is null", logEnabled);
            return null;
        }
        // The check counts characters, and the UTF-8 bytes of the key become the raw AES key.
        if (sKey.length() != 16) {
            logError(TAG, "encrypt", "encrypt key length error", logEnabled);
            return null;
        }

        byte[] raw;
        try {
            raw = sKey.getBytes("utf-8");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Content is encoded as UTF-8 before encryption, and any cipher or encoding failure is
            // logged and returned as null.
            byte[] encryptedBytes = cipher.doFinal(content.getBytes("utf-8"));
            return Base64Util.encode(encryptedBytes);
        } catch (Exception e) {
            logError(TAG, "encrypt", e.getMessage(), logEnabled);
            return null;
        }
    }


    /**
     * 转化hex 为bytes[]
     *
     * @param hex  16进制字符串
     * @return 字节数组，hex为null或长度为奇数时返回null
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 == 1) {
            return null;
        }
        byte[] bts = new byte[hex.length() / 2];
        // Each pair of hex digits becomes one byte, so "0aff" gives 10 and -1. A non-hex pair
        // throws NumberFormatException to the caller.
        for (int i = 0; i != hex.length() / 2; i++) {
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bts;
    }

    /**
     * 直接抛出异常，不捕获到 内部
     *
     * @throws Exception
     */
    public static String decryptStrict(String content, String sKey) throws Exception {
        byte[] raw = null;
        try {
            // These key checks throw inside the try, so the outer catch wraps them and their
            // message arrives as the cause.
            if (sKey == null) {
                throw new Exception("decrypt key is null");
            }
            if (sKey.length() != 16) {
                throw new Exception("decrypt key length error");
            }
            raw = sKey.getBytes("utf-8");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encryptedBytes = Base64Util.decode(content);
            try {
                byte[] original = cipher.doFinal(encryptedBytes);
                return new String(original, "utf-8");
            } catch (Exception e) {
                // Cipher failures are wrapped here and then wrapped again by the outer catch, so
                // the original error sits two causes deep.
                throw new Exception("decrypt errot", e);
            }

        } catch (Exception e) {
            throw new Exception("decrypt errot", e);
        }

    }

    /**
     * 解密，content为16进制字符串
     */
    public static String decrypt(String content, String sKey) {

        if (StringUtil2.isBlank(content)) {
            logError(TAG, "decrypt", "decrypt content is null", logEnabled);
            return null;
        }

        if (StringUtil2.isBlank(sKey)) {
            logError(TAG, "decrypt", "decrypt key is null", logEnabled);
            return null;
        }
        if (sKey.length() != 16) {
            logError(TAG, "decrypt", "decrypt key length error", logEnabled);
            return null;
        }

        byte[] raw;
        String originalString = null;
        try {
            raw = sKey.getBytes("utf-8");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // An odd-length hex string yields null here. The cipher call then fails, and the catch
            // below leaves the result null.
            byte[] encryptedBytes = hexToBytes(content);
            byte[] original = cipher.doFinal(encryptedBytes);

            originalString = new String(original, "utf-8");

        } catch (Exception e) {
            // Every failure is only logged, so callers see null both for bad input and for a wrong
            // key.
            logError(TAG, "decrypt", e.getMessage(), logEnabled);
        }

        return originalString;
    }
}
