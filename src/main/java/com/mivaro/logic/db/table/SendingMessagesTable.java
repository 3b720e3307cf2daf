/*
 * Defines the SQLite table of (sessionId, msgId) pairs, with static wrappers that run delete,
 * insert, query and update on a database the caller supplies.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : SendingMessagesTable
 */
public class SendingMessagesTable implements BaseColumns {

    public static final String TABLE_NAME = "SendingMessages";

    public static final String SESSION_ID = "sessionId";
    public static final String MSG_ID = "msgId";

    /**
     * The composite UNIQUE key lets each pair appear only once. The same msgId may recur under
     * different sessions: (s1, 5) and (s2, 5) both store. A second (s1, 5) is silently dropped
     * rather than raising an error.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    SESSION_ID + " TEXT ," +
                    MSG_ID + " INTEGER ," +
                    "UNIQUE(" + SESSION_ID + "," + MSG_ID + ") ON CONFLICT IGNORE" + ");";

    /**
     * Returns the number of rows removed; a selection on both columns removes a single pair, and a
     * null selection empties the table.
     */
    public static final int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

}
