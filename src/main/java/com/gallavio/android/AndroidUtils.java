package com.gallavio.android;

import android.os.Environment;

/**
 * Device checks of the older screens.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** Whether the shared storage (the "SD card") is there and writable. */
    public static boolean isSDCardMounted() {
        // Only MEDIA_MOUNTED counts. A read-only mount or a removed card gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
