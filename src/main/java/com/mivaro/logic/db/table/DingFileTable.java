/*
 * Defines a DingFile table listing files per session with a name, size, type and local path.
 * Delete, insert, query and update on it are forwarded to a caller's SQLiteDatabase after
 * CREATE_TABLE_SQL has set the table up.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DingFileTable implements BaseColumns {
    public static final String TABLE_NAME = "DingFile";
    public static final String SESSION_ID = "sessionId";
    public static final String NAME = "name";
    /**
     * The column name is "Id", which is distinct from the "_id" primary key supplied by
     * BaseColumns.
     */
    public static final String ID = "Id";
    public static final String SIZE = "size";
    public static final String TYPE = "type";
    public static final String LOCAL_PATH = "localPath";

    /**
     * The pair of sessionId and Id is unique, with conflicts ignored. Re-inserting a file already
     * listed for a session therefore does not refresh its localPath; changing that needs update.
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
