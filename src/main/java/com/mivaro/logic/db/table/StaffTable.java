package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Contact cards of staff members, one row per jid. The table is created by DatabaseHelper; each helper passes
 * TABLE_NAME and its arguments on to the matching SQLiteDatabase call.
 */
public class StaffTable implements BaseColumns {
    public static final String TABLE_NAME = "Staffs";

    /**
     * The columns that make up a SmallStaffBean.
     */
    public static final String[] SMALL_STAFF_COLUMNS = new String[]{"jid", "name", "nick", "portraitId", "signature",
            "companyCode", "employeeCode", "groupId", "friendGroupId", "compareKey", "compareGroupKey",
            "employeeStatus", "version", "labelObjectId", "firstChars", "honorLevel"};

    public static long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    public static int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public static boolean exist(SQLiteDatabase db, String jid) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, "jid=?", new String[]{String.valueOf(jid)}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
