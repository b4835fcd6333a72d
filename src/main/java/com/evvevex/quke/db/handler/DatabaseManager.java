package com.evvevex.quke.db.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvevex.quke.db.DaoMaster;
import com.evvevex.quke.db.DaoSession;

/***
 * 数据库的创建以及管理中心
 */
public final class DatabaseManager {

    /**
     * Central place that opens mifan.db and hands out the single greenDAO session.
     */
    private static final String LOG_TAG = "DatabaseManager";
    private static final String DATABASE_NAME = "mifan.db";
    private static DatabaseManager sInstance;
    private DaoSession mDaoSession;//greendao 操作类
    private DaoMaster daoMaster;//greendao 数据源

    /***
     * 获取单例
     *
     * @return
     */
    public static DatabaseManager getInstance() {
        // Lazy singleton. The first call only builds the object; the database itself is opened by
        // initialize(Context).
        if (sInstance == null) {
            sInstance = new DatabaseManager();
        }
        return sInstance;
    }

    private DatabaseManager() {

    }

    /***
     * 获取操作对象
     *
     * @return
     */
    public DaoSession getDaoSession() {
        // daoMaster is set only in initialize(Context), so that must run before the first call
        // here.
        if (mDaoSession == null) {
            mDaoSession = daoMaster.newSession();
        }
        return mDaoSession;
    }

    /***
     * 初始化数据库配置
     *
     * @param context
     */
    public void initialize(Context context) {
        // Opens mifan.db for writing, creating it if needed. The master and session below are
        // bound to this database. A raised schema version keeps the stored tables and rows, as
        // OpenHelper does nothing on upgrade (DevOpenHelper would drop every table).
        final SQLiteDatabase db = new DaoMaster.OpenHelper(context, DATABASE_NAME) {
        }.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // Calling initialize again replaces mDaoSession. Helpers that already cached the old
        // session keep using it.
        mDaoSession = daoMaster.newSession();
    }
}
