/*
 * Keeps one process-wide SQLite helper for the SPEECH.DB database. It is built lazily with
 * double-checked locking, and write-ahead logging is turned off. On first creation it adds the
 * speech parameter, cache and invoke tables. On a version upgrade it drops those three tables,
 * recreates them and deletes the app's files directory, so cached data does not survive a schema
 * change. SQL errors in either path are only logged.
 */
package com.mivaro.aivoice.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.aivoice.database.bean.CacheInfo;
import com.mivaro.aivoice.database.bean.InvokeInfo;
import com.mivaro.aivoice.database.bean.SpeechParamsInfo;
import com.mivaro.aivoice.util.FileUtils;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mivaro.ormlite.support.ConnectionSource;
import com.mivaro.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

public class DataBaseOpenHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = DataBaseOpenHelper.class.getSimpleName();
    public static final String DATABASE_PATH = "SPEECH.DB";
    /**
     * Raising this number makes existing installs run onUpgrade, which wipes the three tables and
     * the files directory.
     */
    public static final int DATABASE_VERSION = 2;
    public static volatile DataBaseOpenHelper instance;
    /**
     * Static, and overwritten by each constructor call; onUpgrade reads it to find the files
     * directory.
     */
    public static Context mContext;

    public DataBaseOpenHelper(Context context) {
        super(context, DATABASE_PATH, null, DATABASE_VERSION);
        mContext = context;
        Logger.debug(TAG, "DataBaseOpenHelper -> ");
    }

    /**
     * The context is used only on the first call; later calls return the existing helper whatever
     * context they pass.
     */
    public static DataBaseOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataBaseOpenHelper.class) {
                if (instance == null) {
                    Logger.debug(TAG, "DataBaseOpenHelper getInstance-> ");
                    DataBaseOpenHelper helper = new DataBaseOpenHelper(context);
                    helper.setWriteAheadLoggingEnabled(false);
                    instance = helper;
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Logger.debug(TAG, "onCreate -> ");
        try {
            TableUtils.createTableIfNotExists(connectionSource, SpeechParamsInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CacheInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InvokeInfo.class);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("onCreate -> ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.debug(TAG, "onUpgrade -> oldVersion = " + oldVersion + "; newVersion = " + newVersion);
        // If any drop throws, the catch skips both the recreate and the file deletion.
        try {
            // 删除表
            TableUtils.dropTable(connectionSource, SpeechParamsInfo.class, false);
            TableUtils.dropTable(connectionSource, CacheInfo.class, false);
            TableUtils.dropTable(connectionSource, InvokeInfo.class, false);

            // 再创建
            onCreate(database, connectionSource);

            // 删除应用文件目录
            String filesDirPath = mContext.getFilesDir().getAbsolutePath();
            File filesDir = new File(filesDirPath);
            if (filesDir.exists()) {
                FileUtils.deleteRecursively(new File(mContext.getFilesDir().getAbsolutePath()));
            }
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("onUpgrade -> ").append(e.getMessage()).toString());
        }
    }
}
