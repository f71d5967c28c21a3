/*
 * Maps GroupFile objects to the GROUP_FILE table through greenDAO's AbstractDao, with the share id
 * string as key. createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity into the parameters of a prepared statement, and readEntity copies a cursor row back into
 * an entity. Properties, the CREATE TABLE text, the bind indices (ordinal + 1) and the cursor
 * offsets (offset + ordinal) all share one column order, so a change to any column must be made in
 * all of them. The key is supplied by the caller, not by SQLite.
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
 * DAO for table "GROUP_FILE".
 */
public class GroupFileDao extends AbstractDao<GroupFile, String> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not use
     * this constant.
     */
    public static final String TABLENAME = "GROUP_FILE";

    /**
     * Properties of entity GroupFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key. The ordinal also gives the cursor
         * column (offset + 0) and, plus one, the bind index 1.
         */
        public final static Property Shareid = new Property(0, String.class, "shareid", true, "SHAREID");
        public final static Property Groupid = new Property(1, String.class, "groupid", false, "GROUPID");
        public final static Property Fileid = new Property(2, String.class, "fileid", false, "FILEID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Size = new Property(4, String.class, "size", false, "SIZE");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property Ownerid = new Property(6, String.class, "ownerid", false, "OWNERID");
        public final static Property Owner_name = new Property(7, String.class, "owner_name", false, "OWNER_NAME");
        public final static Property Encrypt_status = new Property(8, String.class, "encrypt_status", false, "ENCRYPT_STATUS");
        public final static Property Permission = new Property(9, String.class, "permission", false, "PERMISSION");
        public final static Property Source_uri = new Property(10, String.class, "source_uri", false, "SOURCE_URI");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property Url = new Property(12, String.class, "url", false, "URL");
    }

    public GroupFileDao(DaoConfig config) {
        super(config);
    }

    public GroupFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_FILE\" (" + //
                "\"SHAREID\" TEXT PRIMARY KEY NOT NULL ," + // 0: shareid
                "\"GROUPID\" TEXT," + // 1: groupid
                "\"FILEID\" TEXT," + // 2: fileid
                "\"NAME\" TEXT," + // 3: name
                "\"SIZE\" TEXT," + // 4: size
                "\"DATE\" TEXT," + // 5: date
                "\"OWNERID\" TEXT," + // 6: ownerid
                "\"OWNER_NAME\" TEXT," + // 7: owner_name
                "\"ENCRYPT_STATUS\" TEXT," + // 8: encrypt_status
                "\"PERMISSION\" TEXT," + // 9: permission
                "\"SOURCE_URI\" TEXT," + // 10: source_uri
                "\"STATUS\" TEXT," + // 11: status
                "\"URL\" TEXT" + // 12: url
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of failing; the
        // stored rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupFile entity) {
        // The statement is reused between entities, and a parameter keeps its last binding until
        // cleared. Clearing first makes every field skipped below as null go in as SQL NULL rather
        // than the previous entity's value.
        stmt.clearBindings();

        String shareid = entity.getShareid();
        // A null shareid leaves parameter 1 as NULL, which the NOT NULL primary key rejects on
        // insert.
        if (shareid != null) {
            stmt.bindString(1, shareid);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }

        String fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindString(3, fileid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String ownerid = entity.getOwnerid();
        if (ownerid != null) {
            stmt.bindString(7, ownerid);
        }

        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(8, owner_name);
        }

        String encrypt_status = entity.getEncrypt_status();
        if (encrypt_status != null) {
            stmt.bindString(9, encrypt_status);
        }

        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(10, permission);
        }

        String source_uri = entity.getSource_uri();
        if (source_uri != null) {
            stmt.bindString(11, source_uri);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }

        String url = entity.getUrl();
        if (url != null) {
            // Index 13 is the last parameter, matching the thirteenth column URL. Bind indices are
            // one-based, so each is the property ordinal plus one.
            stmt.bindString(13, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupFile entity) {
        // Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement;
        // the two must be edited together.
        stmt.clearBindings();

        String shareid = entity.getShareid();
        if (shareid != null) {
            stmt.bindString(1, shareid);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }

        String fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindString(3, fileid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String ownerid = entity.getOwnerid();
        if (ownerid != null) {
            stmt.bindString(7, ownerid);
        }

        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(8, owner_name);
        }

        String encrypt_status = entity.getEncrypt_status();
        if (encrypt_status != null) {
            stmt.bindString(9, encrypt_status);
        }

        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(10, permission);
        }

        String source_uri = entity.getSource_uri();
        if (source_uri != null) {
            stmt.bindString(11, source_uri);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(13, url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column of a row whose entity columns start at offset. For example,
        // offset 0 reads column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GroupFile readEntity(Cursor cursor, int offset) {
        // Starts from a fresh instance, so mChecked is false for every GroupFile loaded this way.
        GroupFile entity = new GroupFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Overwrites the thirteen stored fields of an existing instance in place and leaves mChecked
     * as it was.
     */
    @Override
    public void readEntity(Cursor cursor, GroupFile entity, int offset) {
        // Each column is read at offset + ordinal, so with offset 4 shareid comes from column 4
        // and url from column 16. A SQL NULL becomes null in the entity.
        entity.setShareid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwnerid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwner_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEncrypt_status(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPermission(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSource_uri(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(GroupFile entity, long rowId) {
        // The rowId SQLite assigns is ignored. The text key was set by the caller and is returned
        // unchanged.
        return entity.getShareid();
    }

    @Override
    public String getKey(GroupFile entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getShareid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupFile entity) {
        return entity.getShareid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because GroupFile has setters, so existing instances can be written into,
        // as the three-argument readEntity does.
        return true;
    }

}
