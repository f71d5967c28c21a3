package com.gallavio.android.activities;

import android.app.Activity;

import com.gallavio.client.localization.Localization;

/**
 * The row of the only sync source on the home screen; its status line invites a sync.
 */
public class AndroidAloneUISyncSource extends AndroidUISyncSource {

    public AndroidAloneUISyncSource(Activity activity) {
        super(activity);
    }

    public void setLocalization(Localization localization) {
        // The text is looked up once, here. With no resource for the key, the status line shows
        // "sync_status_idle" itself.
        setStatusString(localization.getLanguage("sync_status_idle"));
    }
}
