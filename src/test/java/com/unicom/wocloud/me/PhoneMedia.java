package com.unicom.wocloud.me;

import android.net.Uri;

import com.unicom.wocloud.backup.DeviceTables;

import org.robolectric.Robolectric;

/**
 * Test helper: the phone's media store as the phone-switch screen reads it: the device's pictures
 * and videos (DeviceTables.Media) with the videos' thumbnails, and the files list it searches for
 * installers.
 */
public class PhoneMedia extends DeviceTables.Media {

    /** Registers the store for the running test (in place of any other "media" provider). */
    static void install() {
        Robolectric.buildContentProvider(PhoneMedia.class).create("media");
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        // super.onCreate() runs first because it opens db. These columns are the ones the switch
        // screen reads and searches.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, _display_name, mime_type, title, _size,"
                + " date_modified, date_added, bucket_display_name)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data, video_id)");
        return true;
    }

    /** content://media/<volume>/images|video/media, .../video/thumbnails, .../file */
    @Override
    protected String table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        if ("file".equals(kind)) {
            return "files";
        }
        // Video thumbnails get their own table. Otherwise the kind ("images", "video") is the
        // table name.
        return "thumbnails".equals(uri.getPathSegments().get(2)) ? "thumbnails" : kind;
    }
}
