/*
 * Reads and writes string values in a named private SharedPreferences file, and putAll stages
 * every map entry in one editor so they are written together.
 */
package com.alipay.security.mobile.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Values kept in the app's private preferences file of the given name.
 */
public final class SecureStore {

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putAll(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // commit writes synchronously, so the values are stored by the time putAll returns, and an
        // empty map still commits with nothing changed.
        editor.commit();
    }
}
