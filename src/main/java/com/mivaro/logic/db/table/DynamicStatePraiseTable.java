/*
 * Holds the schema of the DynamicStatePraises table, where each row holds a jid and nick linked to
 * a stateId. Static wrappers run insert, query, update and delete against it through a
 * caller-supplied SQLiteDatabase.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DynamicStatePraiseTable implements BaseColumns {

	public static final String TABLE_NAME = "DynamicStatePraises";

	public static final String STATE_ID = "stateId";
	public static final String JID = "jid";
	public static final String NICK = "nick";

	/**
	 * No uniqueness is declared on stateId plus jid, so inserting the same pair twice yields two
	 * rows, and any deduplication has to happen before insert.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
		+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
		+ STATE_ID + " BIGINT ,"
		+ JID + " TEXT ,"
		+ NICK + " TEXT"
		+ ");";

	public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
		return db.insert(TABLE_NAME, nullColumnHack, values);
	}

	public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Returns the number of rows changed; 0 means the where clause matched nothing.
	 */
	public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public static final int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}

}
