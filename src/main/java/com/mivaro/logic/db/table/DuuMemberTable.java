/*
 * Defines a DuuMember table with one row per jid in each session, holding confirmation, reply,
 * method and status fields. Static delete, insert, query and update helpers pass through to the
 * given SQLiteDatabase. CREATE_TABLE_SQL must run before the helpers are used.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DuuMemberTable implements BaseColumns {
    public static final String TABLE_NAME = "DuuMember";
    public static final String SESSION_ID = "sessionId";
    public static final String JID = "jid";
    public static final String CONFIRM = "confirm";
    public static final String CONFIRM_TIME = "confirmTime";
    public static final String NICK_NAME = "nickName";
    public static final String CREATE_TIME = "createTime";
    public static final String REPLIED = "replied";
    public static final String METHOD = "method";
    public static final String STATUS = "status";

    /**
     * sessionId together with jid is unique and conflicts are ignored, so inserting a member that
     * already exists keeps the old status and method. A null jid is not matched as a duplicate.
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
            METHOD + " INTEGER ," +
            STATUS + " INTEGER ," +
            "UNIQUE(" + SESSION_ID + "," + JID + ") ON CONFLICT IGNORE);";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    /**
     * The caller must close the returned Cursor.
     */
    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
