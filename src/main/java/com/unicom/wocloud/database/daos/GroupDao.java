/*
 * Maps the Group entity to a table named GROUP for greenDAO. Because GROUP is an SQL keyword, the
 * schema statements wrap the name in double quotes. createTable and dropTable manage the schema.
 * The bindValues overloads write the ten string fields to parameters 1 to 10, and readEntity reads
 * them from cursor offsets 0 to 9. The Properties ordinals, column order, bind indexes and read
 * offsets must stay in step.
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
 * DAO for table "GROUP".
 */
public class GroupDao extends AbstractDao<Group, String> {

    /**
     * GROUP is a reserved word in SQL, so raw SQL against this table only parses with the name
     * quoted, as "GROUP", which is how createTable and dropTable write it.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 match the CREATE column order and the read offsets; only Groupid is the
         * primary key.
         */
        public final static Property Groupid = new Property(0, String.class, "groupid", true, "GROUPID");
        public final static Property Group_name = new Property(1, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property CreatorName = new Property(3, String.class, "creatorName", false, "CREATOR_NAME");
        public final static Property Deviceid = new Property(4, String.class, "deviceid", false, "DEVICEID");
        public final static Property Faceid = new Property(5, String.class, "faceid", false, "FACEID");
        /**
         * The Java field fileCount maps to column FILE_COUNT; as TEXT it compares by text, so "9"
         * sorts after "10".
         */
        public final static Property FileCount = new Property(6, String.class, "fileCount", false, "FILE_COUNT");
        public final static Property Lastmod = new Property(7, String.class, "lastmod", false, "LASTMOD");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
    }

    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True turns a repeat call into a no-op; false makes SQLite raise an error if the table
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The escaped quotes around GROUP are required; without them the keyword would not parse
        // as a table name. Only GROUPID rejects NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"GROUPID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupid
                "\"GROUP_NAME\" TEXT," + // 1: group_name
                "\"USERID\" TEXT," + // 2: userid
                "\"CREATOR_NAME\" TEXT," + // 3: creatorName
                "\"DEVICEID\" TEXT," + // 4: deviceid
                "\"FACEID\" TEXT," + // 5: faceid
                "\"FILE_COUNT\" TEXT," + // 6: fileCount
                "\"LASTMOD\" TEXT," + // 7: lastmod
                "\"STATUS\" TEXT," + // 8: status
                "\"TYPE\" TEXT" + // 9: type
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Quoted for the same keyword reason; without IF EXISTS a missing table makes SQLite raise
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    /**
     * Parameters are 1-based and ordinals 0-based, so ordinal n binds at n + 1: groupid (0) at 1,
     * type (9) at 10. This overload serves greenDAO's statement wrapper and must keep the same
     * order as the SQLiteStatement one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        // Resets every parameter to NULL so that skipped null fields are stored as NULL, not as
        // values from an earlier bind.
        stmt.clearBindings();

        String groupid = entity.getGroupid();
        // A null groupid leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        if (groupid != null) {
            stmt.bindString(1, groupid);
        }

        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(2, group_name);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }

        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(4, creatorName);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(5, deviceid);
        }

        String faceid = entity.getFaceid();
        if (faceid != null) {
            stmt.bindString(6, faceid);
        }

        String fileCount = entity.getFileCount();
        if (fileCount != null) {
            stmt.bindString(7, fileCount);
        }

        String lastmod = entity.getLastmod();
        if (lastmod != null) {
            stmt.bindString(8, lastmod);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
    }

    /**
     * Same binding order as the overload above, for a raw Android statement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(1, groupid);
        }

        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(2, group_name);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }

        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(4, creatorName);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(5, deviceid);
        }

        String faceid = entity.getFaceid();
        if (faceid != null) {
            stmt.bindString(6, faceid);
        }

        String fileCount = entity.getFileCount();
        if (fileCount != null) {
            stmt.bindString(7, fileCount);
        }

        String lastmod = entity.getLastmod();
        if (lastmod != null) {
            stmt.bindString(8, lastmod);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0, where offset is the first of Group's columns in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Delegates to the filling overload so the column mapping is written once.
        Group entity = new Group();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Column offset + n feeds the field with ordinal n, and a NULL cell becomes a null field;
        // with offset 0, type comes from column 9.
        entity.setGroupid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroup_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFaceid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileCount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastmod(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(Group entity, long rowId) {
        // The string id is already on the entity, so SQLite's rowId is ignored and groupid is
        // returned as the key.
        return entity.getGroupid();
    }

    @Override
    public String getKey(Group entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getGroupid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        // Expects a non-null entity; true whenever groupid is set, stored or not.
        return entity.getGroupid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO rewrite a Group in place through the three-argument readEntity.
        return true;
    }

}
