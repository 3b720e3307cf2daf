package com.mivaro.logreporting.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version is fixed at 1. onCreate builds the log table through execSafely, and onUpgrade
 * does nothing.
 */
public class ToReportLogDbHelper extends SQLiteOpenHelper {
    public static final String TAG = ToReportLogDbHelper.class.getSimpleName();

    public ToReportLogDbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    /**
     * Returns false instead of throwing when the statement raises SQLException, so a failed CREATE
     * TABLE leaves onCreate without an error.
     */
    public static final boolean execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execSafely(db, ToReportLogTable.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
