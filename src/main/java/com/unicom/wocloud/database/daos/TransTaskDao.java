/*
 * Maps TransTask objects to the TRANS_TASK table through greenDAO's AbstractDao, keyed by an
 * auto-incremented Long in column _id. createTable and dropTable manage the schema. The two
 * bindValues overloads copy the fifteen fields into statement parameters 1 to 15, and readEntity
 * copies cursor columns offset to offset + 14 back. Properties, the CREATE TABLE text, the bind
 * indices and the cursor offsets all share one column order, so a new or moved column must be
 * changed in every one of them. After an insert, updateKeyAfterInsert copies the new rowid into
 * the entity.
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
 * DAO for table "TRANS_TASK".
 */
public class TransTaskDao extends AbstractDao<TransTask, Long> {

    /**
     * Same name as the quoted literal in createTable and dropTable; those strings do not refer to
     * this constant.
     */
    public static final String TABLENAME = "TRANS_TASK";

    /**
     * Properties of entity TransTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag is the primary key. Each Property's ordinal is its cursor
         * column relative to offset and one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Action = new Property(3, String.class, "action", false, "ACTION");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        /**
         * Here the Java name and the column differ: statusMsg is stored in STATUS_MSG, as
         * camel-case names become underscored columns.
         */
        public final static Property StatusMsg = new Property(5, String.class, "statusMsg", false, "STATUS_MSG");
        public final static Property Typestr = new Property(6, String.class, "typestr", false, "TYPESTR");
        public final static Property Fileid = new Property(7, String.class, "fileid", false, "FILEID");
        public final static Property Folderid = new Property(8, String.class, "folderid", false, "FOLDERID");
        public final static Property Groupid = new Property(9, String.class, "groupid", false, "GROUPID");
        public final static Property FileMd5 = new Property(10, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property Totlesize = new Property(11, String.class, "totlesize", false, "TOTLESIZE");
        public final static Property FinishedSize = new Property(12, String.class, "finishedSize", false, "FINISHED_SIZE");
        public final static Property CreateTime = new Property(13, String.class, "createTime", false, "CREATE_TIME");
        /**
         * The last property, ordinal 14, is bound at parameter 15 and read at offset + 14.
         */
        public final static Property FinishTime = new Property(14, String.class, "finishTime", false, "FINISH_TIME");
    }

    public TransTaskDao(DaoConfig config) {
        super(config);
    }

    public TransTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns this into CREATE TABLE IF NOT EXISTS, so a second call leaves the
        // existing table and its tasks in place.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"ACTION\" TEXT," + // 3: action
                "\"STATUS\" TEXT," + // 4: status
                "\"STATUS_MSG\" TEXT," + // 5: statusMsg
                "\"TYPESTR\" TEXT," + // 6: typestr
                "\"FILEID\" TEXT," + // 7: fileid
                "\"FOLDERID\" TEXT," + // 8: folderid
                "\"GROUPID\" TEXT," + // 9: groupid
                "\"FILE_MD5\" TEXT," + // 10: fileMd5
                "\"TOTLESIZE\" TEXT," + // 11: totlesize
                "\"FINISHED_SIZE\" TEXT," + // 12: finishedSize
                "\"CREATE_TIME\" TEXT," + // 13: createTime
                "\"FINISH_TIME\" TEXT" + // 14: finishTime
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table with every stored task; ifExists true makes a missing table a no-op
        // instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransTask entity) {
        // The prepared statement is reused across entities and keeps old bindings until cleared.
        // Without this, a null field skipped below would be stored with the previous task's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid on insert; a set id
        // is stored as is.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(4, action);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String statusMsg = entity.getStatusMsg();
        if (statusMsg != null) {
            stmt.bindString(6, statusMsg);
        }

        String typestr = entity.getTypestr();
        if (typestr != null) {
            stmt.bindString(7, typestr);
        }

        String fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindString(8, fileid);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(9, folderid);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(10, groupid);
        }

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(11, fileMd5);
        }

        String totlesize = entity.getTotlesize();
        if (totlesize != null) {
            stmt.bindString(12, totlesize);
        }

        String finishedSize = entity.getFinishedSize();
        if (finishedSize != null) {
            stmt.bindString(13, finishedSize);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }

        String finishTime = entity.getFinishTime();
        if (finishTime != null) {
            // Parameter 15 is the last placeholder. A sixteenth column would need a new index
            // here, in the other overload and in readEntity.
            stmt.bindString(15, finishTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransTask entity) {
        // Same bindings for a plain Android SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(4, action);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String statusMsg = entity.getStatusMsg();
        if (statusMsg != null) {
            stmt.bindString(6, statusMsg);
        }

        String typestr = entity.getTypestr();
        if (typestr != null) {
            stmt.bindString(7, typestr);
        }

        String fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindString(8, fileid);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(9, folderid);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(10, groupid);
        }

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(11, fileMd5);
        }

        String totlesize = entity.getTotlesize();
        if (totlesize != null) {
            stmt.bindString(12, totlesize);
        }

        String finishedSize = entity.getFinishedSize();
        if (finishedSize != null) {
            stmt.bindString(13, finishedSize);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }

        String finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindString(15, finishTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for NULL first so an unset key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransTask readEntity(Cursor cursor, int offset) {
        // A new instance, so mChecked starts false for every task loaded this way.
        TransTask entity = new TransTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Overwrites the fifteen stored fields of the given instance in place and leaves mChecked
     * untouched, so a refreshed task in a list keeps its selection.
     */
    @Override
    public void readEntity(Cursor cursor, TransTask entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 3 the id comes
        // from column 3 and finishTime from column 17. NULL columns yield null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatusMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypestr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFolderid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileMd5(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTotlesize(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFinishedSize(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFinishTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(TransTask entity, long rowId) {
        // Writes the rowid from the insert into the entity. For example, rowId 42 makes getId and
        // getKey report 42 and hasKey report true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransTask entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransTask entity) {
        // True once the id is filled in, whether by insert, by readEntity or by setId.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because TransTask exposes setters, letting existing instances be written into, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }

}
