/*
 * Describes an AtMe table that pairs a sessionId with a messageId, and forwards delete, insert,
 * query and update on it to the SQLiteDatabase passed in. CREATE_TABLE_SQL must have been executed
 * first.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class AtMeTable implements BaseColumns {
    public static final String TABLE_NAME = "AtMe";
    public static final String SESSION_ID = "sessionId";
    public static final String MESSAGE_ID = "messageId";

    /**
     * The pair of sessionId and messageId is unique, so recording the same message in the same
     * session twice keeps one row. The same messageId under a different sessionId is still a
     * separate row.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            SESSION_ID + " TEXT ," +
            MESSAGE_ID + " INTEGER ," +
            "UNIQUE(" + SESSION_ID + "," + MESSAGE_ID + ") ON CONFLICT IGNORE);";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    /**
     * The returned Cursor belongs to the caller, who must close it after reading.
     */
    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
