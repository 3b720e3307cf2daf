/*
 * Defines the AppGroup table's name, columns and CREATE statement, and wraps the SQLiteDatabase
 * insert, delete, update and query calls so each targets this table by name. The methods are
 * static and hold no state; the caller supplies the open database.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class AppGroupTable implements BaseColumns {

    public static final String TABLE_NAME = "AppGroup";

    public static final String GROUP_ID = "groupId";

    public static final String NAME = "Name";

    public static final String DESCRIPTION = "description";

    public static final String SORT = "sort";

    public static final String PARENT_ID = "parentId";

    public static final String ICON = "icon";

    public static final String LEVEL = "level";

    public static final String ENABLE = "enable";

    public static final String TYPE = "type";

    public static final String COMPANY_CODE = "companyCode";

    public static final String RED_MARK = "redMark";

    /**
     * groupId is UNIQUE with ON CONFLICT IGNORE, so inserting a groupId already stored keeps the
     * existing row and skips the new one; SQLite treats NULLs as distinct, so rows without a
     * groupId are not deduplicated.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + GROUP_ID + " TEXT ," + NAME + " TEXT ," + DESCRIPTION + " TEXT ," + SORT + " INTEGER ," + PARENT_ID
        + " TEXT ," + ICON + " TEXT ," + LEVEL + " INTEGER ," + ENABLE + " INTEGER ," + TYPE + " INTEGER ,"
        + COMPANY_CODE + " TEXT ," + RED_MARK + " INTEGER ," + "UNIQUE(" + GROUP_ID + ") ON CONFLICT IGNORE);";

    /**
     * The nullColumnHack argument is not passed on; null goes to SQLiteDatabase.insert instead, so
     * an empty ContentValues cannot insert a row.
     */
    public static final long insert(SQLiteDatabase sqLiteDatabase, String nullColumnHack, ContentValues values) {
        return sqLiteDatabase.insert(TABLE_NAME, null, values);
    }

    public static final int delete(SQLiteDatabase sqLiteDatabase, String whereClause, String[] whereArgs) {
        return sqLiteDatabase.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public static final int update(SQLiteDatabase sqLiteDatabase, ContentValues values, String whereClause,
            String[] whereArgs) {
        return sqLiteDatabase.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public static final Cursor query(SQLiteDatabase sqLiteDatabase, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return sqLiteDatabase.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

}
