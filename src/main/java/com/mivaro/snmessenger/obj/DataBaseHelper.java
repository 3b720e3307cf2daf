/*
 * Opens, creates and upgrades the app's SQLite database through ORMLite, with a single shared
 * helper held in a static field and returned by getHelper. onCreate creates a fixed list of entity
 * tables. onUpgrade brings an older file up to version 12 by falling through a chain of cases that
 * add columns or rebuild tables. Many columns are added not only to fixed tables but to every
 * table whose name matches a prefix such as session_ or messagestatus_, found through
 * getAllTableNameLike. getDataDao caches one RuntimeExceptionDao per entity class. Most migration
 * errors are logged and swallowed, so the upgrade carries on.
 */
package com.mivaro.snmessenger.obj;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;

import java.sql.SQLException;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private final String TAG = DataBaseHelper.class.getSimpleName();

    /**
     * onUpgrade's switch has cases up to 12. Raising this number without adding a matching case
     * means the new version gets no migration step.
     */
    private static final int DATABASE_VERSION = 12;

    /**
     * Filled lazily by getDataDao and keyed by entity class, so each class is looked up from
     * ORMLite at most once per helper.
     */
    private final HashMap<Class<?>, RuntimeExceptionDao<?, Integer>> runtimeDaos =
            new HashMap<Class<?>, RuntimeExceptionDao<?, Integer>>();

    private static DataBaseHelper sSingleton = null;

    /**
     * The file name includes the engine's data file suffix, so a different suffix opens a separate
     * database file.
     */
    private static final String DATABASE_NAME = "com.mivaro.snmessenger_2" + IMConstants.DATA_FILE_SUFFIX + ".db";

    public DataBaseHelper(Context context) {
        // ORMLite reads its table configuration from the raw resource passed as the last argument.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Synchronized so two threads cannot both create a helper. Only the context from the first
     * call is used; later contexts are ignored.
     */
    public static synchronized DataBaseHelper getHelper(Context context) {
        if (sSingleton == null)
            sSingleton = new DataBaseHelper(context);
        return sSingleton;
    }

    @SuppressWarnings("unchecked")
    public <T> RuntimeExceptionDao<T, Integer> getDataDao(Class<T> showClass) {
        @SuppressWarnings({ "unchecked" })
        RuntimeExceptionDao<T, Integer> showDetailDao = (RuntimeExceptionDao<T, Integer>) runtimeDaos.get(showClass);
        if (showDetailDao == null) {
            showDetailDao = getRuntimeExceptionDao(showClass);
            runtimeDaos.put(showClass, showDetailDao);
        }
        return showDetailDao;
    }

    // Table In Database. 加入类到列表

    private final Class<?>[] tables = new Class[] { MessageData.class, MeetingData.class, EmployeeData.class,
            SnCloudDiskCache2LocalData.class, Topic.class, QueuedServerRequestOfMessageHistory.class,
            MessageStatusData.class ,SessionPropertyData.class};

    /**
     * Each class in tables gets its table, and createTableIfNotExists skips any table that already
     * exists.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0, ConnectionSource connectionSource) {
        try {
            LogX.d(TAG, "====onCreate ");
            for (Class<?> clazz : tables) {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            LogX.e(DataBaseHelper.class.getName(), "onCreate() ---- " + e.toString(), e);
            // Failure is rethrown unchecked, so a partly created database makes opening fail
            // instead of carrying on.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("resource")
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Cursor cursor;
        // Example: upgrading from 9 starts the switch at case 10 and runs cases 10, 11 and 12 in
        // order; upgrading from 1 runs every case from 2 on.
        LogX.i(TAG, String.format("upgrade database from %d to %d ", oldVersion, newVersion));
        // Each step falls through to the following ones so that all later migrations run as well.
        switch (oldVersion + 1) {
            // Uses the execSQL helper, so a missing table is only logged and the table is still
            // recreated.
            case 2:
                execSQL(database, "drop table property_of_session_data");
                try {
                    TableUtils.createTable(connectionSource, SessionPropertyData.class);
                } catch (SQLException e) {
                    LogX.e(TAG, e);
                }

            case 3:
                final String sql_addArch = "alter table '%s' add column mArchSeq varchar";
                final String sql_addHidden = "alter table '%s' add column mHidden varchar";
                cursor = null;
                try {
                    // In LIKE the underscore matches any single character, so messagestatusdata
                    // also matches this pattern and gets both columns before it is dropped below.
                    // An error stops the rest of this block, including the recreate, but later
                    // cases still run.
                    cursor = getAllTableNameLike(database, "messagestatus_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                            database.execSQL(String.format(sql_addArch, tableName));
                            database.execSQL(String.format(sql_addHidden, tableName));
                        } while (cursor.moveToNext());
                    }
                    database.execSQL("drop table messagestatusdata");
                    TableUtils.createTable(connectionSource, MessageStatusData.class);
                } catch (SQLException e) {
                    LogX.e(TAG, e);
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            case 4:
                final String sql_addNotify = "alter table property_of_session_data add column mNotify int";
                // Goes through execSQL, so if the column already exists the error is only logged.
                execSQL(database, sql_addNotify);
            case 5:
                cursor = null;
                final String sql_addNoticeMessage = "alter table '%s' add column mNoticeTitle text";
                try {
                    // Shares one try with the session loop. If this alter throws, no session_
                    // table gets the column in this step.
                    database.execSQL(String.format(sql_addNoticeMessage, "messagedata"));
                    cursor = getAllTableNameLike(database, "session_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                            database.execSQL(String.format(sql_addNoticeMessage, tableName));
                        } while (cursor.moveToNext());
                    }
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            case 6:
                cursor = null;
                try {
                    cursor = getAllTableNameLike(database, "messagestatus_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                            DatabaseTableConfig<MessageStatusData> messageStatusTable =
                                    MessageStatusData.getTableConfig(tableName);
                            // Drops each matched table with a config built for its own name; the
                            // true argument makes ORMLite ignore errors from the drop.
                            // messagestatusdata also matches the pattern, and the next drop uses
                            // if exists so it does not fail when that table is already gone.
                            TableUtils.dropTable(connectionSource, messageStatusTable, true);
                        } while (cursor.moveToNext());
                    }
                    database.execSQL("drop table if exists messagestatusdata");
                    TableUtils.createTable(connectionSource, MessageStatusData.class);
                } catch (SQLException e) {
                    LogX.e(TAG, e);
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            case 7:
                final String sql_addRemotePath = "alter table meetingdata add column mRoomIconRemotePath text";
                execSQL(database, sql_addRemotePath);
            case 8:
                // Runs only for databases already at version 5 or later before this upgrade; older
                // ones got the column from case 5 in this same run. Each session table's stored
                // CREATE text is checked, and only tables lacking "mNoticeTitle text" are altered.
                // From 7, case 8 is the first step and this check runs; from 3, case 5 ran and
                // this block is skipped.
                if (oldVersion >= 5) {
                    String query_tables = "select name,sql from sqlite_master where type='table' and name like 'session_%'";
                    String sql_add_notice_title = "alter table '%s' add column mNoticeTitle text";
                    cursor = null;
                    try {
                        cursor = database.rawQuery(query_tables, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                String tableName = cursor.getString(0);
                                String tableSql = cursor.getString(1);
                                if (!tableSql.contains("mNoticeTitle text")) {
                                    database.execSQL(String.format(sql_add_notice_title, tableName));
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (android.database.SQLException e) {
                        LogX.e(TAG, e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            case 9:
                final String sql_addAtReadCount = "alter table '%s' add column mAtReadCount int";
                cursor = null;
                try {
                    // Same layout as case 5: messagedata first, then every session_ table, all in
                    // one try, so an error on messagedata skips the session tables.
                    database.execSQL(String.format(sql_addAtReadCount, "messagedata"));
                    cursor = getAllTableNameLike(database, "session_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                            database.execSQL(String.format(sql_addAtReadCount, tableName));
                        } while (cursor.moveToNext());
                    }
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            case 10:
                final String sql_addSrvType = "alter table '%s' add column mSrvType int";
                final String sql_addBusCode = "alter table '%s' add column mBusinessCode text";
                final String sql_addBusStatus = "alter table '%s' add column mBusinessStatus int";
                cursor = null;
                try {
                    // All three columns go to messagedata first and then to each session_ table.
                    // The first statement that throws ends the step, leaving the remaining columns
                    // unadded.
                    database.execSQL(String.format(sql_addSrvType, "messagedata"));
                    database.execSQL(String.format(sql_addBusCode, "messagedata"));
                    database.execSQL(String.format(sql_addBusStatus, "messagedata"));
                    cursor = getAllTableNameLike(database, "session_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                            database.execSQL(String.format(sql_addSrvType, tableName));
                            database.execSQL(String.format(sql_addBusCode, tableName));
                            database.execSQL(String.format(sql_addBusStatus, tableName));
                        } while (cursor.moveToNext());
                    }
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            case 11:
                final String sql_addSrvCode = "alter table '%s' add column mSrvCode text";
                final String sql_addForward = "alter table '%s' add column mForward boolean";
                cursor = null;
                try {
                    // Adds a text column and a boolean column, following the same
                    // messagedata-then-session order.
                    database.execSQL(String.format(sql_addSrvCode, "messagedata"));
                    database.execSQL(String.format(sql_addForward, "messagedata"));
                    cursor = getAllTableNameLike(database, "session_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                            database.execSQL(String.format(sql_addSrvCode, tableName));
                            database.execSQL(String.format(sql_addForward, tableName));
                        } while (cursor.moveToNext());
                    }
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            case 12:
                final String sql_addRecall = "alter table '%s' add column mRecall boolean";
                cursor = null;
                try {
                    // Adds a boolean mRecall column to messagedata and to each session_ table.
                    database.execSQL(String.format(sql_addRecall, "messagedata"));
                    cursor = getAllTableNameLike(database, "session_%");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String tableName = cursor.getString(0);
                             database.execSQL(String.format(sql_addRecall, tableName));
                        } while (cursor.moveToNext());
                    }
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Uses its own cursor and try block, so a failure in the session step does not
                // stop the messagestatus_ tables from getting their varchar mRecall column.
                Cursor messageRecallStatusCursor = null;
                final String sql_addRecallStatus = "alter table '%s' add column mRecall varchar";
                try {
                    messageRecallStatusCursor = getAllTableNameLike(database, "messagestatus_%");
                    if (messageRecallStatusCursor != null && messageRecallStatusCursor.moveToFirst()) {
                        do {
                            String tableName = messageRecallStatusCursor.getString(0);
                            database.execSQL(String.format(sql_addRecallStatus, tableName));
                        } while (messageRecallStatusCursor.moveToNext());
                    }
                } catch (android.database.SQLException e) {
                    LogX.e(TAG, e);
                } finally {
                    if (messageRecallStatusCursor != null) {
                        messageRecallStatusCursor.close();
                    }
                }
        }
    }

    /**
     * Inserts the pattern into a quoted LIKE clause, so % and _ act as wildcards. The caller owns
     * the returned cursor and must close it, as every caller in onUpgrade does in finally.
     */
    public static Cursor getAllTableNameLike(SQLiteDatabase database, String tableRegular) {
        String query_tables = String.format("select name from sqlite_master where type='table' and name like '%s'",
                tableRegular);
        return database.rawQuery(query_tables, null);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Logs the error and returns false when SQLite rejects the statement, instead of throwing.
     * onUpgrade ignores the returned value.
     */
    public boolean execSQL(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
            return true;
        } catch (android.database.SQLException e) {
            LogX.e(TAG, e);
            return false;
        }
    }
}
