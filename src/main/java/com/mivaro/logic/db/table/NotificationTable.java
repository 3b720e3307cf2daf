/*
 * Stores notifications in the Notifications table, one row per notificationId, with the related
 * status, comment, sender and picture fields. It wraps SQLiteDatabase insert, query, update and
 * delete for that table. CREATE_TABLE_SQL is executed before the wrappers are used, and the column
 * constants serve as keys in ContentValues and selections.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class NotificationTable implements BaseColumns {

	public static final String TABLE_NAME = "Notifications";

	public static final String NOTIFICATION_ID = "notificationId";
	public static final String STATUS_ID = "statusId";
	public static final String STATUS_UID = "statusUid";
	public static final String COMMENT_ID = "commentId";
	public static final String CONTENT = "content";
	public static final String COMMENT = "comment";
	public static final String TYPE = "type";
	public static final String STATUS_TYPE = "statusType";
	public static final String INFO = "info";
	public static final String UID = "uid";
	public static final String NICK = "nick";
	public static final String FROM_JID = "fromJid";
	public static final String FROM_NICK = "fromNick";
	public static final String CREATE_TIME = "createTime";
	public static final String PICTURE_ID = "pictureId";
	public static final String PICTURE_SIZE = "pictureSize";
	public static final String DELETED = "deleted";

	/**
	 * UNIQUE(notificationId) ON CONFLICT IGNORE means a notification inserted twice is stored
	 * once, keeping the first copy, so changes to a stored notification must use update. NULL
	 * notificationId values do not collide.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," 
			+ NOTIFICATION_ID + " BIGINT ," 
			+ STATUS_ID + " BIGINT ," 
			+ STATUS_UID + " TEXT ," 
			+ COMMENT_ID + " BIGINT ,"
			+ CONTENT + " TEXT ,"
			+ COMMENT + " TEXT ,"
			+ TYPE + " INTEGER ,"
			+ STATUS_TYPE + " INTEGER ,"
			+ INFO + " TEXT ,"
			+ UID + " TEXT ,"
			+ NICK + " TEXT ,"
			+ FROM_JID + " TEXT ,"
			+ FROM_NICK + " TEXT ,"
			+ CREATE_TIME + " BIGINT ,"
			+ PICTURE_ID + " TEXT ,"
			+ PICTURE_SIZE + " BIGINT ,"
			+ DELETED + " INTEGER ,"
			+ "UNIQUE(" + NOTIFICATION_ID + ") ON CONFLICT IGNORE" 
			+ ");";
	
	public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
		return db.insert(TABLE_NAME, nullColumnHack, values);
	}

	/**
	 * The caller owns the returned Cursor and has to close it after reading.
	 */
	public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	/**
	 * A null whereClause clears the whole table; the return value counts the removed rows.
	 */
	public static final int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}
}
