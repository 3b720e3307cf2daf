/*
 * Defines a SQLite table that maps a TEXT roleId to a TEXT roleName, with static helpers that pass
 * their arguments to SQLiteDatabase using TABLE_NAME. CREATE_TABLE_SQL must be executed before the
 * helpers are used, and IF NOT EXISTS makes running it again harmless.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class WorkbenchRoleTable implements BaseColumns {
	public static final String TABLE_NAME = "WorkbenchRoleTable";

	public static final String ROLE_ID = "roleId";
	public static final String ROLE_NAME = "roleName";

	/**
	 * 创建表
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ ROLE_ID
			+ " TEXT "// roleId
			+ ","
			+ ROLE_NAME
			+ " TEXT "// roleName
			+ ","
			+ "UNIQUE("+ROLE_ID+") ON CONFLICT IGNORE"
			+ ");";

	public static final int delete(SQLiteDatabase db, String selection,
			String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Because roleId is UNIQUE with ON CONFLICT IGNORE, inserting a roleId that is already stored
	 * leaves the existing row and its roleName unchanged. To rename a role, call update instead.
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
