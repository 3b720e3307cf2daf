/*
 * Holds the schema for an Agent table of SQLite rows, one per userId, and four static wrappers
 * that forward delete, insert, query and update to the given SQLiteDatabase with the table name
 * filled in. CREATE_TABLE_SQL has to run on the database before any wrapper is called. The
 * wrappers keep no state, so opening the database, transactions and closing stay with the caller.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class AgentTable implements BaseColumns {
    public static final String TABLE_NAME = "Agent";
    public static final String USER_ID = "userId";
    public static final String AGENT_CODE = "agentCode";
    public static final String NICK_NAME = "nickName";
    public static final String PHOTO_NAME = "photoName";
    public static final String STATUS = "status";
    public static final String MAX_CHATS = "maxChats";
    public static final String CHANNEL_ID = "channelId";
    public static final String VERSION = "version";

    /**
     * IF NOT EXISTS lets this statement run on every open without error. The UNIQUE clause makes a
     * second insert with an existing userId leave the first row untouched instead of failing.
     * SQLite does not treat rows with a null userId as duplicates of each other.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            USER_ID + " TEXT ," +
            AGENT_CODE + " TEXT ," +
            NICK_NAME + " TEXT ," +
            PHOTO_NAME + " TEXT ," +
            STATUS + " INTEGER ," +
            MAX_CHATS + " INTEGER ," +
            CHANNEL_ID + " TEXT ," +
            VERSION + " BIGINT ," +
            "UNIQUE(" + USER_ID + ") ON CONFLICT IGNORE);";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    /**
     * The returned Cursor belongs to the caller, who must close it.
     */
    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
