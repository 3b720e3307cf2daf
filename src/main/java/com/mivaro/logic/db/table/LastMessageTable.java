/*
 * Keeps the latest message of each session in LastMessages, reusing the message column names from
 * MessageTable and adding sessionId. The wrappers here target that fixed table. The
 * sessionId-taking overloads inherited from MessageTable can still be called through this class,
 * but they address per-session message tables instead.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LastMessageTable extends MessageTable {
	
	public static final String TABLE_NAME = "LastMessages";
	
	public static final String SESSION_ID = "sessionId";
	
	/**
	 * UNIQUE(sessionId) ON CONFLICT IGNORE keeps one row per session, so an insert of a newer
	 * message for a session already present is silently skipped. Replacing the last message needs
	 * update, or a delete before the insert. Unlike the per-session tables, msgId here has no NOT
	 * NULL or UNIQUE rule.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ MSG_SEQ + " BIGINT ,"
			+ MSG_ID + " TEXT ,"
			+ MSG_BODY + " TEXT ,"
			+ MSG_TYPE + " INTEGER ,"
			+ SENDER_JID + " TEXT ,"
			+ SENDER_NICK + " TEXT ,"
			+ TIMESTAMP + " BIGINT ,"
			+ DIRECTION + " INTEGER ,"
			+ IS_BURN_MSG + " INTEGER ,"
			+ SRV_TYPE + " INTEGER ,"
			+ SRV_CODE + " TEXT ,"
			+ BUSINESS_CODE + " TEXT ,"
			+ HANDLING_STATUS + " INTEGER ,"
			+ AT_READ_COUNT + " INTEGER ,"
			+ FORWORD + " INTEGER ,"
			+ AT_IDS + " TEXT ,"
			+ FILE_IDS + " TEXT ,"
			+ SUBJECT + " TEXT ,"
			+ FOLDING + " INTEGER ,"
			+ SECURITY + " INTEGER ,"
			+ LOCAL_UPLOAD_PATH + " TEXT ,"
			+ MESSAGE + " TEXT ,"
			+ TOPIC_ID + " TEXT ,"
			+ TOPIC_NAME + " TEXT ,"
			+ MSG_FROM + " INTEGER ,"
			+ RECALL_TYPE + " INTEGER, "
			+ SESSION_ID + " TEXT ,"
			+ MSG_LEVEL + " INTEGER ,"
			+ "UNIQUE(" + SESSION_ID + ") ON CONFLICT IGNORE"
			+ ");";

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
