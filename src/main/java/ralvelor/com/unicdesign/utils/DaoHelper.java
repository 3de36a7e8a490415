/*
 * Keeps one DaoMaster and a lazily made DaoSession in static fields; init must run before
 * getSession, or daoMaster is still null there. Both methods are synchronized, so the session is
 * built only once.
 */
package ralvelor.com.unicdesign.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ralvelor.com.unicdesign.greendao.DaoMaster;
import ralvelor.com.unicdesign.greendao.DaoSession;

/**
 * Opens the app's greenDAO database ("mydb") once and hands out one shared session.
 */
public class DaoHelper {

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static synchronized void init(Context context) {
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(context, "mydb");
        SQLiteDatabase db = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // Dropping the old session makes the next getSession build one on the new DaoMaster rather
        // than return one tied to the earlier database.
        daoSession = null;
    }

    public static synchronized DaoSession getSession() {
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
