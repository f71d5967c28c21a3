/*
 * Looks up each framework text as a string resource of the app whose resource name is the key,
 * through one shared instance that holds the application context.
 */
package com.gallavio.android;

import android.content.Context;

import com.gallavio.client.localization.Localization;

/**
 * The framework's texts from the app's string resources, looked up by the key as resource name.
 */
public class AndroidLocalization implements Localization {

    private static AndroidLocalization instance;

    private final Context context;

    private AndroidLocalization(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AndroidLocalization getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidLocalization(context);
        }
        return instance;
    }

    @Override
    public String getLanguage(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, so a key with no resource comes back
        // unchanged.
        return id == 0 ? key : context.getString(id);
    }
}
