package com.unicom.wocloud.database;

import android.content.Context;

import com.unicom.wocloud.database.daos.DaoMaster;
import com.unicom.wocloud.database.daos.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Holder of the greenDAO 3 database (files, folders, groups, transfer tasks, favourites). init
 * runs once from the Application; the session is opened on first use.
 */
public class GreenDaoHelper {

    private static final String DB_NAME = "wocloud_v4.db";
    private static GreenDaoHelper instance;

    private Context context;
    private DaoSession daoSession;

    private GreenDaoHelper() {
    }

    public static synchronized GreenDaoHelper getInstance() {
        if (instance == null) {
            instance = new GreenDaoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            Database db = new DaoMaster.OpenHelper(context, DB_NAME) {}.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }
}
