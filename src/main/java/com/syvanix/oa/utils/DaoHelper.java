/*
 * Holds one process-wide greenDAO database, opened as "mydb" with write-ahead logging, and hands
 * out one cached session on it. init must run first. Only its first call builds the helper, opens
 * the writable database and creates the DaoMaster, and later calls do nothing. getSession then
 * creates the session lazily and returns that same instance on every call.
 */
package com.syvanix.oa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvanix.oa.greendao.DaoMaster;
import com.syvanix.oa.greendao.DaoSession;

public class DaoHelper {

    private static SQLiteDatabase db;
    private static DaoHelper daoHelper;
    private Context context;
    private static DaoSession daoSession;
    private DaoMaster.DevOpenHelper openHelper;
    private DaoMaster daoMaster;

    private DaoHelper(Context context) {
        this.context = context;
    }

    public synchronized static void init(Context context) {
        if (daoHelper == null) {
            daoHelper = new DaoHelper(context);
            daoHelper.openHelper = new DaoMaster.DevOpenHelper(context, "mydb");
            daoHelper.openHelper.setWriteAheadLoggingEnabled(true);
            db = daoHelper.openHelper.getWritableDatabase();
            daoHelper.daoMaster = new DaoMaster(db);
        }
    }
    /**
     * Calling this before init throws a NullPointerException, because daoHelper is still null.
     */
    public static synchronized DaoSession getSession() {
        if (daoSession == null) {
            daoSession = daoHelper.daoMaster.newSession();
        }
        return daoSession;
    }

}
