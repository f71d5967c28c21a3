/*
 * Maps GroupShare objects onto the GROUP_SHARE SQLite table through greenDAO's AbstractDao, keyed
 * by a caller-supplied string id. Properties, the CREATE TABLE text, bindValues and readEntity
 * agree on one order of 13 columns, from id at 0 to permission at 12. Writes bind entity fields to
 * statement parameters at position plus one. Reads copy cursor columns at offset plus position
 * back through the setters. Every column is TEXT, so values such as size and date are stored and
 * compared in SQL as strings.
 */
package com.unicom.wocloud.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.unicom.wocloud.database.entity.GroupShare;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_SHARE.
 */
public class GroupShareDao extends AbstractDao<GroupShare, String> {

    /**
     * Name of the table built by createTable. The SQL in createTable and dropTable repeats it as a
     * literal instead of reading this field.
     */
    public static final String TABLENAME = "GROUP_SHARE";

    /**
     * Properties of entity GroupShare.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. Each ordinal must equal the column's place in
         * CREATE TABLE, its bindValues index minus one, and its readEntity offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Groupid = new Property(1, String.class, "groupid", false, "GROUPID");
        public final static Property Fileid = new Property(2, String.class, "fileid", false, "FILEID");
        public final static Property Folderid = new Property(3, String.class, "folderid", false, "FOLDERID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Size = new Property(5, String.class, "size", false, "SIZE");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Mediaserverurl = new Property(8, String.class, "mediaserverurl", false, "MEDIASERVERURL");
        public final static Property Portalurl = new Property(9, String.class, "portalurl", false, "PORTALURL");
        public final static Property Ownerid = new Property(10, String.class, "ownerid", false, "OWNERID");
        /**
         * The Java name ownerName maps to the underscored column OWNER_NAME. Queries built from
         * this Property use the column name.
         */
        public final static Property OwnerName = new Property(11, String.class, "ownerName", false, "OWNER_NAME");
        public final static Property Permission = new Property(12, String.class, "permission", false, "PERMISSION");
    };

    public GroupShareDao(DaoConfig config) {
        super(config);
    }

    public GroupShareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the prefix is empty, so creating a table that already exists
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Fixes the column positions the rest of the class depends on. Because SIZE and DATE are
        // TEXT, ORDER BY on them compares characters: "9" sorts after "10".
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_SHARE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'GROUPID' TEXT ," + // 1: groupid
                "'FILEID' TEXT ," + // 2: fileid
                "'FOLDERID' TEXT ," + // 3: folderid
                "'NAME' TEXT ," + // 4: name
                "'SIZE' TEXT ," + // 5: size
                "'DATE' TEXT ," + // 6: date
                "'URL' TEXT ," + // 7: url
                "'MEDIASERVERURL' TEXT ," + // 8: mediaserverurl
                "'PORTALURL' TEXT ," + // 9: portalurl
                "'OWNERID' TEXT ," + // 10: ownerid
                "'OWNER_NAME' TEXT ," + // 11: ownerName
                "'PERMISSION' TEXT" + // 12: permission
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // A false ifExists makes dropping a missing table throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_SHARE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupShare entity) {
        // The statement is reused across entities. Clearing first makes each skipped null field
        // bind as NULL instead of the previous row's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(1, id);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }

        String fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindString(3, fileid);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(4, folderid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(6, size);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        String mediaserverurl = entity.getMediaserverurl();
        if (mediaserverurl != null) {
            stmt.bindString(9, mediaserverurl);
        }

        String portalurl = entity.getPortalurl();
        if (portalurl != null) {
            stmt.bindString(10, portalurl);
        }

        String ownerid = entity.getOwnerid();
        if (ownerid != null) {
            stmt.bindString(11, ownerid);
        }

        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(12, ownerName);
        }

        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(13, permission);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key column alone, returning null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GroupShare readEntity(Cursor cursor, int offset) {
        GroupShare entity = new GroupShare();
        // Fills a fresh entity through the overload that writes into an existing object, so both
        // paths share one mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupShare entity, int offset) {
        // Columns are read at offset plus ordinal. With offset 0, permission comes from column 12.
        // With offset 3, id is column 3 and permission is column 15.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMediaserverurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPortalurl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwnerid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOwnerName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPermission(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GroupShare entity, long rowId) {
        // The string id already set on the entity is the key, and rowId is ignored. An entity
        // inserted with a null id fails before reaching this step.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(GroupShare entity) {
        // A null entity yields a null key rather than throwing.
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
