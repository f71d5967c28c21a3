/*
 * greenDAO DAO that maps Contact to the CONTACT table: a Long key plus fourteen text columns.
 * createTable and dropTable manage the schema. bindValues and readEntity move values between
 * entity and SQL in one fixed column order. For field i in Properties, the bind index is i+1 and
 * the cursor column is offset+i, and all four places must agree.
 */
package com.unicom.wocloud.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.unicom.wocloud.database.entity.Contact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONTACT.
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Its column is _id, the name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mediaserverurl = new Property(1, String.class, "mediaserverurl", false, "MEDIASERVERURL");
        public final static Property Portalurl = new Property(2, String.class, "portalurl", false, "PORTALURL");
        public final static Property Deviceid = new Property(3, String.class, "deviceid", false, "DEVICEID");
        public final static Property EncryptStatus = new Property(4, String.class, "encryptStatus", false, "ENCRYPT_STATUS");
        public final static Property FolderId = new Property(5, String.class, "folderId", false, "FOLDER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        public final static Property UploadStatus = new Property(8, String.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property MarkStatus = new Property(9, String.class, "markStatus", false, "MARK_STATUS");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
        public final static Property LocalStatus = new Property(11, String.class, "localStatus", false, "LOCAL_STATUS");
        public final static Property ServerStatus = new Property(12, String.class, "serverStatus", false, "SERVER_STATUS");
        public final static Property Date = new Property(13, String.class, "date", false, "DATE");
        /**
         * Ordinals follow the createTable column order; adding a column means extending
         * createTable, bindValues and readEntity in step.
         */
        public final static Property Userid = new Property(14, String.class, "userid", false, "USERID");
    };

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, a second call leaves an existing table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid, so a row inserted without an id gets a
        // fresh number.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MEDIASERVERURL' TEXT ," + // 1: mediaserverurl
                "'PORTALURL' TEXT ," + // 2: portalurl
                "'DEVICEID' TEXT ," + // 3: deviceid
                "'ENCRYPT_STATUS' TEXT ," + // 4: encryptStatus
                "'FOLDER_ID' TEXT ," + // 5: folderId
                "'NAME' TEXT ," + // 6: name
                "'SIZE' TEXT ," + // 7: size
                "'UPLOAD_STATUS' TEXT ," + // 8: uploadStatus
                "'MARK_STATUS' TEXT ," + // 9: markStatus
                "'URL' TEXT ," + // 10: url
                "'LOCAL_STATUS' TEXT ," + // 11: localStatus
                "'SERVER_STATUS' TEXT ," + // 12: serverStatus
                "'DATE' TEXT ," + // 13: date
                "'USERID' TEXT" + // 14: userid
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused, so earlier bindings are cleared first. A null field is then
        // left unbound, which SQLite stores as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound so SQLite assigns the rowid; updateKeyAfterInsert then copies it
        // into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mediaserverurl = entity.getMediaserverurl();
        if (mediaserverurl != null) {
            stmt.bindString(2, mediaserverurl);
        }

        String portalurl = entity.getPortalurl();
        if (portalurl != null) {
            stmt.bindString(3, portalurl);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(4, deviceid);
        }

        String encryptStatus = entity.getEncryptStatus();
        if (encryptStatus != null) {
            stmt.bindString(5, encryptStatus);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(6, folderId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }

        String uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindString(9, uploadStatus);
        }

        String markStatus = entity.getMarkStatus();
        if (markStatus != null) {
            stmt.bindString(10, markStatus);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }

        String localStatus = entity.getLocalStatus();
        if (localStatus != null) {
            stmt.bindString(12, localStatus);
        }

        String serverStatus = entity.getServerStatus();
        if (serverStatus != null) {
            stmt.bindString(13, serverStatus);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(14, date);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            // Index 15 is the last column, USERID; bind indexes are one-based, one past the
            // Properties ordinal.
            stmt.bindString(15, userid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of the slice starting at offset, which lets a joined
        // query place this entity's columns after others.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        Contact entity = new Contact();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Each NULL column becomes null in the entity, not 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediaserverurl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortalurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEncryptStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFolderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUploadStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMarkStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setServerStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Stores the rowid SQLite gave the new row, so the entity can afterwards be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // A null entity has no key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class update existing rows of this entity by key.
        return true;
    }

}
