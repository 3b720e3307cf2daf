/*
 * Defines a SQLite table with an auto-increment _id, a TEXT id column and an INTEGER type column,
 * plus static helpers for it. Callers run CREATE_TABLE_SQL on an open database first. After that,
 * delete, insert, query and update pass their arguments to the SQLiteDatabase method of the same
 * name, with TABLE_NAME filled in.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 表的详细结构为:
 * 		<td>_id</td>     int  主键,自动增加
 *      <td>id</td>         String    some id
 *      <td>type</td>       int
 *
 */
public class WorkbenchPopularTable implements BaseColumns {

	public static final String TABLE_NAME = "WorkbenchPopularTable";

	public static final String ID = "id";
	public static final String TYPE = "type";

	/**
	 * 创建表
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ ID
			+ " TEXT "// ID
			+ ","
			+ TYPE
			+ " INTEGER "// Type
			+ ");";

	public static final int delete(SQLiteDatabase db, String selection,
			String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Returns the new row id, or -1 on failure. Nothing is unique except _id, so inserting the
	 * same id and type twice stores two separate rows.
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
