/*
 * Declares the Apps table, one row per app keyed by an autoincrement _ID, and offers static
 * insert, delete, update and query helpers that forward to SQLiteDatabase with this table's name.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class AppTable implements BaseColumns {

    public static final String TABLE_NAME = "Apps";

    public static final String APP_CODE = "appCode";

    public static final String NAME = "name";

    public static final String PARENT_ID = "parentId";

    public static final String DESCRIPTION = "description";

    public static final String MOBILE_URL = "mobileUrl";

    public static final String ICON = "icon";

    public static final String SUB_TYPE = "subType";

    public static final String IS_BIND_SERVICE = "isBindService";

    public static final String SORT = "sort";

    public static final String IS_SUB = "isSub";

    public static final String VERSION = "version";

    public static final String RED_MARK = "redMark";

    public static final String REMIND_VERSION = "remindVersion";

    /**
     * appCode is UNIQUE with ON CONFLICT IGNORE: inserting an appCode already present keeps the
     * old row, so changed fields for an existing app must go through update. version and
     * remindVersion are BIGINT, which SQLite stores with integer affinity as 64-bit values.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + APP_CODE + " TEXT ," + NAME + " TEXT ," + PARENT_ID + " TEXT ," + DESCRIPTION + " TEXT ,"
        + MOBILE_URL + " TEXT ," + ICON + " TEXT ," + SUB_TYPE + " INTEGER ," + IS_BIND_SERVICE + " INTEGER ,"
        + SORT + " INTEGER ," + IS_SUB + " INTEGER ," + VERSION + " BIGINT ," + RED_MARK + " INTEGER ," + REMIND_VERSION + " BIGINT ,"
        + "UNIQUE(" + APP_CODE + ") ON CONFLICT IGNORE);";

    /**
     * nullColumnHack is ignored and null passed in its place, so values must hold at least one
     * column.
     */
    public static final long insert(SQLiteDatabase sqLiteDatabase, String nullColumnHack, ContentValues values) {
        return sqLiteDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * A null whereClause deletes every row; the return value is the number of rows removed.
     */
    public static final int delete(SQLiteDatabase sqLiteDatabase, String whereClause, String[] whereArgs) {
        return sqLiteDatabase.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public static final int update(SQLiteDatabase sqLiteDatabase, ContentValues values, String whereClause,
            String[] whereArgs) {
        return sqLiteDatabase.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    public static final Cursor query(SQLiteDatabase sqLiteDatabase, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return sqLiteDatabase.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

}
