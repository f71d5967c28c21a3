/*
 * Holds one shared set of greenDAO objects and opens them lazily: init stores the context and
 * builds the open helper, then getDaoSession walks helper, writable database, DaoMaster and
 * session, caching each in a field. When the helper's onCreate or onUpgrade callback runs, it
 * stores the callback's database in db and builds the master and session from it. Upgrades either
 * rebuild every table or recreate only the group share table.
 */
package com.unicom.wocloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.unicom.wocloud.database.dao.DaoMaster;
import com.unicom.wocloud.database.dao.DaoSession;
import com.unicom.wocloud.database.dao.GroupShareDao;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import de.greenrobot.dao.async.AsyncSession;

public class DaoUtil {
    Context ctx;
    DaoMaster daoMaster;
    DaoSession daoSession;
    SQLiteDatabase db;
    String dbname="wocloud_2.0.db";
    DaoMaster.OpenHelper helper;
    AsyncSession asyncSession;
    static DaoUtil daoUtil;
    private DaoUtil(){

    }
    /**
     * Must run before initDao or getDaoSession, because the lazily built helper takes ctx when it
     * is constructed.
     */
    public void init(Context ctx){
        this.ctx=ctx;
         helper = getOpenHelper();

    }
    public void initDao(){
        getDaoMaster();
         getDaoSession();
    }
    /**
     * Keys are the user id followed by a type string, and each is reset to an empty string.
     * Upgrading from 24 resets six keys, drops the legacy tables and recreates the schema;
     * upgrading from 25 resets only the group share key and table.
     */
    public void onUpgrade_(SQLiteDatabase db, int oldVersion, int newVersion){
        LogUtil.d("xxc","onUpgrade_ oldVersion=>"+oldVersion+",newVersion=>"+newVersion);
        // Lets initDao build the master from this connection instead of calling
        // getWritableDatabase from inside the callback, which SQLiteOpenHelper rejects as a
        // recursive open.
        this.db=db;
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
            deleteOldTables();
            // The helper's overridden onCreate also stores db and runs initDao, so the next
            // initDao finds the master and session already built.
            getOpenHelper().onCreate(db);
            initDao();

        }else{
            DataTool.setShareData(AppInitializer.getUserId()
                    + SyncType.valueOfTypeString(SyncType.GROUPSHARE), "");
            GroupShareDao.dropTable(db,true);
            GroupShareDao.createTable(db, true);
        }
    }
    private void deleteOldTables()
    {
        // All drops share one transaction: if any statement throws SQLException, the transaction
        // ends without being marked successful and every drop in it rolls back.
        db.beginTransaction();
        try
        {
            db.execSQL("DROP TABLE IF EXISTS \"android_metadata\"");
            db.execSQL("DROP TABLE IF EXISTS \"backups\"");
            db.execSQL("DROP TABLE IF EXISTS \"cantacts\"");
            db.execSQL("DROP TABLE IF EXISTS \"filedownlog\"");
            db.execSQL("DROP TABLE IF EXISTS \"FRDFACE\"");
            db.execSQL("DROP TABLE IF EXISTS \"FRDGRP\"");
            db.execSQL("DROP TABLE IF EXISTS \"FRIEND\"");
            db.execSQL("DROP TABLE IF EXISTS \"group_share\"");
            db.execSQL("DROP TABLE IF EXISTS \"GRP\"");
            db.execSQL("DROP TABLE IF EXISTS \"messages\"");
            db.execSQL("DROP TABLE IF EXISTS \"sms\"");
            db.execSQL("DROP TABLE IF EXISTS \"tasks\"");
            db.execSQL("DROP TABLE IF EXISTS \"user_config\"");

            db.setTransactionSuccessful();
        }catch (SQLException e){
            e.printStackTrace();

        }finally
        {
            db.endTransaction();
        }
    }
    /**
     * Creates the single instance on the first call; every later caller shares its cached helper,
     * database, master and session.
     */
    public static DaoUtil getInstance(){
        if(daoUtil==null)
            daoUtil=new DaoUtil();
        return daoUtil;
    }
    private DaoMaster.OpenHelper getOpenHelper()
    {
        if(helper==null)
        {
            LogUtil.d("xxc","getOpenHelper (helper == null)=>"+(helper == null));

            helper= new DaoMaster.OpenHelper(ctx, dbname, null)
            {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    super.onCreate(db);
                    DaoUtil.this.db=db;
                    initDao();
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onUpgrade_(db,oldVersion,newVersion);
                }
            };
        }
        return helper;
    }
    private DaoMaster getDaoMaster()
    {
        if(daoMaster==null)
        {
            if(db==null)
             db = getOpenHelper().getWritableDatabase();
            daoMaster = new DaoMaster(db);
        }
        return  daoMaster;
    }
    public DaoSession getDaoSession()
    {
        if(daoSession==null)
            daoSession = getDaoMaster().newSession();
        return daoSession;
    }
    public boolean checkColumnExist (SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names;
            // getColumnIndex searches these and gives -1 when the column is absent.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("SQL", "checkColumnExists..." + e.getMessage());
        }finally {
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return  result;
    }
}
