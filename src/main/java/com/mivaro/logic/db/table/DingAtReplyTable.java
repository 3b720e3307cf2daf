/*
 * Defines a DingAtReply table of reply records, each identified within a session by a sequence
 * number, with static delete, insert, query and update helpers bound to that table name. Callers
 * supply the open SQLiteDatabase and must have executed CREATE_TABLE_SQL on it beforehand.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DingAtReplyTable implements BaseColumns {
    public static final String TABLE_NAME = "DingAtReply";
    /**
     * This id is a text column, separate from the integer _id key inherited from BaseColumns.
     */
    public static final String ID = "id";
    public static final String SESSION_ID = "sessionId";
    public static final String SEQ = "seq";
    public static final String CREATOR = "creator";
    public static final String CREATOR_NICK = "creatorNick";
    public static final String CREATE_TIME = "createTime";
    public static final String BODY = "body";

    /**
     * Uniqueness is on the sessionId and seq pair. An insert that repeats a seq already stored for
     * that session is skipped and the stored row is kept, even if its id or body differ.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            ID + " TEXT ," +
            SESSION_ID + " TEXT ," +
            SEQ + " BIGINT ," +
            CREATOR + " TEXT ," +
            CREATOR_NICK + " TEXT ," +
            CREATE_TIME + " BIGINT ," +
            BODY + " TEXT ," +
            "UNIQUE(" + SESSION_ID + "," + SEQ + ") ON CONFLICT IGNORE);";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
