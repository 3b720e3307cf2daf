/*
 * Declares the SQLite schema for media rows tied to a state record by stateId, and wraps the
 * SQLiteDatabase insert, query, update and delete calls with the table name fixed to
 * DynamicStateMedia. CREATE_TABLE_SQL must have been executed before any wrapper is used. Each
 * wrapper forwards its arguments unchanged, so ContentValues keys and selection strings should use
 * the column constants declared here.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DynamicStateMediaTable implements BaseColumns {

	public static final String TABLE_NAME = "DynamicStateMedia";
	
	public static final String STATE_ID = "stateId";
	public static final String FILE_ID = "fileId";
	public static final String FILE_SIZE = "fileSize";
	public static final String FILE_TYPE = "fileType";
	public static final String FILE_UPLOAD_PATH = "fileUploadPath";
	public static final String PIC_WIDTH = "picWidth";
	public static final String PIC_HEIGHT = "picHeight";
	
	/**
	 * Only _ID is a key, so inserting the same stateId and fileId twice stores two rows.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
		+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
		+ STATE_ID + " BIGINT ,"
		+ FILE_ID + " TEXT ,"
		+ FILE_SIZE + " BIGINT ,"
		+ FILE_TYPE + " INTEGER ,"
		+ FILE_UPLOAD_PATH + " TEXT ,"
		+ PIC_WIDTH + " INTEGER ,"
		+ PIC_HEIGHT + " INTEGER"
		+ ");";

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
	 */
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
