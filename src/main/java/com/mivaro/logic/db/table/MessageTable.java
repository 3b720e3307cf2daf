/*
 * Manages one message table per session: every method except rawQuery turns the session id into a
 * table name through DbUtils.amendDbField, then runs the SQL operation on that table. createTable
 * must run for a session before insert, query, update or delete on it. drop removes the table with
 * all its rows. rawQuery skips the table-name step and runs caller-built SQL as given.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mivaro.logic.db.manager.DbUtils;

public class MessageTable implements BaseColumns {

	public static final String TABLE_NAME_PREFIX = "Message_";
	public static final String TABLE_NAME_FORMATTER = TABLE_NAME_PREFIX + "%s";

	public static final String MSG_SEQ = "msgSeq";
	public static final String MSG_ID = "msgId";
	public static final String MSG_BODY = "msgBody";
	public static final String MSG_TYPE = "msgType";
	public static final String SENDER_JID = "senderJid";
	public static final String SENDER_NICK = "senderNick";
	public static final String TIMESTAMP = "timestamp";
	public static final String DIRECTION = "direction";
	public static final String IS_BURN_MSG = "isBurnMsg";
	public static final String SRV_TYPE = "srvType";
	public static final String SRV_CODE = "srvCode";
	public static final String BUSINESS_CODE = "businessCode";
	public static final String HANDLING_STATUS = "handlingStatus";
	public static final String AT_READ_COUNT = "atReadCount";
	public static final String FORWORD = "forword";
	public static final String AT_IDS = "atIds";
	public static final String FILE_IDS = "fileIds"; 
	public static final String SUBJECT = "subject";
	public static final String FOLDING = "folding";
	public static final String SECURITY = "security";
	public static final String LOCAL_UPLOAD_PATH = "localUploadPath";
	public static final String MESSAGE = "message";
	public static final String TOPIC_ID = "topicId";
	public static final String TOPIC_NAME = "topicName";
	public static final String MSG_FROM = "msgFrom";
	public static final String RECALL_TYPE = "recallType";
	public static final String MSG_LEVEL = "msgLevel";
	
	public static final String TOPIC_ID_INDEX = "topicIdIndex";

	/**
	 * The %s is replaced by the table name in createTable, so this string is not valid SQL on its
	 * own. msgId is NOT NULL and UNIQUE with ON CONFLICT IGNORE. A message whose msgId is already
	 * stored is not inserted again, and one without msgId fails the constraint, which
	 * SQLiteDatabase.insert reports by returning -1.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (" 
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," 
			+ MSG_SEQ + " BIGINT ," 
			+ MSG_ID + " TEXT NOT NULL," 
			+ MSG_BODY + " TEXT ," 
			+ MSG_TYPE+ " INTEGER ,"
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
			+ RECALL_TYPE + " INTEGER ,"
			+ MSG_LEVEL + " INTEGER ,"
			+ "UNIQUE(" + MSG_ID + ") ON CONFLICT IGNORE" 
			+ ");";

	/**
	 * The %s takes the table name, and the index on topicId lets lookups by topic avoid a full
	 * scan.
	 */
	public static final String CREATE_TOPIC_ID_INDEX_SQL_FORMATTER = "CREATE INDEX IF NOT EXISTS " + TOPIC_ID_INDEX + " ON %s (" + TOPIC_ID + ");";
	
	/**
	 * IF EXISTS turns dropping a session that has no table into a no-op instead of an error.
	 */
	public static final void drop(SQLiteDatabase db, String sessionId) {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", DbUtils.amendDbField(sessionId)));
	}

	/**
	 * The table must be created before its index, since the index statement names the table. Both
	 * statements use IF NOT EXISTS, so calling this again for an existing session changes nothing.
	 */
	public static final void createTable(SQLiteDatabase db, String sessionId) {
		String tableName = String.format((CREATE_TABLE_SQL), DbUtils.amendDbField(sessionId));
		db.execSQL(tableName);
		String indexSql = String.format(CREATE_TOPIC_ID_INDEX_SQL_FORMATTER, DbUtils.amendDbField(sessionId));
		db.execSQL(indexSql);
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example when createTable never ran
	 * for this session or msgId is missing.
	 */
	public static final long insert(SQLiteDatabase db, String sessionId, String nullColumnHack, ContentValues values) {
		return db.insert(DbUtils.amendDbField(sessionId), nullColumnHack, values);
	}

	public static final Cursor query(SQLiteDatabase db, String sessionId, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(DbUtils.amendDbField(sessionId), columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public static final int update(SQLiteDatabase db, String sessionId, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(DbUtils.amendDbField(sessionId), values, whereClause, whereArgs);
	}

	public static final int delete(SQLiteDatabase db, String sessionId, String whereClause, String[] whereArgs) {
		return db.delete(DbUtils.amendDbField(sessionId), whereClause, whereArgs);
	}
	
	/**
	 * With orderBy "timestamp DESC" and limit "50", this returns the latest 50 messages of the
	 * session.
	 */
	public static final Cursor query(SQLiteDatabase db, String sessionId, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return db.query(DbUtils.amendDbField(sessionId), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * The sql string must name the table itself, because no session mapping is applied here. Each
	 * ? in it binds to the matching entry in selectionArgs.
	 */
	public static final Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
}
