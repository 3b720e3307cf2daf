/*
 * Defines a DingMember table holding one row per member jid in each session, with confirmation
 * state and times. Static wrappers run delete, insert, query and update against it on the given
 * SQLiteDatabase, and CREATE_TABLE_SQL must run first.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DingMemberTable implements BaseColumns {
    public static final String TABLE_NAME = "DingMember";
    public static final String SESSION_ID = "sessionId";
    public static final String JID = "jid";
    public static final String CONFIRM = "confirm";
    public static final String CONFIRM_TIME = "confirmTime";
    public static final String NICK_NAME = "nickName";
    public static final String CREATE_TIME = "createTime";
    public static final String REPLIED = "replied";

    /**
     * Because sessionId and jid together are unique with conflicts ignored, inserting a member
     * again does not overwrite confirm, confirmTime or replied. Changing those needs update.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            SESSION_ID + " TEXT ," +
            JID + " TEXT ," +
            CONFIRM + " INTEGER ," +
            CONFIRM_TIME + " BIGINT ," +
            NICK_NAME + " TEXT ," +
            CREATE_TIME + " BIGINT ," +
            REPLIED + " INTEGER ," +
            "UNIQUE(" + SESSION_ID + "," + JID + ") ON CONFLICT IGNORE);";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    /**
     * Returns how many rows changed. An update that would give two rows the same sessionId and jid
     * skips the conflicting row under the ignore rule rather than raising an error.
     */
    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
