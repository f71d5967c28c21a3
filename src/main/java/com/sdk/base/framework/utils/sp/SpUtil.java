package com.sdk.base.framework.utils.sp;

import android.content.Context;

/**
 * The SDK's stored values, in the preferences file ZzxCache that the app reads public_key from.
 */
public class SpUtil {
    private static final String FILE = "ZzxCache";

    /** "" when the key is not stored. */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
