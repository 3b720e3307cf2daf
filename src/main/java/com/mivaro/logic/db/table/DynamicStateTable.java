/*
 * Defines the DynamicStates table, one row per state record with its text, counters, location,
 * forum and topic fields, plus thin wrappers that run SQLiteDatabase operations on that fixed
 * table name. The schema string is executed before the wrappers are used. The wrappers pass
 * selections and ContentValues through untouched, and the two query overloads differ only in
 * whether a LIMIT clause is applied.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DynamicStateTable implements BaseColumns {

	public static final String TABLE_NAME = "DynamicStates";
	
	public static final String STATE_ID = "stateId";
	public static final String UID = "uid";
	public static final String NICK = "nick";
	public static final String CONTENT = "content";
	public static final String COUNT_COMMENT = "countComment";
	public static final String COUNT_PRAISE = "countPraise";
	public static final String TIME = "time";
	public static final String HAS_PRAISED = "hasPraised";
	public static final String PICTURE_NUM = "pictureNum";
	public static final String ADDRESS = "address";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String TYPE = "type";
	public static final String INFO = "info";
	public static final String READ_COUNT = "readCount";
	public static final String IS_FORUM = "isForum";
	public static final String TITLE = "title";
	public static final String ESSENSE = "essense";
	public static final String TOPICS = "topics";
	public static final String TOPIC_NAME = "topicName";
	public static final String AUDITED = "audited";
	
	/**
	 * countComment, countPraise and pictureNum default to 0 when a ContentValues omits them, while
	 * hasPraised, readCount and the other integer columns stay NULL. stateId carries no UNIQUE
	 * constraint, so inserting a state again adds a second row.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ STATE_ID + " BIGINT ,"
			+ UID + " TEXT ,"
			+ NICK + " TEXT ,"
			+ CONTENT + " TEXT ,"
			+ COUNT_COMMENT + " INTEGER DEFAULT 0 ,"
			+ COUNT_PRAISE + " INTEGER DEFAULT 0 ,"
			+ TIME + " BIGINT ,"
			+ HAS_PRAISED + " INTEGER ,"
			+ PICTURE_NUM + " INTEGER DEFAULT 0 ,"
			+ ADDRESS + " TEXT ,"
			+ PROVINCE + " TEXT ,"
			+ CITY + " TEXT ,"
			+ DISTRICT + " TEXT ,"
			+ LATITUDE + " DOUBLE ,"
			+ LONGITUDE + " DOUBLE ,"
			+ TYPE + " INTEGER ,"
			+ INFO + " TEXT ,"
			+ READ_COUNT + " INTEGER ,"
			+ IS_FORUM + " INTEGER ,"
			+ TITLE + " TEXT ,"
			+ ESSENSE + " INTEGER ,"
			+ AUDITED + " INTEGER ,"
			+ TOPICS + " TEXT ,"
			+ TOPIC_NAME + " TEXT"
			+ ");";
	
	public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
		return db.insert(TABLE_NAME, nullColumnHack, values);
	}

	public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	/**
	 * A null whereClause removes every row in DynamicStates, as SQLiteDatabase.delete does.
	 */
	public static final int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	/**
	 * The limit string becomes the LIMIT clause: "20" returns at most 20 rows, and "40,20" skips
	 * 40 rows then returns up to 20, which together with an orderBy on time gives paging.
	 */
	public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

}
