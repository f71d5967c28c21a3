/*
 * Maps SMS objects onto the SMS SQLite table through greenDAO's AbstractDao, storing only a Long
 * id in the _id column. Because the column is declared INTEGER PRIMARY KEY, SQLite can assign the
 * id itself. After insertion, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.unicom.wocloud.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.unicom.wocloud.database.entity.SMS;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SMS.
 */
public class SMSDao extends AbstractDao<SMS, Long> {

    public static final String TABLENAME = "SMS";

    /**
     * Properties of entity SMS.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, Long, primary key, stored in the column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public SMSDao(DaoConfig config) {
        super(config);
    }

    public SMSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid. A row inserted with no id
        // receives the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "'SMS' (" + //
                "'_id' INTEGER PRIMARY KEY" + // 0: id
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SMS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SMS entity) {
        // The statement is reused. Clearing it lets a null id stay unbound, so SQLite assigns the
        // key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with getLong, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SMS readEntity(Cursor cursor, int offset) {
        SMS entity = new SMS();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SMS entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SMS entity, long rowId) {
        // Copies the SQLite row id into the entity. Inserting an SMS with a null id into an empty
        // table gives rowId 1, so the entity's id becomes 1 and 1 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SMS entity) {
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
