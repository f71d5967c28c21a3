/*
 * Opens one SQLite file through SQLiteOpenHelper and offers thin wrappers for insert, update,
 * delete, execSQL and queries. getInstance builds the single helper lazily under the class lock.
 * On a new file, onCreate runs one CREATE TABLE IF NOT EXISTS for each entry of TABLES. Every
 * wrapper asks the helper for the database on each call; the helper opens the file once and reuses
 * that connection, so callers need no open or close step. Writes go through the writable database
 * and reads through the readable one.
 */
package com.unicom.wocloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.unicom.wocloud.WoCloudApplication;

/**
 * The SAPI layer's database: the user's backups, transfer tasks, messages, shares, contact and SMS
 * backups, friends and their groups, group shares, the user's settings and the download log.
 * One per process.
 */
public class DbStore extends SQLiteOpenHelper {

    /**
     * A different name means a different file, so changing it starts from an empty database.
     */
    private static final String DB_NAME = "wocloud_sapi.db";
    /**
     * onCreate runs only when the file is new. For a file that already exists, a higher number
     * calls onUpgrade instead, so a table added to TABLES reaches existing installs only through
     * onUpgrade.
     */
    private static final int DB_VERSION = 1;

    /**
     * Each entry is the text that follows CREATE TABLE: the table name, then its columns in
     * parentheses. Every table starts with an autoincrement _id key. Most values are TEXT, while
     * counters and flags such as action, done, position or downlength are INTEGER. A new table
     * needs only another entry in this form.
     */
    private static final String[] TABLES = {
        "backups (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, date TEXT, size TEXT,"
            + " creationdate TEXT, deviceid TEXT, encryptStatus TEXT, uploadStatus TEXT, folderid TEXT,"
            + " ftype TEXT, flag TEXT, innerSharedStatus TEXT, markStatus TEXT, mediatype TEXT, path TEXT,"
            + " recycleid TEXT, url TEXT, viewurl TEXT, userid TEXT)",
        "tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, type TEXT, action INTEGER,"
            + " done INTEGER, pausetype INTEGER, taskStatus TEXT, position INTEGER, size TEXT, path TEXT,"
            + " url TEXT, mediatype TEXT, contenttype TEXT, creationdate TEXT, modificationdate TEXT,"
            + " encrypt TEXT, encryptStatus TEXT, folderid TEXT, friendjson TEXT, groupjson TEXT,"
            + " isshow INTEGER, message TEXT, download_data_type INTEGER, userid TEXT)",
        "messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, type TEXT, categore INTEGER,"
            + " content TEXT, date TEXT, fromsource TEXT, opstatus TEXT, viewstatus TEXT, userid TEXT)",
        "shares (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, mediaid TEXT, name TEXT, date TEXT,"
            + " size TEXT, path TEXT, url TEXT, friend TEXT, message TEXT, action INTEGER,"
            + " uploadStatus TEXT, userid TEXT)",
        "cantacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, date TEXT, size TEXT,"
            + " encryptStatus TEXT, uploadStatus TEXT, folderId TEXT, deviceid TEXT, url TEXT,"
            + " mediaserverurl TEXT, portalurl TEXT, markStatus TEXT, localStatus TEXT, serverStatus TEXT,"
            + " userid TEXT)",
        "sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, date TEXT, size TEXT,"
            + " encryptStatus TEXT, uploadStatus TEXT, folderid TEXT, deviceid TEXT, url TEXT, path TEXT,"
            + " userid TEXT)",
        "FRIEND (_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, FRDID TEXT, NAME TEXT, NICK TEXT,"
            + " PINYIN TEXT, ALIAS TEXT, MOBILE TEXT, EMAIL TEXT, CITY TEXT, PROVINCE TEXT, TYPE TEXT,"
            + " ORGID TEXT)",
        "GRP (_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, GRPID TEXT, NAME TEXT, OWNERID TEXT)",
        "FRDGRP (_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, FRDID TEXT, GRPID TEXT)",
        "FRDFACE (_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, FRDID TEXT, SMALL_THUMBNAIL TEXT,"
            + " BIG_THUMBNAIL TEXT, PREVIEW_URL TEXT, RAW_URL TEXT, FACEID TEXT, MEDIASERVERURL TEXT,"
            + " NEEDDOWNLOAD TEXT, UPLOADSTATUS TEXT)",
        "group_share (_id INTEGER PRIMARY KEY AUTOINCREMENT, shareid TEXT, folderid TEXT, groupid TEXT,"
            + " permission TEXT, date TEXT, mediaserverurl TEXT, portalurl TEXT, name TEXT,"
            + " ownerName TEXT, ownerid TEXT, size TEXT, url TEXT)",
        "user_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, user_account TEXT,"
            + " user_password TEXT, user_nickname TEXT, user_number TEXT, user_email TEXT,"
            + " user_province TEXT, user_city TEXT, user_info_str TEXT, email_active TEXT,"
            + " number_active TEXT, volume TEXT, used_Volume TEXT, back_encrypt TEXT,"
            + " back_encrypt_password TEXT, back_reduce TEXT, synchro_calendars TEXT,"
            + " synchro_linkman TEXT, synchro_memo TEXT, synchro_music TEXT, synchro_poto TEXT,"
            + " synchro_poto_old TEXT, synchro_video TEXT, synchro_wifi TEXT)",
        "filedownlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, threadid INTEGER,"
            + " downlength INTEGER)",
    };

    /**
     * Set once by getInstance and then shared by every caller in the process.
     */
    private static DbStore instance;

    /**
     * Private, so getInstance is the only way to get an instance. The null cursor factory gives
     * the default cursors.
     */
    private DbStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized stops two threads from both seeing null and making two helpers on the same
     * file.
     */
    public static synchronized DbStore getInstance() {
        if (instance == null) {
            // The method takes no context, so the first call, from whatever thread, decides the
            // context every later call uses.
            instance = new DbStore(WoCloudApplication.i());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the loop run without failing on a file that already has some of these
        // tables.
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database on first use. That open can throw if the file cannot be opened or
     * written.
     */
    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    /**
     * Returns the same connection as getDb; either name can be used.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return getWritableDatabase();
    }

    /**
     * Returns the new row's _id, or -1 when the insert fails. nullColumnHack names a column to set
     * to NULL when values is empty.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed. A null whereClause updates every row of the table.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows removed. A null whereClause removes every row.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * For statements that return no rows. bindArgs fill the ? marks in order.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        getWritableDatabase().execSQL(sql, bindArgs);
    }

    /** Runs a select statement with its ? values. */
    public Cursor query(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);
    }

    /**
     * limit is the text of the LIMIT clause: "20" returns 20 rows, and "40,20" returns 20 rows
     * after skipping the first 40.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }
}
