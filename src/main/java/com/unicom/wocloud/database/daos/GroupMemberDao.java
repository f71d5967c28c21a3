/*
 * Maps GroupMember objects to the GROUP_MEMBER table through greenDAO's AbstractDao, keyed by an
 * auto-incremented Long in column _id. The schema methods create and drop the table. bindValues
 * writes an entity into statement parameters, and readEntity reads a cursor row back, both in the
 * column order fixed by Properties. After an insert, the base class passes the new row id to
 * updateKeyAfterInsert, which stores it in the entity.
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
 * DAO for table "GROUP_MEMBER".
 */
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column _id is the INTEGER PRIMARY KEY and so the SQLite rowid itself. Ordinal 0 means
         * bind index 1 and cursor column offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Groupid = new Property(1, String.class, "groupid", false, "GROUPID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Mail = new Property(4, String.class, "mail", false, "MAIL");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Ppoe = new Property(6, String.class, "ppoe", false, "PPOE");
        public final static Property Faceid = new Property(7, String.class, "faceid", false, "FACEID");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
    }

    public GroupMemberDao(DaoConfig config) {
        super(config);
    }

    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, IF NOT EXISTS makes a repeated create harmless; otherwise an
        // existing table raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from handing out the id of a deleted member again, so new ids
        // only grow.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUPID\" TEXT," + // 1: groupid
                "\"USERID\" TEXT," + // 2: userid
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"MAIL\" TEXT," + // 4: mail
                "\"MOBILE\" TEXT," + // 5: mobile
                "\"PPOE\" TEXT," + // 6: ppoe
                "\"FACEID\" TEXT," + // 7: faceid
                "\"CITY\" TEXT" + // 8: city
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all members; with ifExists false, an absent table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // Clears the parameters left from the previous entity bound to this reused statement, so
        // fields skipped as null below become SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and thus NULL, and inserting NULL into the INTEGER PRIMARY KEY
        // makes SQLite pick the next id. A non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(5, mail);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }

        String ppoe = entity.getPpoe();
        if (ppoe != null) {
            stmt.bindString(7, ppoe);
        }

        String faceid = entity.getFaceid();
        if (faceid != null) {
            stmt.bindString(8, faceid);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Mirror of the DatabaseStatement overload for a raw SQLiteStatement; parameter numbers
        // must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(2, groupid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(5, mail);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }

        String ppoe = entity.getPpoe();
        if (ppoe != null) {
            stmt.bindString(7, ppoe);
        }

        String faceid = entity.getFaceid();
        if (faceid != null) {
            stmt.bindString(8, faceid);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL key comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // A fresh instance, so mChecked starts false.
        GroupMember entity = new GroupMember();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Refills an existing instance in place from columns offset through offset + 8; mChecked is
     * left untouched.
     */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Every column is null-checked, so a NULL in the cursor gives a null field. For example,
        // with offset 2, id comes from column 2 and city from column 10.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPpoe(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFaceid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity. For example, an insert that
        // SQLite gives rowid 12 leaves the member with id 12, which getKey and hasKey then see.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMember entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because GroupMember has setters the DAO uses after construction, as
        // updateKeyAfterInsert does.
        return true;
    }

}
