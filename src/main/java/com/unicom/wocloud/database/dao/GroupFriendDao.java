/*
 * Maps GroupFriend objects onto the GROUP_FRIEND SQLite table through greenDAO's AbstractDao,
 * using the string id as the key. Properties, the CREATE TABLE text, bindValues and readEntity
 * share one column order, from id at position 0 to echostatus at 13. A statement parameter index
 * is that position plus one, and a cursor column is the read offset plus that position. The
 * createTable overload that takes a table name lets a subclass build an identically shaped table
 * under its own name. The key comes from the entity rather than from SQLite, so a row needs its id
 * set before insertion.
 */
package com.unicom.wocloud.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.unicom.wocloud.database.entity.GroupFriend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_FRIEND.
 */
public class GroupFriendDao extends AbstractDao<GroupFriend, String> {

    /**
     * Name used by the public createTable. LocalContactsFriendDao declares a field of the same
     * name, which hides this one inside that class.
     */
    public static final String TABLENAME = "GROUP_FRIEND";

    /**
     * Properties of entity GroupFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. The ordinals below must keep matching the
         * CREATE TABLE column order, the bindValues indexes (ordinal + 1) and the readEntity
         * cursor positions (offset + ordinal), or values land in the wrong fields.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Aliasname = new Property(4, String.class, "aliasname", false, "ALIASNAME");
        public final static Property Mail = new Property(5, String.class, "mail", false, "MAIL");
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        public final static Property Pinyin = new Property(7, String.class, "pinyin", false, "PINYIN");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property City = new Property(9, String.class, "city", false, "CITY");
        public final static Property Province = new Property(10, String.class, "province", false, "PROVINCE");
        public final static Property Creationdate = new Property(11, String.class, "creationdate", false, "CREATIONDATE");
        public final static Property Date = new Property(12, String.class, "date", false, "DATE");
        public final static Property Echostatus = new Property(13, String.class, "echostatus", false, "ECHOSTATUS");
    };

    /**
     * Builds the DAO without a DaoSession; the second constructor forwards a session to
     * AbstractDao as well.
     */
    public GroupFriendDao(DaoConfig config) {
        super(config);
    }

    public GroupFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passes this class's TABLENAME to the shared builder, so GROUP_FRIEND receives the column
        // list defined below.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates a table of this entity under the given name. */
    static void createTable(SQLiteDatabase db, boolean ifNotExists, String table) {
        // With ifNotExists false the prefix is empty, and running this against a database that
        // already has the table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Package-private builder reused by LocalContactsFriendDao. The table name is wrapped in
        // single quotes. Every column is TEXT, and only ID is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'" + table + "' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USERID' TEXT ," + // 1: userid
                "'USERNAME' TEXT ," + // 2: username
                "'NICKNAME' TEXT ," + // 3: nickname
                "'ALIASNAME' TEXT ," + // 4: aliasname
                "'MAIL' TEXT ," + // 5: mail
                "'MOBILE' TEXT ," + // 6: mobile
                "'PINYIN' TEXT ," + // 7: pinyin
                "'TYPE' TEXT ," + // 8: type
                "'CITY' TEXT ," + // 9: city
                "'PROVINCE' TEXT ," + // 10: province
                "'CREATIONDATE' TEXT ," + // 11: creationdate
                "'DATE' TEXT ," + // 12: date
                "'ECHOSTATUS' TEXT" + // 13: echostatus
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops GROUP_FRIEND by its literal name, not through TABLENAME. LocalContactsFriendDao
        // therefore supplies its own dropTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_FRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupFriend entity) {
        // The compiled statement is reused between rows. Clearing it first means a null field,
        // which is skipped below, binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so it is NULL, and the NOT NULL primary key
            // rejects the insert.
            stmt.bindString(1, id);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String aliasname = entity.getAliasname();
        if (aliasname != null) {
            stmt.bindString(5, aliasname);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(6, mail);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(8, pinyin);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(11, province);
        }

        String creationdate = entity.getCreationdate();
        if (creationdate != null) {
            stmt.bindString(12, creationdate);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(13, date);
        }

        String echostatus = entity.getEchostatus();
        if (echostatus != null) {
            stmt.bindString(14, echostatus);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GroupFriend readEntity(Cursor cursor, int offset) {
        GroupFriend entity = new GroupFriend();
        // Creates an empty entity and fills it through the three-argument overload, so the column
        // mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupFriend entity, int offset) {
        // offset is where this entity's first column sits in the cursor. With offset 0, id is
        // column 0 and echostatus is column 13. With offset 5, they are columns 5 and 18.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAliasname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPinyin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProvince(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreationdate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEchostatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GroupFriend entity, long rowId) {
        // The key is the entity's own string id. The SQLite rowId is ignored and nothing is
        // written back to the entity.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(GroupFriend entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
