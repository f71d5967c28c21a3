/*
 * Backs the device stores with SQLite so that backup code sees real queries and cursors. Each
 * provider owns its own in-memory database, made in onCreate and lost with the test. Inserts and
 * updates first add any column the values name that the table lacks, so rows of any shape are
 * kept. The contacts provider maps its URIs onto two base tables and two views, filters the typed
 * data lists by mimetype, and deletes a contact's data rows before the contact itself.
 */
package com.unicom.wocloud.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: the device's own stores that the backup jobs read and write (the media store, the
 * SMS store and the contacts store), which Robolectric does not have, as small providers on an
 * in-memory SQLite database. Tables take whatever columns their rows bring.
 */
public final class DeviceTables {

    private DeviceTables() {
    }

    /** Registers the three stores for the running test. */
    public static void install() {
        // The authority strings are what the app's content URIs name; the contacts one is the
        // platform's own.
        Robolectric.buildContentProvider(Media.class).create("media");
        Robolectric.buildContentProvider(Sms.class).create("sms");
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    abstract static class Tables extends ContentProvider {
        protected SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so nothing carries over between tests.
            db = SQLiteDatabase.create(null);
            return true;
        }

        /** The table or view that a URI names. */
        protected abstract String table(Uri uri);

        void columns(String table, Iterable<String> names) {
            Set<String> have = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) {
                have.add(c.getString(1));
            }
            c.close();
            for (String name : names) {
                if (!have.contains(name) && !name.contains("(")) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name);
                }
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort pass straight to SQLite; no grouping is applied.
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            columns(table, values.keySet());
            // The new row's id is appended to the given URI; db.insert reports -1 when the insert
            // fails.
            return ContentUris.withAppendedId(uri, db.insert(table, null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            String table = table(uri);
            columns(table, values.keySet());
            return db.update(table, values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are served.
            return null;
        }
    }

    /** content://media/external/images/media and .../video/media */
    public static class Media extends Tables {
        @Override
        public boolean onCreate() {
            super.onCreate();
            for (String t : new String[]{"images", "video"}) {
                // Columns without a type take whatever values the backup code stores in them.
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data, _display_name, _size, mime_type,"
                        + " date_added, date_modified, datetaken, bucket_id, bucket_display_name, title, duration)");
            }
            return true;
        }

        @Override
        protected String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /** content://sms */
    public static class Sms extends Tables {
        @Override
        public boolean onCreate() {
            super.onCreate();
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER,"
                    + " date INTEGER, date_sent INTEGER, protocol INTEGER, read INTEGER, status INTEGER, type INTEGER,"
                    + " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER,"
                    + " error_code INTEGER, seen INTEGER)");
            return true;
        }

        @Override
        protected String table(Uri uri) {
            return "sms";
        }
    }

    /**
     * content://com.android.contacts: raw contacts and their data rows; contacts, data and the
     * phone, email and postal lists are views over them (one contact per raw contact).
     */
    public static class Contacts extends Tables {
        @Override
        public boolean onCreate() {
            super.onCreate();
            StringBuilder data = new StringBuilder();
            // Adds the columns data1 to data15.
            for (int i = 1; i <= 15; i++) {
                data.append(", data").append(i);
            }
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id, account_name, account_type,"
                    + " aggregation_mode, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY, raw_contact_id, mimetype, is_primary,"
                    + " is_super_primary, data_version" + data + ")");
            // the display name is the given one, else made from the name's parts (family, middle, given)
            String name = "(SELECT COALESCE(n.data1, IFNULL(n.data3, '') || IFNULL(n.data5, '') || IFNULL(n.data2, ''))"
                    + " FROM data_rows n WHERE n.raw_contact_id = r._id AND n.mimetype = 'vnd.android.cursor.item/name' LIMIT 1)";
            // lookup is just the id as text, which delete matches against _id.
            db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, " + name + " AS display_name,"
                    + " CAST(r._id AS TEXT) AS lookup FROM raw_contacts r WHERE r.deleted = 0");
            // a phone sorts contacts by sort_key, the display name spelled for sorting (here the name itself)
            db.execSQL("CREATE VIEW data AS SELECT d.*, r._id AS contact_id, " + name + " AS display_name, "
                    + name + " AS sort_key FROM data_rows d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.deleted = 0");
            return true;
        }

        @Override
        protected String table(Uri uri) {
            // /raw_contacts and /contacts go to their own tables. Otherwise a single segment such
            // as /data names the writable data_rows table, and longer paths such as /data/phones
            // name the data view.
            String path = uri.getPath();
            if (path.startsWith("/raw_contacts")) {
                return "raw_contacts";
            }
            if (path.startsWith("/contacts")) {
                return "contacts";
            }
            return uri.getPathSegments().size() > 1 ? "data" : "data_rows";
        }

        private static String kind(Uri uri) {
            switch (uri.getPath()) {
                case "/data/phones":
                    return "vnd.android.cursor.item/phone_v2";
                case "/data/emails":
                    return "vnd.android.cursor.item/email_v2";
                case "/data/postals":
                    return "vnd.android.cursor.item/postal-address_v2";
                default:
                    return null;
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String table = table(uri);
            // Reads of plain /data use the view, so they also get contact_id, display_name and
            // sort_key.
            if ("data_rows".equals(table)) {
                table = "data";
            }
            String kind = kind(uri);
            if (kind != null) {
                // The caller's selection goes in parentheses, so an OR in it stays inside the
                // mimetype filter. Example: "contact_id = ?" becomes "mimetype = '…phone_v2' AND
                // (contact_id = ?)".
                selection = "mimetype = '" + kind + "'" + (selection == null ? "" : " AND (" + selection + ")");
            }
            return db.query(table, projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = super.insert(uri, values);
            if ("raw_contacts".equals(table(uri))) {
                // Each raw contact becomes its own contact by copying its new _id into contact_id.
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{ContentUris.parseId(row)});
            }
            return row;
        }

        /** contacts/lookup/<key> removes that contact with its data; raw_contacts rows likewise. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The key after /contacts/lookup/ is the raw contact's _id as text, matching the
            // lookup column of the contacts view.
            if (uri.getPath().startsWith("/contacts/lookup/")) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            } else if (!"raw_contacts".equals(table(uri))) {
                return db.delete("data_rows", selection, args);
            }
            // Data rows are removed first, while the selection can still find their raw contacts.
            // execSQL needs a non-null argument array, so null args become an empty one.
            db.execSQL("DELETE FROM data_rows WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (selection == null ? "" : " WHERE " + selection) + ")", args == null ? new Object[0] : args);
            return db.delete("raw_contacts", selection, args);
        }
    }
}
