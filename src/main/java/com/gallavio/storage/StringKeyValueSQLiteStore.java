/*
 * Keeps the SMS backup on the device in one SQLite database, with a table of messages
 * (ShortMessage) and tables of backup file records (SmsFile, or another table the caller names).
 * Each insert method writes all its rows in one transaction, so an exception that escapes the loop
 * rolls back every row of that call. The database is opened at version 1, and onCreate and
 * onUpgrade do nothing, so the tables exist only once a caller has run their statements through
 * CreateTable before any insert or query.
 */
package com.gallavio.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.unicom.wocloud.model.SmsFileBean;
import com.unicom.wocloud.service.utils.Sms;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's store of the SMS backup: the tables ShortMessage (the messages backed up, with the
 * user they belong to) and SmsFile (the backup files on the server). The callers make the tables
 * with CreateTable.
 */
public class StringKeyValueSQLiteStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "wocloud_sms.db";
    private static final String SMS_TABLE = "ShortMessage";
    private static final String FILE_TABLE = "SmsFile";

    public StringKeyValueSQLiteStore(Context context) {
        // The application context is passed on rather than the caller's, so the helper never holds
        // on to a context handed to it.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs a statement that makes or drops a table. */
    public void CreateTable(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Writes one ShortMessage row per Sms, in list order, with the userId taken from each Sms; an
     * empty list commits an empty transaction.
     */
    public void InsertSmsData(List<Sms> smsList, Context context) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Sms sms : smsList) {
                ContentValues v = new ContentValues();
                v.put("address", sms.getAddress());
                v.put("content", sms.getContent());
                v.put("date", sms.getDate());
                v.put("deviceId", sms.getDeviceId());
                v.put("type", sms.getType());
                v.put("person", sms.getPerson());
                v.put("protocol", sms.getProtocol());
                v.put("read", sms.getRead());
                v.put("status", sms.getStatus());
                v.put("reply_path_present", sms.getReply_path_present());
                v.put("error_code", sms.getError_code());
                v.put("locked", sms.getLocked());
                v.put("seen", sms.getSeen());
                v.put("userId", sms.getUserId());
                // insert returns -1 rather than throwing when a row fails, so that row is left out
                // and the other rows still commit.
                db.insert(SMS_TABLE, null, v);
            }
            // Reached only when no exception left the loop; without it endTransaction rolls back
            // every row written by this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void InsertSmsFileData(List<SmsFileBean> files, Context context) {
        // Writes every file to SmsFile, whether or not its fileId is already there.
        insertFiles(files, FILE_TABLE, false);
    }

    /** Inserts the files whose id isn't in table yet. */
    public void InsertUnrepeatDta(List<SmsFileBean> files, Context context, String table) {
        insertFiles(files, table, true);
    }

    /**
     * Shared by both file inserts; skipKnown decides whether a file whose fileId is already in the
     * table is left out.
     */
    private void insertFiles(List<SmsFileBean> files, String table, boolean skipKnown) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SmsFileBean f : files) {
                // A file with no fileId can't be looked up, so it is always inserted. The lookup
                // runs inside the same transaction, so a fileId repeated within one list is found
                // after its first insert and its later copies are skipped.
                if (skipKnown && f.getFileId() != null) {
                    Cursor c = db.query(table, new String[]{"fileId"}, "fileId = ?",
                            new String[]{f.getFileId()}, null, null, null);
                    boolean known = c.moveToFirst();
                    c.close();
                    if (known) {
                        continue;
                    }
                }
                ContentValues v = new ContentValues();
                v.put("date", f.getDate());
                v.put("deviceId", f.getDeviceId());
                v.put("encryptStatus", f.getEncryptStatus());
                v.put("folderId", f.getFolderId());
                v.put("fileId", f.getFileId());
                v.put("fileName", f.getFileName());
                v.put("fileSize", f.getFileSize());
                v.put("uploadStatus", f.getUploadStatus());
                v.put("url", f.getUrl());
                v.put("downloadflag", f.getDownloadFlag());
                v.put("userId", f.getUserId());
                db.insert(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The date of the file last recorded in table, null when there is none. */
    public String getSmsFileLastRecord(Context context, String table) {
        // Sorts by Id descending and keeps one row, so the date returned is that of the row with
        // the largest Id, not the latest date; for an empty table moveToFirst fails and null is
        // returned.
        Cursor c = getReadableDatabase().query(table, new String[]{"date"}, null, null, null, null,
                "Id DESC", "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The ids of the files of table whose download flag is flag. */
    public ArrayList<String> getUndownloadFileId(Context context, String table, String flag) {
        ArrayList<String> ids = new ArrayList<String>();
        // flag is compared as text with downloadflag; the ids come back in Id order, and the list
        // is empty when no row matches.
        Cursor c = getReadableDatabase().query(table, new String[]{"fileId"}, "downloadflag = ?",
                new String[]{flag}, null, null, "Id");
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** The messages backed up for the user. */
    public List<Sms> getSmsQueryList(String userId, Context context) {
        List<Sms> list = new ArrayList<Sms>();
        // Null columns read every column of each row; rows come in id order, and no match gives an
        // empty list.
        Cursor c = getReadableDatabase().query(SMS_TABLE, null, "userId = ?", new String[]{userId},
                null, null, "id");
        try {
            while (c.moveToNext()) {
                Sms sms = new Sms();
                // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a
                // column, instead of reading a wrong index.
                sms.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                sms.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                sms.setDate(c.getString(c.getColumnIndexOrThrow("date")));
                sms.setDeviceId(c.getString(c.getColumnIndexOrThrow("deviceId")));
                sms.setType(c.getString(c.getColumnIndexOrThrow("type")));
                sms.setPerson(c.getString(c.getColumnIndexOrThrow("person")));
                sms.setProtocol(c.getString(c.getColumnIndexOrThrow("protocol")));
                sms.setRead(c.getString(c.getColumnIndexOrThrow("read")));
                sms.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                sms.setReply_path_present(c.getString(c.getColumnIndexOrThrow("reply_path_present")));
                sms.setError_code(c.getString(c.getColumnIndexOrThrow("error_code")));
                sms.setLocked(c.getString(c.getColumnIndexOrThrow("locked")));
                sms.setSeen(c.getString(c.getColumnIndexOrThrow("seen")));
                // userId is set from the argument, the same value the query matched on.
                sms.setUserId(userId);
                list.add(sms);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
