/*
 * Defines a one-column SQLite set of jids, with static wrappers for delete, insert, query and
 * update, and an exist check built on query, all run on a database the caller supplies.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : SessionBlackListTable
 */
public class SessionBlackListTable implements BaseColumns {
    public static final String TABLE_NAME = "SessionBlackList";
    public static final String JID = "jid";

    /**
     * UNIQUE(jid) ON CONFLICT IGNORE makes adding a jid that is already present a silent no-op, so
     * exist sees at most one row for any non-null jid.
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

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    public static final boolean exist(SQLiteDatabase db, String jid) {
        Cursor cursor = null;
        try {
            String selection = JID + "=?";
            // String.valueOf turns a null jid into the text "null", so exist(db, null) looks for
            // that literal string, not a NULL column.
            cursor = query(db, null, selection, new String[]{String.valueOf(jid)}, null, null, null);
            // Any matching row counts as present. The finally block closes the cursor whether this
            // line returns or query throws.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
