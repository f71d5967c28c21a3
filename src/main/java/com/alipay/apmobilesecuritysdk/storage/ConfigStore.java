/*
 * Stores string values encrypted with AesCrypto, using the key from decodeKeyMaterial, in one of
 * two places. The first is SecureStore, which needs a Context. The second is a per-file JSON
 * object mapping keys to hex ciphertext: it is read back through FileStore.read and written both
 * as a system property and as a file under external storage. Every exception is swallowed, so
 * getters report any failure as null and setters silently do nothing. The two file methods
 * synchronize on the class, so one JSON read-modify-write cannot interleave with another call on
 * the same lock.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import com.alipay.security.mobile.module.common.StringUtils;
import com.alipay.security.mobile.module.crypto.AesCrypto;
import com.alipay.security.mobile.module.storage.FileStore;
import com.alipay.security.mobile.module.storage.SdCardUtils;
import com.alipay.security.mobile.module.storage.SecureStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigStore {

    /**
     * Returns the decrypted value of key from the SecureStore file. Null comes back when context
     * is null, file or key is blank, the stored ciphertext is blank, or decryption fails, since
     * decrypt itself returns null on failure.
     */
    public static String getSecureValue(Context context, String file, String key) {
        String content = null;
        try {
            if (context != null && !StringUtils.isBlank(file) && !StringUtils.isBlank(key)) {
                String encrypted = SecureStore.getString(context, file, key, "");

                if (!StringUtils.isBlank(encrypted)) {
                    content = AesCrypto.decrypt(AesCrypto.decodeKeyMaterial(), encrypted);
                }
            }
        } catch (Throwable ignoreException) {
            content = null;
        }
        return content;
    }

    /**
     * Static synchronized, so it shares the class-level lock with putFileValue.
     */
    public static synchronized String getFileValue(String file, String key) {
        String content = null;
        try {
            if (!StringUtils.isBlank(file) && !StringUtils.isBlank(key)) {
                String json = FileStore.read(file);

                if (!StringUtils.isBlank(json)) {
                    JSONObject jsonObj = new JSONObject(json);
                    // getString throws when the key is absent; the catch below turns that into a
                    // null result.
                    String val = jsonObj.getString(key);
                    if (!StringUtils.isBlank(val)) {
                        content = AesCrypto.decrypt(AesCrypto.decodeKeyMaterial(), val);
                    }
                }
            }
        } catch (Throwable ignoreException) {
            content = null;
        }
        return content;
    }

    public static void putSecureValue(Context context, String file, String key, String value) {
        try {
            if (!StringUtils.isBlank(file) && !StringUtils.isBlank(key) && context  != null) {
                String insertKVTxt = AesCrypto.encrypt(AesCrypto.decodeKeyMaterial(), value);
                Map<String,String> insertKV = new HashMap<String,String>();
                insertKV.put(key, insertKVTxt);

                SecureStore.putAll(context, file, insertKV);
            }
        } catch (Throwable ignoreException) {
        }
    }

    public static synchronized void putFileValue(String file, String key, String value) {
        try {
            if (!StringUtils.isBlank(file) && !StringUtils.isBlank(key)) {

                // Existing JSON is loaded first so that other keys in the same file survive the
                // update; content that does not parse is replaced by an empty object, dropping its
                // old keys.
                String originalValue = FileStore.read(file);

                JSONObject originalObj = new JSONObject();
                if (StringUtils.isNotBlank(originalValue)) {
                    try {
                        originalObj = new JSONObject(originalValue);
                    } catch (Exception e) {
                        originalObj = new JSONObject();
                    }
                }
                originalObj.put(key, AesCrypto.encrypt(AesCrypto.decodeKeyMaterial(), value));

                originalValue = originalObj.toString();

                try {
                    // The whole JSON is also kept as a JVM system property keyed by the file name;
                    // a failure here is ignored so the external-storage write is still attempted.
                    System.setProperty(file, originalValue);
                } catch (Throwable ignoreException) { }

                try {
                    if (SdCardUtils.isAvailable()) {
                        String dir = ".SystemConfig";
                        String sdcardPath = dir + File.separator + file;
                        try {
                            if (SdCardUtils.isAvailable()) {
                                File localSdFile = new File(
                                        Environment.getExternalStorageDirectory(), sdcardPath);
                                if (localSdFile.exists()) {
                                    if (localSdFile.isFile()) {
                                        // An existing regular file is deleted and then recreated
                                        // with the full UTF-8 JSON, after mkdirs ensures that
                                        // ".SystemConfig" exists.
                                        localSdFile.delete();
                                    }
                                }
                                localSdFile.getParentFile().mkdirs();
                                FileOutputStream out = new FileOutputStream(localSdFile);
                                out.write(originalValue.getBytes("UTF-8"));
                                out.close();
                            }

                        } catch (Exception ignoreException) { }
                    }
                } catch (Throwable ignoreException) { }
            }
        } catch (Throwable ignoreException) {
        }
    }

}
