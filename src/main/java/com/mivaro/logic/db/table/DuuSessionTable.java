/*
 * Defines a DuuSession table with one row per sessionId, storing creator details, times, maxSeq
 * and readSeq, counts, category, level, requestId, status and a text delSeqRegion. Static helpers
 * forward delete, insert, query and update to a caller-supplied SQLiteDatabase, and the extra
 * query overload adds a limit for paged reads. CREATE_TABLE_SQL must run on the database before
 * any helper.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DuuSessionTable implements BaseColumns {
    public static final String TABLE_NAME = "DuuSession";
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
    public static final String LEVEL = "level";
    public static final String REQUEST_ID = "requestId";
    public static final String STATUS = "status";
    public static final String DEL_SEQ_REGION = "delSeqRegion";

    /**
     * Inserting a sessionId that already exists is ignored, so the stored row, including its
     * counters and delSeqRegion, stays as it was; changes must go through update. Because of IF
     * NOT EXISTS, a table created earlier with fewer columns is left as is, so this statement does
     * not add new columns to it.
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
            LEVEL + " INTEGER ," +
            REQUEST_ID + " TEXT ," +
            STATUS + " INTEGER ," +
            DEL_SEQ_REGION + " TEXT ," +
            "UNIQUE(" + SESSION_ID + ") ON CONFLICT IGNORE);";

    /**
     * Passing null as where removes all sessions.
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
     * limit is sent as the LIMIT clause. For example, "10" returns at most ten rows, "10,20" skips
     * ten rows and returns up to twenty, and null applies no limit.
     */
    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }
}
