/*
 * Maps Task objects to rows of the TASK SQLite table for the greenDAO framework, with a string ID
 * as primary key and eighteen more columns, all nullable TEXT. Properties gives each column its
 * ordinal and name, createTable and dropTable issue the DDL, bindValues writes an entity into a
 * prepared statement by 1-based parameter position, and the two readEntity methods copy a cursor
 * row back by 0-based column offset. Writing and reading both depend on one shared column order,
 * so Properties, the CREATE statement, bindValues and readEntity must be changed together.
 */
package com.unicom.wocloud.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.unicom.wocloud.database.entity.Task;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TASK.
 */
public class TaskDao extends AbstractDao<Task, String> {

    /**
     * The SQL strings below spell the table name out themselves, so renaming the table means
     * changing those strings as well as this constant.
     */
    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the fourth marks the primary key; ordinal 0
         * is read by readKey at offset + 0 and bound by bindValues at position 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Size = new Property(3, String.class, "size", false, "SIZE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Mediatype = new Property(5, String.class, "mediatype", false, "MEDIATYPE");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Action = new Property(7, String.class, "action", false, "ACTION");
        public final static Property Done = new Property(8, String.class, "done", false, "DONE");
        public final static Property Position = new Property(9, String.class, "position", false, "POSITION");
        /**
         * The field name taskStatus becomes the column TASK_STATUS, while a field that already has
         * an underscore, such as task_category, keeps it unchanged as TASK_CATEGORY.
         */
        public final static Property TaskStatus = new Property(10, String.class, "taskStatus", false, "TASK_STATUS");
        public final static Property Task_category = new Property(11, String.class, "task_category", false, "TASK_CATEGORY");
        public final static Property Creationdate = new Property(12, String.class, "creationdate", false, "CREATIONDATE");
        public final static Property Folderid = new Property(13, String.class, "folderid", false, "FOLDERID");
        public final static Property Groupjson = new Property(14, String.class, "groupjson", false, "GROUPJSON");
        public final static Property Download_data_type = new Property(15, String.class, "download_data_type", false, "DOWNLOAD_DATA_TYPE");
        public final static Property Isshow = new Property(16, String.class, "isshow", false, "ISSHOW");
        public final static Property Message = new Property(17, String.class, "message", false, "MESSAGE");
        /**
         * Ordinal 18 is the last column; a new column would take ordinal 19, come last in the
         * CREATE statement, bind at position 20 and be read at offset + 19.
         */
        public final static Property Userid = new Property(18, String.class, "userid", false, "USERID");
    };

    public TaskDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passes itself in along with a DaoConfig it has prepared for this DAO.
     */
    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'TASK' (...), which
        // does nothing when the table already exists; with false, an existing table makes execSQL
        // throw an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is declared NOT NULL, so every other field may be stored as SQL NULL and comes
        // back as a Java null.
        db.execSQL("CREATE TABLE " + constraint + "'TASK' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'PATH' TEXT ," + // 2: path
                "'SIZE' TEXT ," + // 3: size
                "'TYPE' TEXT ," + // 4: type
                "'MEDIATYPE' TEXT ," + // 5: mediatype
                "'URL' TEXT ," + // 6: url
                "'ACTION' TEXT ," + // 7: action
                "'DONE' TEXT ," + // 8: done
                "'POSITION' TEXT ," + // 9: position
                "'TASK_STATUS' TEXT ," + // 10: taskStatus
                "'TASK_CATEGORY' TEXT ," + // 11: task_category
                "'CREATIONDATE' TEXT ," + // 12: creationdate
                "'FOLDERID' TEXT ," + // 13: folderid
                "'GROUPJSON' TEXT ," + // 14: groupjson
                "'DOWNLOAD_DATA_TYPE' TEXT ," + // 15: download_data_type
                "'ISSHOW' TEXT ," + // 16: isshow
                "'MESSAGE' TEXT ," + // 17: message
                "'USERID' TEXT" + // 18: userid
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with true
        // the call has no effect.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Task entity) {
        // A null field is skipped below rather than bound, so clearing first is what turns it into
        // NULL; a reused statement would otherwise still hold the previous entity's value at that
        // position.
        stmt.clearBindings();

        // Bind positions are 1-based, one above the Property ordinal: id (ordinal 0) goes to
        // position 1, and userid (ordinal 18) goes to position 19.
        String id = entity.getId();
        // A null id is left unbound and is inserted as NULL, which the NOT NULL primary key
        // rejects.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(4, size);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String mediatype = entity.getMediatype();
        if (mediatype != null) {
            stmt.bindString(6, mediatype);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(8, action);
        }

        String done = entity.getDone();
        if (done != null) {
            stmt.bindString(9, done);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(10, position);
        }

        String taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindString(11, taskStatus);
        }

        String task_category = entity.getTask_category();
        if (task_category != null) {
            stmt.bindString(12, task_category);
        }

        String creationdate = entity.getCreationdate();
        if (creationdate != null) {
            stmt.bindString(13, creationdate);
        }

        String folderid = entity.getFolderid();
        if (folderid != null) {
            stmt.bindString(14, folderid);
        }

        String groupjson = entity.getGroupjson();
        if (groupjson != null) {
            stmt.bindString(15, groupjson);
        }

        String download_data_type = entity.getDownload_data_type();
        if (download_data_type != null) {
            stmt.bindString(16, download_data_type);
        }

        String isshow = entity.getIsshow();
        if (isshow != null) {
            stmt.bindString(17, isshow);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(18, message);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            // Nineteen positions are bound, matching the nineteen columns of the CREATE statement
            // in the same order.
            stmt.bindString(19, userid);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset; SQL NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Builds an empty Task and fills it through the three-argument overload, so both reading
        // paths set fields the same way.
        Task entity = new Task();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // offset is where this entity's columns begin in the cursor row, so columns may come
        // before them; with offset 5, id is read from column 5 and userid from column 23. Each
        // isNull check maps SQL NULL to a Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMediatype(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTaskStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTask_category(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreationdate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFolderid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupjson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDownload_data_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsshow(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMessage(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Task entity, long rowId) {
        // The key is the string id that was set before the insert, not the SQLite rowId, so rowId
        // is ignored and the entity's own id is returned unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Task entity) {
        // A null entity gives a null key instead of a NullPointerException.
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
