/*
 * Maps the Folder entity to the FOLDER table for greenDAO, with the same pattern as the other DAOs
 * here. createTable and dropTable manage the schema. The bindValues overloads write Folder's 13
 * string fields to statement parameters 1 to 13, and readEntity reads them back from cursor
 * offsets 0 to 12. The Properties ordinals, the CREATE column order, the bind indexes and the read
 * offsets must stay in step. Folder's in-memory checked flag has no column and is never stored.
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
 * DAO for table "FOLDER".
 */
public class FolderDao extends AbstractDao<Folder, String> {

    /**
     * Same name as the quoted identifier used in createTable and dropTable.
     */
    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 equal the column positions in createTable and the cursor offsets in
         * readEntity; only Folderid is flagged as primary key.
         */
        public final static Property Folderid = new Property(0, String.class, "folderid", true, "FOLDERID");
        /**
         * PARENTID is plain TEXT with no REFERENCES clause, so the table does not check that it
         * names an existing folder row.
         */
        public final static Property Parentid = new Property(1, String.class, "parentid", false, "PARENTID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Ftype = new Property(3, String.class, "ftype", false, "FTYPE");
        public final static Property Lastmod = new Property(4, String.class, "lastmod", false, "LASTMOD");
        public final static Property Deviceid = new Property(5, String.class, "deviceid", false, "DEVICEID");
        public final static Property Appid = new Property(6, String.class, "appid", false, "APPID");
        public final static Property Inner_shared_status = new Property(7, String.class, "inner_shared_status", false, "INNER_SHARED_STATUS");
        public final static Property Leaf = new Property(8, String.class, "leaf", false, "LEAF");
        public final static Property IsPrivacy = new Property(9, String.class, "isPrivacy", false, "IS_PRIVACY");
        public final static Property PrivacyLoaded = new Property(10, String.class, "privacyLoaded", false, "PRIVACY_LOADED");
        public final static Property Tenantid = new Property(11, String.class, "tenantid", false, "TENANTID");
        public final static Property Userid = new Property(12, String.class, "userid", false, "USERID");
    }

    public FolderDao(DaoConfig config) {
        super(config);
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True makes a repeat call do nothing; false makes SQLite raise an error if FOLDER already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // FOLDERID is the only column that rejects NULL. LEAF, IS_PRIVACY and PRIVACY_LOADED are
        // TEXT too, so whatever string the entity holds is stored as is.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" + //
                "\"FOLDERID\" TEXT PRIMARY KEY NOT NULL ," + // 0: folderid
                "\"PARENTID\" TEXT," + // 1: parentid
                "\"NAME\" TEXT," + // 2: name
                "\"FTYPE\" TEXT," + // 3: ftype
                "\"LASTMOD\" TEXT," + // 4: lastmod
                "\"DEVICEID\" TEXT," + // 5: deviceid
                "\"APPID\" TEXT," + // 6: appid
                "\"INNER_SHARED_STATUS\" TEXT," + // 7: inner_shared_status
                "\"LEAF\" TEXT," + // 8: leaf
                "\"IS_PRIVACY\" TEXT," + // 9: isPrivacy
                "\"PRIVACY_LOADED\" TEXT," + // 10: privacyLoaded
                "\"TENANTID\" TEXT," + // 11: tenantid
                "\"USERID\" TEXT" + // 12: userid
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS a missing table makes SQLite raise an error; with it, dropping still
        // deletes every stored folder.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    /**
     * Parameter indexes are 1-based and property ordinals 0-based, so ordinal n binds at n + 1:
     * folderid (0) at 1, userid (12) at 13. This overload serves greenDAO's statement wrapper and
     * must match the SQLiteStatement one below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Resets all parameters to NULL, so a null field that is skipped below is stored as NULL,
        // not as a value left from an earlier bind on the same statement.
        stmt.clearBindings();

        String folderid = entity.getFolderid();
        // Left unbound when null, and the NOT NULL primary key then rejects the insert.
        if (folderid != null) {
            stmt.bindString(1, folderid);
        }

        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(2, parentid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String ftype = entity.getFtype();
        if (ftype != null) {
            stmt.bindString(4, ftype);
        }

        String lastmod = entity.getLastmod();
        if (lastmod != null) {
            stmt.bindString(5, lastmod);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(6, deviceid);
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(7, appid);
        }

        String inner_shared_status = entity.getInner_shared_status();
        if (inner_shared_status != null) {
            stmt.bindString(8, inner_shared_status);
        }

        String leaf = entity.getLeaf();
        if (leaf != null) {
            stmt.bindString(9, leaf);
        }

        String isPrivacy = entity.getIsPrivacy();
        if (isPrivacy != null) {
            stmt.bindString(10, isPrivacy);
        }

        String privacyLoaded = entity.getPrivacyLoaded();
        if (privacyLoaded != null) {
            stmt.bindString(11, privacyLoaded);
        }

        String tenantid = entity.getTenantid();
        if (tenantid != null) {
            stmt.bindString(12, tenantid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(13, userid);
        }
    }

    /**
     * Same binding order as the DatabaseStatement overload, for a raw Android statement; edit both
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        stmt.clearBindings();

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(1, folderid);
        }

        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(2, parentid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String ftype = entity.getFtype();
        if (ftype != null) {
            stmt.bindString(4, ftype);
        }

        String lastmod = entity.getLastmod();
        if (lastmod != null) {
            stmt.bindString(5, lastmod);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(6, deviceid);
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(7, appid);
        }

        String inner_shared_status = entity.getInner_shared_status();
        if (inner_shared_status != null) {
            stmt.bindString(8, inner_shared_status);
        }

        String leaf = entity.getLeaf();
        if (leaf != null) {
            stmt.bindString(9, leaf);
        }

        String isPrivacy = entity.getIsPrivacy();
        if (isPrivacy != null) {
            stmt.bindString(10, isPrivacy);
        }

        String privacyLoaded = entity.getPrivacyLoaded();
        if (privacyLoaded != null) {
            stmt.bindString(11, privacyLoaded);
        }

        String tenantid = entity.getTenantid();
        if (tenantid != null) {
            stmt.bindString(12, tenantid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(13, userid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where Folder's columns start in the cursor row, so the key is read at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // Delegates to the filling overload so both reads share one column mapping.
        Folder entity = new Folder();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Column offset + n feeds the field with ordinal n, and a NULL cell becomes a null field.
        // mChecked is not touched, so an entity reused here keeps its previous flag.
        entity.setFolderid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParentid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFtype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastmod(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInner_shared_status(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLeaf(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsPrivacy(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrivacyLoaded(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTenantid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(Folder entity, long rowId) {
        // The string id is already on the entity, so SQLite's rowId is ignored and the key
        // returned is folderid unchanged.
        return entity.getFolderid();
    }

    @Override
    public String getKey(Folder entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getFolderid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // Expects a non-null entity; true whenever folderid is set, whether or not it is already
        // stored.
        return entity.getFolderid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to rewrite a Folder in place, which the three-argument readEntity does
        // through the setters.
        return true;
    }

}
