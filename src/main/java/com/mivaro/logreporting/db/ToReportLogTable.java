package com.mivaro.logreporting.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns supplies the _ID column name. The static helpers only pass TABLE_NAME
 * through to SQLiteDatabase, so callers write where clauses and values without naming the table.
 */
public class ToReportLogTable implements BaseColumns {
    public static final String TABLE_NAME = "ToReportLog";
    public static final String LOG_TYPE = "logType";
    public static final String TIME = "time";
    public static final String CONTENT = "content";

    /**
     * A LONG declared type gets NUMERIC affinity in SQLite, so millisecond times are stored as
     * integers. The IF NOT EXISTS clause makes re-running the statement harmless.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    LOG_TYPE + " INTEGER" + " ," +
                    TIME + " LONG" + " ," +
                    CONTENT + " TEXT" +
                    " );";

    /**
     * Returns the number of rows deleted. A null whereClause deletes every row.
     */
    public static final int delete(SQLiteDatabase database, String whereClause, String[] whereArgs) {
        return database.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public static void execSQL(SQLiteDatabase database, String sql) throws SQLException {
        database.execSQL(sql);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public static final long insert(SQLiteDatabase database, String nullColumnHack, ContentValues values) {
        return database.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static final int update(SQLiteDatabase database, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
