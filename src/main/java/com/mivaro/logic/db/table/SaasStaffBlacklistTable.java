/*
 * Defines a one-column SQLite set of jids, with static wrappers that run delete, insert, query and
 * update on a database the caller supplies.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SaasStaffBlacklistTable implements BaseColumns {

    public static final String TABLE_NAME = "SaasStaffBlacklist";
    public static final String JID = "jid";

    /**
     * UNIQUE(jid) ON CONFLICT IGNORE gives the table set behaviour: adding a jid that is already
     * present leaves one row and throws nothing. A null jid is never deduplicated, because SQLite
     * treats NULLs as distinct.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    JID + " TEXT ," +
                    "UNIQUE(" + JID + ") ON CONFLICT IGNORE" + ");";

    public static final int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * An update that would give a row a jid another row already holds is skipped by the same
     * IGNORE clause rather than failing.
     */
    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

}
