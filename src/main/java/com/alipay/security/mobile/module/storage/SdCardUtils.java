package com.alipay.security.mobile.module.storage;

import android.os.Environment;

public final class SdCardUtils {

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isAvailable() {
        // MEDIA_MOUNTED_READ_ONLY is a different state, so read-only storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
