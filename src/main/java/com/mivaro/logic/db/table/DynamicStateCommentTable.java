/*
 * Defines a DynamicStateComments table of comments on a state, each with the commenter and
 * reply-target columns. Static delete, insert, query and update helpers forward to the caller's
 * SQLiteDatabase once CREATE_TABLE_SQL has run.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DynamicStateCommentTable implements BaseColumns {
    /**
     * The table name is plural, "DynamicStateComments", unlike the class name, so raw SQL must use
     * this constant's value.
     */
    public static final String TABLE_NAME = "DynamicStateComments";
    public static final String STATE_ID = "stateId";
    public static final String COMMENT_ID = "commentId";
    public static final String JID = "jid";
    public static final String NICK = "nick";
    public static final String REPLY_COMMENT_ID = "replyCommentId";
    public static final String REPLY_JID = "replyJid";
    public static final String REPLY_NICK = "replyNick";
    public static final String COMMENT = "comment";
    public static final String TIME = "time";

    /**
     * Unlike most tables here, this one has no unique constraint. Inserting a comment that is
     * already stored adds a second row with the same commentId, so deduplication has to happen
     * before the insert or by deleting on commentId.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            STATE_ID + " BIGINT ," +
            COMMENT_ID + " BIGINT ," +
            JID + " TEXT ," +
            NICK + " TEXT ," +
            REPLY_COMMENT_ID + " BIGINT ," +
            REPLY_JID + " TEXT ," +
            REPLY_NICK + " TEXT ," +
            COMMENT + " TEXT ," +
            TIME + " BIGINT);";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    /**
     * The caller owns and must close the returned Cursor.
     */
    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
