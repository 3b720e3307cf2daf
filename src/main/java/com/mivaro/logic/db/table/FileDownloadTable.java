/*
 * Records downloaded files in the FileDownloads table, mapping a fileId and size to the name and
 * local path where the file was saved, with static wrappers that run SQL operations on that table.
 * Both CREATE_TABLE_SQL and CREATE_FILE_ID_INDEX_SQL must be executed, table first, because the
 * index refers to the table.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class FileDownloadTable implements BaseColumns {

    public static final String TABLE_NAME = "FileDownloads";

    public static final String FILE_ID = "fileId";
    public static final String FILE_SIZE = "fileSize";
    public static final String FILE_NAME = "fileName";
    public static final String LOCAL_PATH = "localPath";
    /**
     * This is the name of the index, not a column.
     */
    public static final String FILE_ID_INDEX = "fileIdIndex";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
        + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + FILE_ID + " TEXT ,"
        + FILE_SIZE + " BIGINT ,"
        + FILE_NAME + " TEXT ,"
        + LOCAL_PATH + " TEXT"
        + ");";

    /**
     * The index lets selections on fileId avoid a full scan. It does not enforce uniqueness, so
     * one fileId may have several rows.
     */
    public static final String CREATE_FILE_ID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + FILE_ID_INDEX + " ON " + TABLE_NAME + " (" + FILE_ID + ");";

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
        String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    public static final int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }

}
