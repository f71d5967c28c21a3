package com.unicom.wocloud.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Test helper: a device store that the app only reads (a media store or contacts list fixed for
 * the run). It knows no types and takes in, changes and removes nothing; the test's subclass
 * answers query.
 */
public abstract class ReadOnlyProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // True reports the provider as loaded. The store's contents come only from the subclass's
        // query.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null here, and zero counts below, report that nothing was inserted, deleted or updated.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
