/*
 * Defines a DuuFile table that records files per session with a name, size, type and local path.
 * Static delete, insert, query and update helpers forward to a SQLiteDatabase supplied by the
 * caller after CREATE_TABLE_SQL has run.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DuuFileTable implements BaseColumns {
    public static final String TABLE_NAME = "DuuFile";
    public static final String SESSION_ID = "sessionId";
    public static final String NAME = "name";
    /**
     * The column is stored as "Id". SQLite column names ignore case, so no other column here can
     * be named "id", but this one is distinct from "_id".
     */
    public static final String ID = "Id";
    public static final String SIZE = "size";
    public static final String TYPE = "type";
    public static final String LOCAL_PATH = "localPath";

    /**
     * A second insert for the same sessionId and Id is ignored, leaving the earlier size and
     * localPath in place.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            SESSION_ID + " TEXT ," +
            NAME + " TEXT ," +
            ID + " TEXT ," +
            SIZE + " BIGINT ," +
            TYPE + " INTEGER ," +
            LOCAL_PATH + " TEXT ," +
            "UNIQUE(" + SESSION_ID + "," + ID + ") ON CONFLICT IGNORE);";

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
