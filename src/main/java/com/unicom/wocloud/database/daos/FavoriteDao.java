/*
 * Maps Favorite objects to the FAVORITE table for greenDAO: a string FAVOID primary key plus nine
 * nullable TEXT columns. Properties fixes each column's ordinal, createTable and dropTable issue
 * the DDL, two bindValues overloads write an entity into either statement type by 1-based
 * position, and readEntity reads it back from a cursor by offset. All of these share one column
 * order and must change together. The key comes from the entity itself, so favoid must be set
 * before an insert.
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
 * DAO for table "FAVORITE".
 */
public class FavoriteDao extends AbstractDao<Favorite, String> {

    /**
     * The DDL strings below repeat this name themselves, so a rename has to change them as well.
     */
    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, flagged as primary key: bindValues puts it at position 1 and readKey reads it
         * at offset + 0.
         */
        public final static Property Favoid = new Property(0, String.class, "favoid", true, "FAVOID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Size = new Property(2, String.class, "size", false, "SIZE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Deviceid = new Property(4, String.class, "deviceid", false, "DEVICEID");
        public final static Property Folderid = new Property(5, String.class, "folderid", false, "FOLDERID");
        public final static Property Encrypt_status = new Property(6, String.class, "encrypt_status", false, "ENCRYPT_STATUS");
        public final static Property Share_status = new Property(7, String.class, "share_status", false, "SHARE_STATUS");
        public final static Property Upload_status = new Property(8, String.class, "upload_status", false, "UPLOAD_STATUS");
        /**
         * Ordinal 9 is the last one: uri binds at position 10 and is read at offset + 9.
         */
        public final static Property Uri = new Property(9, String.class, "uri", false, "URI");
    }

    public FavoriteDao(DaoConfig config) {
        super(config);
    }

    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing when the table is already there; without
        // it, an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" + //
                "\"FAVOID\" TEXT PRIMARY KEY NOT NULL ," + // 0: favoid
                "\"NAME\" TEXT," + // 1: name
                "\"SIZE\" TEXT," + // 2: size
                "\"DATE\" TEXT," + // 3: date
                "\"DEVICEID\" TEXT," + // 4: deviceid
                "\"FOLDERID\" TEXT," + // 5: folderid
                "\"ENCRYPT_STATUS\" TEXT," + // 6: encrypt_status
                "\"SHARE_STATUS\" TEXT," + // 7: share_status
                "\"UPLOAD_STATUS\" TEXT," + // 8: upload_status
                "\"URI\" TEXT" + // 9: uri
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the drop throw; with true the call has no
        // effect.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
        db.execSQL(sql);
    }

    /**
     * This overload takes greenDAO's DatabaseStatement wrapper; the SQLiteStatement overload below
     * binds the same way, so any column change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite entity) {
        // Null fields are skipped rather than bound, so clearing first is what makes them NULL
        // instead of leaving a value from an earlier use of the statement.
        stmt.clearBindings();

        // A null favoid stays unbound and is inserted as NULL, which the NOT NULL primary key
        // rejects.
        String favoid = entity.getFavoid();
        if (favoid != null) {
            stmt.bindString(1, favoid);
        }

        // Each position is the Property ordinal plus one: name has ordinal 1 and goes to position
        // 2.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(3, size);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(5, deviceid);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(6, folderid);
        }

        String encrypt_status = entity.getEncrypt_status();
        if (encrypt_status != null) {
            stmt.bindString(7, encrypt_status);
        }

        String share_status = entity.getShare_status();
        if (share_status != null) {
            stmt.bindString(8, share_status);
        }

        String upload_status = entity.getUpload_status();
        if (upload_status != null) {
            stmt.bindString(9, upload_status);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(10, uri);
        }
    }

    /**
     * Binds the same ten values, at the same positions, onto a raw Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        stmt.clearBindings();

        String favoid = entity.getFavoid();
        if (favoid != null) {
            stmt.bindString(1, favoid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(3, size);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(5, deviceid);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(6, folderid);
        }

        String encrypt_status = entity.getEncrypt_status();
        if (encrypt_status != null) {
            stmt.bindString(7, encrypt_status);
        }

        String share_status = entity.getShare_status();
        if (share_status != null) {
            stmt.bindString(8, share_status);
        }

        String upload_status = entity.getUpload_status();
        if (upload_status != null) {
            stmt.bindString(9, upload_status);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(10, uri);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // Creates an empty Favorite and fills it through the three-argument overload.
        Favorite entity = new Favorite();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Columns are read relative to offset: with offset 3, favoid comes from column 3 and uri
        // from column 12. Each isNull check maps SQL NULL to a Java null.
        entity.setFavoid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFolderid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEncrypt_status(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShare_status(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpload_status(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUri(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(Favorite entity, long rowId) {
        // The key is the favoid set before the insert, so the SQLite rowId is ignored and the
        // entity's own id is returned.
        return entity.getFavoid();
    }

    @Override
    public String getKey(Favorite entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getFavoid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Favorite entity) {
        // Unlike getKey this dereferences entity without a null check, so the caller must pass a
        // non-null entity; it returns true exactly when favoid is set.
        return entity.getFavoid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
