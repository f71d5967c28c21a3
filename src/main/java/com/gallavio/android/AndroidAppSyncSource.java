package com.gallavio.android;

import android.app.Activity;
import android.net.Uri;

import com.gallavio.android.activities.AndroidAloneUISyncSource;
import com.gallavio.android.activities.AndroidUISyncSource;
import com.gallavio.client.source.AppSyncSource;
import com.gallavio.client.ui.UISyncSource;
import com.gallavio.client.ui.UISyncSourceContainer;

import java.io.File;

/**
 * A sync source of this device: the items of a content provider (contacts) or the files of a
 * folder (pictures, music, videos, files).
 */
public class AndroidAppSyncSource extends AppSyncSource {

    /**
     * Each constructor sets either providerUri or dataDirectory and leaves the other null.
     */
    private final Uri providerUri;
    private final String dataDirectory;
    private final String[] extensions;

    /** A source of the items of a content provider. */
    public AndroidAppSyncSource(int id, String name, int uiSourceIndex, Uri providerUri) {
        super(id, name, uiSourceIndex);
        this.providerUri = providerUri;
        this.dataDirectory = null;
        this.extensions = null;
    }

    /** A source of the files in a folder whose names end with one of extensions (all, if null). */
    public AndroidAppSyncSource(int id, String name, int uiSourceIndex, String dataDirectory,
            String[] extensions) {
        super(id, name, uiSourceIndex);
        this.providerUri = null;
        this.dataDirectory = dataDirectory;
        this.extensions = extensions;
    }

    public Uri getProviderUri() {
        return providerUri;
    }

    @Override
    public String getDataDirectory() {
        return dataDirectory;
    }

    @Override
    public String[] getExtensions() {
        return extensions;
    }

    @Override
    public boolean isWorking() {
        // A provider source counts as working whenever it has a URI. A file source counts only
        // while its folder exists as a directory, so a missing folder keeps it off the home
        // screen.
        return providerUri != null || (dataDirectory != null && new File(dataDirectory).isDirectory());
    }

    @Override
    public UISyncSource createButtonUISyncSource(UISyncSourceContainer container) {
        // The cast assumes the container's screen is an Activity. A container with no screen, such
        // as a service, gets no view (null).
        Activity activity = (Activity) container.getUiScreen();
        return activity == null ? null : new AndroidUISyncSource(activity);
    }

    @Override
    public UISyncSource createAloneUISyncSource(UISyncSourceContainer container) {
        Activity activity = (Activity) container.getUiScreen();
        return activity == null ? null : new AndroidAloneUISyncSource(activity);
    }
}
