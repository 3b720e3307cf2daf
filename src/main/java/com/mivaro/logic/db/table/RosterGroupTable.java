/*
 * Defines the SQLite table of roster groups, one row per groupId. It has static wrappers for
 * delete, insert, query and update, and an execSQL pass-through for statements those wrappers
 * can't express, such as the create statement itself.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : RosterGroupTable
 * @Description : 群/通讯录
 */
public class RosterGroupTable implements BaseColumns {

    public static final String TABLE_NAME = "RosterGroups";
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String ITEM_COUNT = "itemCount";


    /**
     * itemCount defaults to 0, so a group inserted without a count reads back as 0. The UNIQUE key
     * silently drops a repeated groupId instead of raising a constraint error.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    GROUP_ID + " TEXT ,"  +
                    GROUP_NAME + " TEXT ,"  +
                    ITEM_COUNT + " INTEGER DEFAULT 0 ,"  +
                    "UNIQUE(" + GROUP_ID + ") ON CONFLICT IGNORE" + ");";


    /**
     * Runs the given SQL on db exactly as written, with no argument binding, and reports any
     * failure as SQLException.
     */
    public static void execSQL(SQLiteDatabase db, String sql) throws SQLException {
        db.execSQL(sql);
    }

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
