/*
 * Defines the SQLite table of room notices, with static wrappers that run delete, insert, query
 * and update on a database the caller supplies, plus a query overload that takes a row limit. The
 * table declares no UNIQUE key, so inserting the same notice twice stores two rows. A caller that
 * wants one row per noticeId must update or delete first.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : RoomNoticeTable
 * @Description : 群公告表
 */
public class RoomNoticeTable implements BaseColumns {

    public static final String TABLE_NAME = "RoomNotice";
    //群房间ID
    public static final String ROOM_ID = "roomId";
    //当前公告id
    public static final String NOTICE_ID = "noticeId";
    //公告者智慧ID
    public static final String USER_ID = "userId";
    //房间公告标题
    public static final String TITLE = "title";
    //公告内容，详情
    public static final String CONTENT = "content";
    //公告日期
    public static final String DATE = "date";
    //已读
    public static final String READ_STATUS = "readStatus";
    //最后修改者
    public static final String MODIFIER = "modifier";

    /**
     * date is a BIGINT so it can hold a full Java long without truncation. readStatus and the
     * other columns have no default, so any column left out of an insert is stored as NULL.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    ROOM_ID + " TEXT ," +
                    NOTICE_ID + " TEXT ," +
                    USER_ID + " TEXT ," +
                    TITLE + " TEXT ," +
                    CONTENT + " TEXT ," +
                    DATE + " BIGINT ," +
                    READ_STATUS + " INTEGER ," +
                    MODIFIER + " TEXT" + ");";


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

    /**
     * Works like the seven-argument query but passes limit through. For example, limit "1" with
     * orderBy on date DESC reads only the newest notice, and a null limit means no limit. The
     * caller owns the returned cursor and must close it.
     */
    public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

}
