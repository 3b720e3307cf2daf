/*
 * Reads, adds and deletes click-log rows in the ToReportLog table, always through the database
 * currently held by DatabaseManager. Writes run in one transaction that first prunes old rows once
 * the table reaches 5000 rows. Reads return every row in ascending time order, and both empty
 * results and query errors come back as null rather than as an empty list.
 */
package com.mivaro.logreporting.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logreporting.db.model.ToReportLogBean;

import java.util.ArrayList;
import java.util.Locale;

public class ToReportLogStorage {
    public static final String TAG = ToReportLogStorage.class.getSimpleName();

    /**
     * Returns null, not an empty list, for a null or empty cursor, so callers must check for null.
     */
    public static ArrayList<ToReportLogBean> readLogs(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<ToReportLogBean> list = new ArrayList<>();

            int logTypeIndex = cursor.getColumnIndex(ToReportLogTable.LOG_TYPE);
            int timeIndex = cursor.getColumnIndex(ToReportLogTable.TIME);
            int contentIndex = cursor.getColumnIndex(ToReportLogTable.CONTENT);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ToReportLogBean bean = new ToReportLogBean();
                bean.setLogType(cursor.getInt(logTypeIndex));
                bean.setTime(cursor.getLong(timeIndex));
                bean.setContent(cursor.getString(contentIndex));

                list.add(bean);
            }
            return list;
        }
        return null;
    }

    public static void addToReportLogs(ArrayList<ToReportLogBean> toReportLogs) {
        if (toReportLogs == null || toReportLogs.size() <= 0) {
            return;
        }

        // Throws a RuntimeException if DatabaseManager.openDatabase has not been called.
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            // 数据达到5000条时，删除最早的1000条数据
            int count = getCountImpl();
            // At 5000 or more rows, the oldest 1000 time values are selected and every row
            // matching any of those times is deleted. When times repeat, more than 1000 rows can
            // go. For example, 5000 rows become about 4000 before the new ones are inserted.
            if (count >= 5000) {
                ToReportLogTable.delete(database, ToReportLogTable.TIME + " in " + "(" + "SELECT" + " "
                        + ToReportLogTable.TIME + " FROM " + ToReportLogTable.TABLE_NAME + " order by "
                        + ToReportLogTable.TIME + " limit " + 1000 + ")", null);
            }

            for (ToReportLogBean log : toReportLogs) {
                ContentValues values = ToReportLogConverter.toContentValues(log);
                ToReportLogTable.insert(database, null, values);
            }

            // Without this call, endTransaction rolls back both the pruning and the inserts. That
            // is the outcome when an SQLiteException is caught.
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogX.e(TAG, e);
        } finally {
            database.endTransaction();
        }
    }

    public static ArrayList<ToReportLogBean> queryLogs(SQLiteDatabase db) {
        // Selects all columns, oldest first. uploadLogs depends on this order to turn a batch's
        // first and last times into a delete range. The cursor is closed automatically.
        try (Cursor cursor = ToReportLogTable.query(db,
                null,
                null,
                null,
                null,
                null,
                ToReportLogTable.TIME + " ASC")) {
            return readLogs(cursor);
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
        }

        return null;
    }

    public static int deleteToReportLogsByTime(long beginTime, long endTime, int logType) {
        // Non-positive bounds skip the delete and return 0. Both bounds are inclusive.
        if (beginTime > 0 && endTime > 0) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            try {
                return ToReportLogTable.delete(database,
                        String.format(Locale.ROOT, "time>=%d and time <= %d and logType = %d", beginTime, endTime, logType),
                        null);
            } catch (SQLiteException e) {
                LogX.e(TAG, e);
            }
        }

        return 0;
    }

    public static ArrayList<ToReportLogBean> getToReportLogs() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return queryLogs(db);
    }

    /**
     * Counts non-null _ID values, which equals the row count because _ID is the primary key. It is
     * called inside the transaction of addToReportLogs, on the same shared database.
     */
    private static int getCountImpl() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        String sql = String.format("SELECT COUNT(%s) FROM %s ", ToReportLogTable._ID, ToReportLogTable.TABLE_NAME);
        try (Cursor cur = db.rawQuery(sql, null)) {
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    return cur.getInt(0);
                }
            }
            return 0;
        }
    }
}
