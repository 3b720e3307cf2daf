/*
 * Stores the emoji packet catalogue in EmojiPacketTable, one row per emojiPacketId, and exposes
 * static insert, query, update and delete wrappers over a passed-in SQLiteDatabase. Duplicate
 * packet ids are ignored on insert, so new data for a known packet reaches the table only through
 * update.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class EmojiPacketTable implements BaseColumns {
	
	public static final String TABLE_NAME = "EmojiPacketTable";
	
	public static final String EMOJI_PACKET_ID = "emojiPacketId";
	public static final String COVER_ID = "coverId";
	public static final String COVER_NAME = "coverName";
	public static final String NAME = "name";
	public static final String BACKGROUND_ID = "backgroundId";
	public static final String BACKGROUND_NAME = "backgroundName";
	public static final String DIAGRAM_ID = "diagramId";
	public static final String DIAGRAM_NAME = "diagramName";
	/**
	 * The constant is named INSTRUCTION but its column is introduction, so handwritten SQL must
	 * use introduction.
	 */
	public static final String INSTRUCTION = "introduction";
	public static final String DESCRIPTION = "description";
	public static final String EMOJIS = "emojis";
	public static final String EMOJIS_NEED_DOWNLOAD = "emojisNeedDownload";
	
	/**
	 * UNIQUE(emojiPacketId) ON CONFLICT IGNORE makes an insert with an existing packet id add
	 * nothing and leave the stored row as it was. SQLite does not treat rows with a NULL
	 * emojiPacketId as equal, so several of them may coexist.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ EMOJI_PACKET_ID + " TEXT ,"
			+ COVER_ID + " TEXT ,"
			+ COVER_NAME + " TEXT ,"
			+ NAME + " TEXT ,"
			+ BACKGROUND_ID + " TEXT ,"
			+ BACKGROUND_NAME + " TEXT ,"
			+ DIAGRAM_ID + " TEXT ,"
			+ DIAGRAM_NAME + " TEXT ,"
			+ INSTRUCTION + " TEXT ,"
			+ DESCRIPTION + " TEXT ,"
			+ EMOJIS + " TEXT ,"
			+ EMOJIS_NEED_DOWNLOAD + " TEXT ,"
			+ "UNIQUE(" + EMOJI_PACKET_ID + ") ON CONFLICT IGNORE"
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
