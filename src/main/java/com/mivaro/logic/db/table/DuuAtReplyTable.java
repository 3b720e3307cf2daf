/*
 * Defines a DuuAtReply table of reply entries keyed within each session by seq. Static delete,
 * insert, query and update helpers add the table name and pass everything else through to the
 * SQLiteDatabase given. CREATE_TABLE_SQL must have run on that database first.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DuuAtReplyTable implements BaseColumns {
    public static final String TABLE_NAME = "DuuAtReply";
    /**
     * This is a text column "id", separate from the integer _id key supplied by BaseColumns.
     */
    public static final String ID = "id";
    public static final String SESSION_ID = "sessionId";
    public static final String SEQ = "seq";
    public static final String CREATOR = "creator";
    public static final String CREATOR_NICK = "creatorNick";
    public static final String CREATE_TIME = "createTime";
    public static final String BODY = "body";

    /**
     * seq is declared BIGINT, which SQLite stores with integer affinity. The sessionId and seq
     * pair is unique, so a second reply with the same seq in one session is dropped on insert.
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
