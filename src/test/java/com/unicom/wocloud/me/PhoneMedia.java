package com.unicom.wocloud.me;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test helper: the phone's media store as the phone-switch screen reads it (pictures, videos and
 * their thumbnails, and the files list it searches for installers), on an in-memory database.
 */
public class PhoneMedia extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the store for the running test (in place of any other "media" provider). */
    static void install() {
        Robolectric.buildContentProvider(PhoneMedia.class).create("media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String t : new String[]{"images", "video", "files"}) {
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data, _display_name, mime_type, title, _size,"
                    + " date_modified, date_added, bucket_display_name)");
        }
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data, video_id)");
        return true;
    }

    /** content://media/<volume>/images|video/media, .../video/thumbnails, .../file */
    private static String table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        if ("file".equals(kind)) {
            return "files";
        }
        return "thumbnails".equals(uri.getPathSegments().get(2)) ? "thumbnails" : kind;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
