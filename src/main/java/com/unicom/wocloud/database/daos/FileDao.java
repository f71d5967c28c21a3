/*
 * Maps the File entity to the FILE table for greenDAO. The static methods create and drop the
 * table. The two bindValues overloads copy the entity's 23 string fields into a prepared
 * statement's parameters, and readKey and readEntity copy a cursor row back into an entity. The
 * Properties ordinals, the column order in createTable, the bind indexes and the cursor offsets
 * all describe one layout, so a column added or moved must change in all four places together. The
 * key is the FILEID text column, which the entity carries itself rather than getting from SQLite.
 */
package com.unicom.wocloud.database.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE".
 */
public class FileDao extends AbstractDao<File, String> {

    /**
     * Same name as the quoted identifier in the CREATE and DROP statements below, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "FILE";

    /**
     * Properties of entity File.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key. Each ordinal equals the column's
         * position in createTable and its cursor offset in readEntity. The last argument is the
         * SQL column name, upper case with underscores, so raw SQL must say IS_PRIVACY where the
         * field is isPrivacy.
         */
        public final static Property Fileid = new Property(0, String.class, "fileid", true, "FILEID");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property True_name = new Property(2, String.class, "true_name", false, "TRUE_NAME");
        public final static Property Typestr = new Property(3, String.class, "typestr", false, "TYPESTR");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Ctime = new Property(5, String.class, "ctime", false, "CTIME");
        public final static Property Lastmod = new Property(6, String.class, "lastmod", false, "LASTMOD");
        /**
         * Sizes are declared TEXT like every other column, so SQL comparison and ORDER BY on them
         * work on text: "9" sorts after "10".
         */
        public final static Property Object_size = new Property(7, String.class, "object_size", false, "OBJECT_SIZE");
        public final static Property Storage_size = new Property(8, String.class, "storage_size", false, "STORAGE_SIZE");
        public final static Property Mark_status = new Property(9, String.class, "mark_status", false, "MARK_STATUS");
        public final static Property Deviceid = new Property(10, String.class, "deviceid", false, "DEVICEID");
        public final static Property Appid = new Property(11, String.class, "appid", false, "APPID");
        public final static Property Cttype = new Property(12, String.class, "cttype", false, "CTTYPE");
        public final static Property Encrypt_status = new Property(13, String.class, "encrypt_status", false, "ENCRYPT_STATUS");
        public final static Property Img_width = new Property(14, String.class, "img_width", false, "IMG_WIDTH");
        public final static Property Img_height = new Property(15, String.class, "img_height", false, "IMG_HEIGHT");
        public final static Property Inner_shared_status = new Property(16, String.class, "inner_shared_status", false, "INNER_SHARED_STATUS");
        public final static Property Outer_shared_status = new Property(17, String.class, "outer_shared_status", false, "OUTER_SHARED_STATUS");
        public final static Property IsPrivacy = new Property(18, String.class, "isPrivacy", false, "IS_PRIVACY");
        public final static Property Status = new Property(19, String.class, "status", false, "STATUS");
        public final static Property Tenantid = new Property(20, String.class, "tenantid", false, "TENANTID");
        public final static Property Upload_status = new Property(21, String.class, "upload_status", false, "UPLOAD_STATUS");
        /**
         * Last ordinal is 22, so the table has 23 columns and bindValues uses parameter indexes 1
         * to 23.
         */
        public final static Property Userid = new Property(22, String.class, "userid", false, "USERID");
    }

    public FileDao(DaoConfig config) {
        super(config);
    }

    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeat call does nothing; with false SQLite raises an error when
        // FILE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only FILEID is NOT NULL; every other column accepts NULL, which is how a null entity
        // field is stored.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE\" (" + //
                "\"FILEID\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileid
                "\"PID\" TEXT," + // 1: pid
                "\"TRUE_NAME\" TEXT," + // 2: true_name
                "\"TYPESTR\" TEXT," + // 3: typestr
                "\"TYPE\" TEXT," + // 4: type
                "\"CTIME\" TEXT," + // 5: ctime
                "\"LASTMOD\" TEXT," + // 6: lastmod
                "\"OBJECT_SIZE\" TEXT," + // 7: object_size
                "\"STORAGE_SIZE\" TEXT," + // 8: storage_size
                "\"MARK_STATUS\" TEXT," + // 9: mark_status
                "\"DEVICEID\" TEXT," + // 10: deviceid
                "\"APPID\" TEXT," + // 11: appid
                "\"CTTYPE\" TEXT," + // 12: cttype
                "\"ENCRYPT_STATUS\" TEXT," + // 13: encrypt_status
                "\"IMG_WIDTH\" TEXT," + // 14: img_width
                "\"IMG_HEIGHT\" TEXT," + // 15: img_height
                "\"INNER_SHARED_STATUS\" TEXT," + // 16: inner_shared_status
                "\"OUTER_SHARED_STATUS\" TEXT," + // 17: outer_shared_status
                "\"IS_PRIVACY\" TEXT," + // 18: isPrivacy
                "\"STATUS\" TEXT," + // 19: status
                "\"TENANTID\" TEXT," + // 20: tenantid
                "\"UPLOAD_STATUS\" TEXT," + // 21: upload_status
                "\"USERID\" TEXT" + // 22: userid
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is missing; either way every
        // stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's Database statement wrapper; the SQLiteStatement overload below does
     * the same for a raw Android statement, and both must keep the same index order. Parameters
     * are 1-based while property ordinals are 0-based, so ordinal n binds at n + 1: fileid (0)
     * goes to 1, userid (22) to 23.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, File entity) {
        // Resetting every parameter to NULL first means a skipped null field is written as NULL,
        // instead of keeping a value bound by an earlier call on the same statement.
        stmt.clearBindings();

        String fileid = entity.getFileid();
        // A null fileid leaves parameter 1 NULL, and the NOT NULL primary key then makes the
        // insert fail, so an entity needs its id before it is saved.
        if (fileid != null) {
            stmt.bindString(1, fileid);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        String true_name = entity.getTrue_name();
        if (true_name != null) {
            stmt.bindString(3, true_name);
        }

        String typestr = entity.getTypestr();
        if (typestr != null) {
            stmt.bindString(4, typestr);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(6, ctime);
        }

        String lastmod = entity.getLastmod();
        if (lastmod != null) {
            stmt.bindString(7, lastmod);
        }

        String object_size = entity.getObject_size();
        if (object_size != null) {
            stmt.bindString(8, object_size);
        }

        String storage_size = entity.getStorage_size();
        if (storage_size != null) {
            stmt.bindString(9, storage_size);
        }

        String mark_status = entity.getMark_status();
        if (mark_status != null) {
            stmt.bindString(10, mark_status);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(11, deviceid);
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(12, appid);
        }

        String cttype = entity.getCttype();
        if (cttype != null) {
            stmt.bindString(13, cttype);
        }

        String encrypt_status = entity.getEncrypt_status();
        if (encrypt_status != null) {
            stmt.bindString(14, encrypt_status);
        }

        String img_width = entity.getImg_width();
        if (img_width != null) {
            stmt.bindString(15, img_width);
        }

        String img_height = entity.getImg_height();
        if (img_height != null) {
            stmt.bindString(16, img_height);
        }

        String inner_shared_status = entity.getInner_shared_status();
        if (inner_shared_status != null) {
            stmt.bindString(17, inner_shared_status);
        }

        String outer_shared_status = entity.getOuter_shared_status();
        if (outer_shared_status != null) {
            stmt.bindString(18, outer_shared_status);
        }

        String isPrivacy = entity.getIsPrivacy();
        if (isPrivacy != null) {
            stmt.bindString(19, isPrivacy);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(20, status);
        }

        String tenantid = entity.getTenantid();
        if (tenantid != null) {
            stmt.bindString(21, tenantid);
        }

        String upload_status = entity.getUpload_status();
        if (upload_status != null) {
            stmt.bindString(22, upload_status);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            // Index 23 is the last parameter; a new column would bind at 24 here and be read at
            // offset + 23 in readEntity.
            stmt.bindString(23, userid);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for an Android SQLiteStatement; a change to
     * one must be copied to the other, or the two write paths would store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, File entity) {
        // As in the other overload, unbound parameters must read as NULL rather than as a previous
        // entity's values.
        stmt.clearBindings();

        String fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindString(1, fileid);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        String true_name = entity.getTrue_name();
        if (true_name != null) {
            stmt.bindString(3, true_name);
        }

        String typestr = entity.getTypestr();
        if (typestr != null) {
            stmt.bindString(4, typestr);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(6, ctime);
        }

        String lastmod = entity.getLastmod();
        if (lastmod != null) {
            stmt.bindString(7, lastmod);
        }

        String object_size = entity.getObject_size();
        if (object_size != null) {
            stmt.bindString(8, object_size);
        }

        String storage_size = entity.getStorage_size();
        if (storage_size != null) {
            stmt.bindString(9, storage_size);
        }

        String mark_status = entity.getMark_status();
        if (mark_status != null) {
            stmt.bindString(10, mark_status);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(11, deviceid);
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(12, appid);
        }

        String cttype = entity.getCttype();
        if (cttype != null) {
            stmt.bindString(13, cttype);
        }

        String encrypt_status = entity.getEncrypt_status();
        if (encrypt_status != null) {
            stmt.bindString(14, encrypt_status);
        }

        String img_width = entity.getImg_width();
        if (img_width != null) {
            stmt.bindString(15, img_width);
        }

        String img_height = entity.getImg_height();
        if (img_height != null) {
            stmt.bindString(16, img_height);
        }

        String inner_shared_status = entity.getInner_shared_status();
        if (inner_shared_status != null) {
            stmt.bindString(17, inner_shared_status);
        }

        String outer_shared_status = entity.getOuter_shared_status();
        if (outer_shared_status != null) {
            stmt.bindString(18, outer_shared_status);
        }

        String isPrivacy = entity.getIsPrivacy();
        if (isPrivacy != null) {
            stmt.bindString(19, isPrivacy);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(20, status);
        }

        String tenantid = entity.getTenantid();
        if (tenantid != null) {
            stmt.bindString(21, tenantid);
        }

        String upload_status = entity.getUpload_status();
        if (upload_status != null) {
            stmt.bindString(22, upload_status);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(23, userid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns start in the row, 0 for
        // a plain query on FILE, so the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public File readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and lets the three-argument overload fill it with the same
        // offset, so the column mapping lives in one place.
        File entity = new File();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        // Column offset + n goes to the field with ordinal n, and isNull is checked first so a
        // NULL cell becomes a null field. With offset 5, for instance, fileid is read from column
        // 5 and userid from column 27.
        entity.setFileid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTrue_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTypestr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Times are copied as the stored strings; nothing is parsed or converted here.
        entity.setCtime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastmod(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setObject_size(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStorage_size(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMark_status(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeviceid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCttype(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEncrypt_status(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImg_width(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImg_height(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setInner_shared_status(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOuter_shared_status(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsPrivacy(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTenantid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUpload_status(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUserid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    @Override
    protected final String updateKeyAfterInsert(File entity, long rowId) {
        // The key is the entity's own string id, so the rowId SQLite returns from the insert is
        // ignored and the entity is left unchanged.
        return entity.getFileid();
    }

    @Override
    public String getKey(File entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getFileid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(File entity) {
        // Expects a non-null entity, unlike getKey; true whenever fileid is set, whether or not a
        // row with that id exists.
        return entity.getFileid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that File instances may be rewritten in place, which the three-argument
        // readEntity does through the setters.
        return true;
    }

}
