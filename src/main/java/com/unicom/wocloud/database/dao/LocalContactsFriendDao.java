/*
 * Stores the same GroupFriend entity in a second table, LOCAL_CONTACTS_FRIEND. It inherits every
 * row-mapping method from GroupFriendDao and replaces only the table name and the static
 * table-creation and table-drop methods. Its column layout therefore comes entirely from the
 * parent, and any column change there applies to both tables.
 */
package com.unicom.wocloud.database.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LOCAL_CONTACTS_FRIEND: the same entity as GroupFriendDao (GroupFriend), kept in its
 * own table.
 */
public class LocalContactsFriendDao extends GroupFriendDao {

    /**
     * Hides GroupFriendDao.TABLENAME. Static code in this class, such as createTable and
     * dropTable, resolves to this value.
     */
    public static final String TABLENAME = "LOCAL_CONTACTS_FRIEND";

    /**
     * Properties of entity GroupFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Must list the same ordinals, types and column names as GroupFriendDao.Properties,
         * because the inherited bindValues and readEntity use the parent's positions.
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

    public LocalContactsFriendDao(DaoConfig config) {
        super(config);
    }

    public LocalContactsFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Hides the parent's static createTable. It passes this table name to the parent's
        // package-private builder, which reuses the GROUP_FRIEND column definitions.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Builds the name from TABLENAME, which here resolves to LOCAL_CONTACTS_FRIEND. Calling
        // the parent's dropTable would remove GROUP_FRIEND instead.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }
}
