package com.alipay.security.mobile.module.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Values shared between apps: the system property named by the file, else the file of that name
 * under .SystemConfig on external storage, the places ConfigStore writes.
 */
public final class FileStore {

    /**
     * The stored text, or null when neither place holds it.
     */
    public static String read(String file) {
        String value = System.getProperty(file);
        if (value != null) {
            return value;
        }
        if (!SdCardUtils.isAvailable()) {
            return null;
        }
        File f = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + file);
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] bytes = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
