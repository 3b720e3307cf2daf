/*
 * Keeps friend groups in the FriendGroups table keyed by groupId, with a friendCount per group.
 * Static wrappers over SQLiteDatabase handle row operations, and execSQL passes raw SQL straight
 * through.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class FriendGroupTable implements BaseColumns {

    public static final String TABLE_NAME = "FriendGroups";

    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String FRIEND_COUNT = "friendCount";

    /**
     * A second insert with a known groupId is dropped rather than replacing the row, so renames
     * and count changes go through update. friendCount starts at 0 when not supplied.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
        + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + GROUP_ID + " TEXT ,"
        + GROUP_NAME + " TEXT ,"
        + FRIEND_COUNT + " INTEGER DEFAULT 0 ,"
        + "UNIQUE(" + GROUP_ID + ") ON CONFLICT IGNORE" 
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

    public static final int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Runs any single statement, not limited to FriendGroups. It returns nothing, so it suits
     * schema or bulk-change SQL rather than SELECT, and malformed SQL raises SQLException.
     */
    public static void execSQL(SQLiteDatabase db, String sql) throws SQLException {
        db.execSQL(sql);
    }
}
