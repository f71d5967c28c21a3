/*
 * Defines schema version 26, creates and drops the eight entity tables, and registers each DAO
 * class so that sessions can be built from the collected configurations. OpenHelper passes the
 * schema version to SQLiteOpenHelper, which calls onCreate for a new database and onUpgrade when
 * the stored version is lower. DevOpenHelper supplies an upgrade that rebuilds either everything
 * or only the group share table, and it resets stored per-user sync values.
 */
package com.unicom.wocloud.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 26): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases, with their stored
     * version as oldVersion; the upgrade code branches on 25.
     */
    public static final int SCHEMA_VERSION = 26;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MediaMetaDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupShareDao.createTable(db, ifNotExists);
        SMSDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        GroupFriendDao.createTable(db, ifNotExists);
        LocalContactsFriendDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MediaMetaDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupShareDao.dropTable(db, ifExists);
        SMSDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        GroupFriendDao.dropTable(db, ifExists);
        LocalContactsFriendDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, so each subclass decides how an existing database is migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes true so tables are created only if absent, which makes the call repeatable
            // after a partial drop.
            createAllTables(db, true);
        }
    }
    
    /** Drops all tables when upgrading from below version 25; otherwise only recreates the group share table. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            if (oldVersion < 25) {
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.GROUPSHARE), "");
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.PIC), "");
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.VIDEO), "");
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.MUSIC), "");
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.FILE), "");
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.FOLDER), "");
                // For example, oldVersion 24 drops and recreates all eight tables and loses their
                // rows, while oldVersion 25 keeps every table except group share.
                dropAllTables(db, true);
                onCreate(db);
            } else {
                DataTool.setShareData(AppInitializer.getUserId()
                                + SyncType.valueOfTypeString(SyncType.GROUPSHARE), "");
                GroupShareDao.dropTable(db,true);
                GroupShareDao.createTable(db,true);
            }

        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Each registration records a DaoConfig in daoConfigMap, which newSession hands to every
        // DaoSession; a DAO class left out here has no config there for the session to clone.
        super(db, SCHEMA_VERSION);
        registerDaoClass(MediaMetaDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupShareDao.class);
        registerDaoClass(SMSDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(GroupFriendDao.class);
        registerDaoClass(LocalContactsFriendDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session identity scope gives each session its own entity cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Callers can pick another scope type, such as None, to turn off entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
