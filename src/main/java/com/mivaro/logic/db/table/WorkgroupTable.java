/*
 * Defines a SQLite workgroup table holding workgroupId, channelId, name and welcome text. Its
 * static helpers pass delete, insert, query and update to SQLiteDatabase for TABLE_NAME. Run
 * CREATE_TABLE_SQL on the database before calling any helper.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class WorkgroupTable implements BaseColumns {

	public static final String TABLE_NAME = "Workgroup";

	public static final String WORKGROUP_ID = "workgroupId";
	public static final String CHANNEL_ID = "channelId";
	public static final String NAME = "name";
	public static final String WELCOME = "welcome";

	/**
	 * 创建表
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ WORKGROUP_ID
			+ " TEXT " + "," + CHANNEL_ID + " TEXT " + "," + NAME + " TEXT "
			+ "," + WELCOME + " TEXT " + "," + "UNIQUE("+WORKGROUP_ID+","+CHANNEL_ID+") ON CONFLICT IGNORE"+ ");";

	public static final int delete(SQLiteDatabase db, String selection,
			String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Uniqueness is on the pair of workgroupId and channelId, so one workgroupId may appear once
	 * per channel. A repeated pair is skipped and the first row's name and welcome stay as they
	 * were. SQLite treats NULLs as distinct, so rows with a null channelId are never merged.
	 */
	public static final long insert(SQLiteDatabase db, String nullColumnHack,
			ContentValues values) {
		return db.insert(TABLE_NAME, nullColumnHack, values);
	}

	public static final Cursor query(SQLiteDatabase db, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public static final int update(SQLiteDatabase db, ContentValues values,
			String whereClause, String[] whereArgs) {
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}
}
