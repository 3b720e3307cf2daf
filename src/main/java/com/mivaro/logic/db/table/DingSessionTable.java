/*
 * Defines a DingSession table with one row per sessionId, carrying creator details, timestamps,
 * sequence counters and counts of pictures and files. Static helpers forward delete, insert, query
 * and update to a caller-supplied SQLiteDatabase. A second query overload adds a limit clause for
 * reading a bounded page of sessions. CREATE_TABLE_SQL must run before any helper.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DingSessionTable implements BaseColumns {
    public static final String TABLE_NAME = "DingSession";
    public static final String SESSION_ID = "sessionId";
    public static final String CREATOR = "creator";
    public static final String CREATOR_RESOURCE = "creatorResource";
    public static final String CREATOR_NICK = "creatorNick";
    public static final String CREATE_TIME = "createTime";
    public static final String UPDATE_TIME = "updateTime";
    public static final String MAX_SEQ = "maxSeq";
    public static final String READ_SEQ = "readSeq";
    public static final String CONFIRM = "confirm";
    public static final String BODY = "body";
    public static final String TYPE = "type";
    public static final String PICTURE_COUNT = "pictureCount";
    public static final String FILE_COUNT = "fileCount";
    public static final String CATEGORY = "category";

    /**
     * sessionId is unique with conflicts ignored, so an insert for a known session keeps the
     * stored maxSeq and readSeq; moving them forward needs update. SQLite treats null sessionId
     * values as distinct, so rows without a sessionId can repeat.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            SESSION_ID + " TEXT ," +
            CREATOR + " TEXT ," +
            CREATOR_RESOURCE + " TEXT ," +
            CREATOR_NICK + " TEXT ," +
            CREATE_TIME + " BIGINT ," +
            UPDATE_TIME + " BIGINT ," +
            MAX_SEQ + " BIGINT ," +
            READ_SEQ + " BIGINT ," +
            CONFIRM + " INTEGER ," +
            BODY + " TEXT ," +
            TYPE + " INTEGER ," +
            PICTURE_COUNT + " INTEGER ," +
            FILE_COUNT + " INTEGER ," +
            CATEGORY + " INTEGER ," +
            "UNIQUE(" + SESSION_ID + ") ON CONFLICT IGNORE);";

    /**
     * A null where clause deletes every row.
     */
    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * limit becomes the LIMIT clause, so "20" returns at most twenty rows after sortOrder is
     * applied, and null returns all matches. The caller closes the returned Cursor.
     */
    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }
}
