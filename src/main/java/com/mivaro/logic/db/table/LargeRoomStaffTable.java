/*
 * Keeps staff records for large rooms in the LargeRoomStaffs table, one row per jid, and provides
 * static wrappers plus an existence check over a given SQLiteDatabase. Static members are bound by
 * the class named at the call, so code that names LargeRoomStaffTable reaches LargeRoomStaffs
 * whatever StaffTable declares. The schema and jid index strings are run before the wrappers are
 * used.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LargeRoomStaffTable extends StaffTable {

	public static final String TABLE_NAME = "LargeRoomStaffs";
	
	public static final String LARGE_ROOM_TABLE_JID_INDEX = "largeRoomStaffsJidIndex";

	/**
	 * Columns are written as literals here, not constants. version and fullVersion default to -1
	 * when not supplied, and an insert with a duplicate jid is ignored, keeping the first row.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
		+ "companyCode TEXT ,"
		+ "companyName TEXT ,"
		+ "jid TEXT ,"
		+ "name TEXT ,"
		+ "sex INTEGER ,"
		+ "employeeCode TEXT ,"
		+ "groupId TEXT ,"
		+ "friendGroupId TEXT ,"
		+ "compareKey TEXT ,"
		+ "portraitId TEXT ,"
		+ "signature TEXT ,"
		+ "area TEXT ,"
		+ "department TEXT ,"
		+ "email TEXT ,"
		+ "businessPhone TEXT ,"
		+ "personalPhone TEXT ,"
		+ "extensionPhone TEXT ,"
		+ "job TEXT ,"
		+ "office TEXT ,"
		+ "nick TEXT ,"
		+ "compareGroupKey TEXT ,"
		+ "leaderName TEXT ,"
		+ "leaderId TEXT ,"
		+ "leaderJid TEXT ,"
		+ "employeeStatus INTEGER ,"
		+ "version BIGINT DEFAULT -1 ,"
		+ "fullVersion BIGINT DEFAULT -1 ,"
		+ "authType INTEGER ,"
		+ "shopName TEXT ,"
		+ "labelObjectId TEXT ,"
		+ "firstChars TEXT ,"
		+ "honorLevel INTEGER ,"
		+ "userMedalId TEXT , "
		+ "UNIQUE(jid) ON CONFLICT IGNORE"
		+ ");";

	public static final String CREATE_JID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + LARGE_ROOM_TABLE_JID_INDEX + " ON " + TABLE_NAME + " (jid);";

	public static long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
		return db.insert(TABLE_NAME, nullColumnHack, values);
	}

	public static Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Returns true when at least one row has the given jid, and the finally block closes the
	 * cursor on both return paths. String.valueOf turns a null jid into the text "null", so a null
	 * jid matches only rows whose jid is that text.
	 */
	public static boolean exist(SQLiteDatabase db, String jid) {
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, "jid=?", new String[] { String.valueOf(jid) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return false;
	}

	public static int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public static int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}

}
