/*
 * Holds the one SQLiteOpenHelper for the statistics database, created by init from a Context and
 * handed out by getInstance, which returns null until init has run. The bizdata table is created
 * on first open at schema version 1, and onUpgrade only logs.
 */
package com.mivaro.sastatistics.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.sastatistics.tools.StatisticsLogger;

/**
 * 数据库工具类
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * 实例
     */
    public static volatile DbOpenHelper instance;

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "com.mivaro.sastatistics.db";

    /**
     * TAG
     */
    public static String TAG = "DbOpenHelper";

    public DbOpenHelper(Context context) {
        // Version 1 with the default cursor factory; raising the version would call onUpgrade,
        // which changes no table.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * 获取实例，未初始化时为null
     *
     * @return 实例
     */
    public static DbOpenHelper getInstance() {
        return instance;
    }

    /**
     * 创建数据库表
     *
     * @param db 数据库对象
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE Table bizdata(logId integer primary key autoincrement, "
                + "logType integer, "
                + "logUploadStatus integer, "
                + "logBizContent varchar(9999), "
                + "logSysContent varchar(9999))");
        StatisticsLogger.info(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StatisticsLogger.info(TAG, "onUpgrade");
    }

    /**
     * 初始化数据库表
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Double-checked locking on the volatile field creates the helper once; later calls with
        // another Context are ignored.
        if (instance == null) {
            synchronized (DbOpenHelper.class) {
                if (instance == null) {
                    instance = new DbOpenHelper(context);
                }
            }
        }
    }
}
