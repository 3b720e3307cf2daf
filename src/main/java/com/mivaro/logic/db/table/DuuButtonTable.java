/*
 * Defines a DuuButton table of named buttons per session, each with a pressName and an integer
 * value. Delete, insert, query and update on it are forwarded to a caller's SQLiteDatabase, and
 * CREATE_TABLE_SQL must be executed first.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DuuButtonTable implements BaseColumns {
    public static final String TABLE_NAME = "DuuButton";
    public static final String SESSION_ID = "sessionId";
    public static final String NAME = "name";
    public static final String PRESS_NAME = "pressName";
    public static final String VALUE = "value";

    /**
     * No unique constraint is declared, so inserting the same buttons for a session again adds
     * duplicate rows. Replacing a session's buttons needs a delete by sessionId before the
     * inserts.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            SESSION_ID + " TEXT ," +
            NAME + " TEXT ," +
            PRESS_NAME + " TEXT ," +
            VALUE + " INTEGER" +
            ");";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
