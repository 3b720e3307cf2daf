/*
 * Owns the SQLite file behind the statistics key-value settings and the pending-upload rows. On
 * first creation it builds both tables. If a legacy SharedPreferences file exists, it then hands
 * that file's contents to SharedPrefsMigrator on the HTTP pool. Upgrades from version 1 empty both
 * tables.
 */
package com.mivaro.statistics.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.executor.ThreadPools;
import com.mivaro.statistics.tools.CloudyLogger;

import java.io.File;

/**
 * StatisticsDatabase<br>
 * 用来当SharedPreferences用，存储各种统计所需要的信息、配置等key-value值，以及待发送的数据<br>
 */

public final class CloudytraceDbHelper extends SQLiteOpenHelper {

    public Context context;

    /* 创建数据库 */
    public CloudytraceDbHelper(Context context) {
        // 数据库名称,版本
        super(context, "statistic_cloudytrace.db", null, 2);
        this.context = context;
    }


    /**
     * <p>
     * 第一次创建数据库的时候调用<br>
     * </P>
     */

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建KeyValue表
        db.execSQL("create table key_value (_id INTEGER primary key autoincrement,key text unique not null,value text)");
        //创建数据表
        db.execSQL("create table remain_data (_id INTEGER primary key autoincrement,dataType text,value text)");
        db.execSQL("drop index if exists key_index");
        // This is the key lookup index; dropping any existing index of the same name first lets
        // the create succeed.
        db.execSQL("create unique index key_index on key_value(key)");

        // SQLiteOpenHelper stores the new version only after onCreate returns, so on a fresh
        // database the version is still 0 here.
        if (db.getVersion() == 0) {
            // 将旧版本SharedPreferences中的数据迁移到数据库
            try {
                // Builds the path of the legacy preferences XML in the app's shared_prefs
                // directory, which sits beside the files directory.
                String s = context.getFilesDir().getParent() + "/shared_prefs/";
                final File file = new File(s + CloudytraceStatisticsProcessor.class.getCanonicalName() + ".xml");
                if (!file.exists()) {
                    CloudyLogger.verbose("StatisticDatabaseHelper:没有旧版本SharedPreferences 直接返回");
                    return;
                }
                final SharedPreferences preferences = context.getSharedPreferences(CloudytraceStatisticsProcessor.class
                        .getCanonicalName(), Context.MODE_PRIVATE);
                // Migration runs on another thread using this db handle, so onCreate returns
                // before the rows are copied.
                ThreadPools.getHttpPool().execute(new SharedPrefsMigrator(this, preferences, db, file));
            } catch (Exception e) {
                CloudyLogger.error("第一次创建数据库，读入SharedPreferences出错！");
            }
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = oldVersion;
        // Example: going from version 1 to 2 empties both tables and sets version to 2. If a
        // delete throws, version stays 1 and the check below throws IllegalStateException.
        if (oldVersion < 2) {
            try {
                db.execSQL("DELETE FROM key_value");
                db.execSQL("DELETE FROM remain_data");
                version = 2;
            } catch (Exception e) {
                CloudyLogger.error("升级数据库，删除余留无效数据失败!");
            }
        }
        if (version != newVersion) {
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }
    }

    /**
     * 安静关闭Cursor
     *
     * @param closeable closeable
     */
    public static final void closeQuietly(Cursor closeable) {
        // Accepts null, and any exception from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

}
