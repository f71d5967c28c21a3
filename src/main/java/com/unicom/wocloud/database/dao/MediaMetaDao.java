/*
 * Maps MediaMeta objects onto the MEDIA_META SQLite table through greenDAO's AbstractDao, keyed by
 * a caller-supplied string id. Twenty-one TEXT columns run from id at position 0 to userid at 20,
 * in the same order in Properties, CREATE TABLE, bindValues and readEntity. On write, each
 * non-null field is bound to the parameter at its position plus one. On read, each column at
 * offset plus position is copied back through a setter, with NULL becoming null. Adding or moving
 * a column means changing all four places together.
 */
package com.unicom.wocloud.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.unicom.wocloud.database.entity.MediaMeta;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MEDIA_META.
 */
public class MediaMetaDao extends AbstractDao<MediaMeta, String> {

    /**
     * Name of the table built by createTable; the SQL strings repeat it as a literal.
     */
    public static final String TABLENAME = "MEDIA_META";

    /**
     * Properties of entity MediaMeta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. Every ordinal below equals its CREATE TABLE
         * position, its bindValues index minus one, and its readEntity offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Size = new Property(3, String.class, "size", false, "SIZE");
        /**
         * CamelCase Java names map to underscored column names, for example encryptStatus to
         * ENCRYPT_STATUS. Queries built from a Property use the column form.
         */
        public final static Property EncryptStatus = new Property(4, String.class, "encryptStatus", false, "ENCRYPT_STATUS");
        public final static Property UploadStatus = new Property(5, String.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property Folderid = new Property(6, String.class, "folderid", false, "FOLDERID");
        public final static Property Deviceid = new Property(7, String.class, "deviceid", false, "DEVICEID");
        public final static Property Creationdate = new Property(8, String.class, "creationdate", false, "CREATIONDATE");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Viewurl = new Property(10, String.class, "viewurl", false, "VIEWURL");
        public final static Property Mediatype = new Property(11, String.class, "mediatype", false, "MEDIATYPE");
        public final static Property Path = new Property(12, String.class, "path", false, "PATH");
        public final static Property Flag = new Property(13, String.class, "flag", false, "FLAG");
        public final static Property InnerSharedStatus = new Property(14, String.class, "innerSharedStatus", false, "INNER_SHARED_STATUS");
        public final static Property Recycleid = new Property(15, String.class, "recycleid", false, "RECYCLEID");
        public final static Property MarkStatus = new Property(16, String.class, "markStatus", false, "MARK_STATUS");
        public final static Property Ftype = new Property(17, String.class, "ftype", false, "FTYPE");
        /**
         * Width and height are stored as TEXT, like every column here. SQL comparisons on
         * IMG_WIDTH or IMG_HEIGHT therefore compare strings, not numbers.
         */
        public final static Property Img_width = new Property(18, String.class, "img_width", false, "IMG_WIDTH");
        public final static Property Img_height = new Property(19, String.class, "img_height", false, "IMG_HEIGHT");
        public final static Property Userid = new Property(20, String.class, "userid", false, "USERID");
    };

    /**
     * Builds the DAO with no DaoSession; the other constructor also hands a session to
     * AbstractDao.
     */
    public MediaMetaDao(DaoConfig config) {
        super(config);
    }

    public MediaMetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without the IF NOT EXISTS prefix, execSQL throws when MEDIA_META already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This statement fixes the column positions. Only ID is NOT NULL, so every other field may
        // be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MEDIA_META' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'DATE' TEXT ," + // 2: date
                "'SIZE' TEXT ," + // 3: size
                "'ENCRYPT_STATUS' TEXT ," + // 4: encryptStatus
                "'UPLOAD_STATUS' TEXT ," + // 5: uploadStatus
                "'FOLDERID' TEXT ," + // 6: folderid
                "'DEVICEID' TEXT ," + // 7: deviceid
                "'CREATIONDATE' TEXT ," + // 8: creationdate
                "'URL' TEXT ," + // 9: url
                "'VIEWURL' TEXT ," + // 10: viewurl
                "'MEDIATYPE' TEXT ," + // 11: mediatype
                "'PATH' TEXT ," + // 12: path
                "'FLAG' TEXT ," + // 13: flag
                "'INNER_SHARED_STATUS' TEXT ," + // 14: innerSharedStatus
                "'RECYCLEID' TEXT ," + // 15: recycleid
                "'MARK_STATUS' TEXT ," + // 16: markStatus
                "'FTYPE' TEXT ," + // 17: ftype
                "'IMG_WIDTH' TEXT ," + // 18: img_width
                "'IMG_HEIGHT' TEXT ," + // 19: img_height
                "'USERID' TEXT" + // 20: userid
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA_META'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MediaMeta entity) {
        // The statement is reused across rows. Clearing it means each null field skipped below
        // binds as NULL, not as the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, and the NOT NULL primary key then rejects the
            // insert.
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(4, size);
        }

        String encryptStatus = entity.getEncryptStatus();
        if (encryptStatus != null) {
            stmt.bindString(5, encryptStatus);
        }

        String uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindString(6, uploadStatus);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(7, folderid);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(8, deviceid);
        }

        String creationdate = entity.getCreationdate();
        if (creationdate != null) {
            stmt.bindString(9, creationdate);
        }

        String url = entity.getUrl();
        if (url != null) {
            // Index 10 matches ordinal 9 (url). Every bind index here is one more than the
            // Property ordinal because SQLite parameters start at 1.
            stmt.bindString(10, url);
        }

        String viewurl = entity.getViewurl();
        if (viewurl != null) {
            stmt.bindString(11, viewurl);
        }

        String mediatype = entity.getMediatype();
        if (mediatype != null) {
            stmt.bindString(12, mediatype);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(13, path);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(14, flag);
        }

        String innerSharedStatus = entity.getInnerSharedStatus();
        if (innerSharedStatus != null) {
            stmt.bindString(15, innerSharedStatus);
        }

        String recycleid = entity.getRecycleid();
        if (recycleid != null) {
            stmt.bindString(16, recycleid);
        }

        String markStatus = entity.getMarkStatus();
        if (markStatus != null) {
            stmt.bindString(17, markStatus);
        }

        String ftype = entity.getFtype();
        if (ftype != null) {
            stmt.bindString(18, ftype);
        }

        String img_width = entity.getImg_width();
        if (img_width != null) {
            stmt.bindString(19, img_width);
        }

        String img_height = entity.getImg_height();
        if (img_height != null) {
            stmt.bindString(20, img_height);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            // The highest index, 21, matches the 21 columns of the table. A new column would need
            // index 22 and ordinal 21.
            stmt.bindString(21, userid);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key column alone, or returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MediaMeta readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the overload that writes into an existing
        // object.
        MediaMeta entity = new MediaMeta();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaMeta entity, int offset) {
        // offset is where this entity's first column sits in the cursor. With offset 0, userid is
        // read from column 20. With offset 4, id comes from column 4 and userid from column 24.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEncryptStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUploadStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFolderid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreationdate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setViewurl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMediatype(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFlag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInnerSharedStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRecycleid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMarkStatus(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFtype(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setImg_width(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImg_height(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUserid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MediaMeta entity, long rowId) {
        // The key is the string id already on the entity. The SQLite rowId is not used and the
        // entity is left unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MediaMeta entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
