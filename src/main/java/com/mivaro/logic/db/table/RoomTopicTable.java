/*
 * Defines the SQLite table of topics tied to rooms, with static wrappers that run delete, insert,
 * query and update on a database the caller supplies. Each topic is keyed by topicId. roomJid
 * links a topic to its room, but only topicId is indexed here, so filtering topics by room scans
 * the table.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : RoomTopicTable
 */
public class RoomTopicTable implements BaseColumns {

    public static final String TABLE_NAME = "RoomTopic";
    public static final String TOPIC_ID_INDEX = "topicIdIndex";
    public static final String ROOM_JID = "roomJid";
    public static final String TOPIC_ID = "topicId";
    public static final String TOPIC_NAME = "topicName";
    public static final String CREATOR = "creator";
    public static final String CREATOR_NAME = "creatorName";
    public static final String TIMESTAMP = "timestamp";


    /**
     * UNIQUE(topicId) keeps one row per topic whatever its room. A second insert with the same
     * topicId is silently dropped, so changing a topic's name or timestamp needs update. timestamp
     * is BIGINT so it can hold a Java long.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    ROOM_JID + " TEXT ," +
                    TOPIC_ID + " TEXT ," +
                    TOPIC_NAME + " TEXT ," +
                    CREATOR + " TEXT ," +
                    CREATOR_NAME + " TEXT ," +
                    TIMESTAMP + " BIGINT ," +
                    "UNIQUE(" + TOPIC_ID + ") ON CONFLICT IGNORE" + ");";

    /**
     * Named index on topicId, created separately from the table; run it after CREATE_TABLE_SQL.
     */
    public static final String CREATE_TOPIC_ID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + TOPIC_ID_INDEX + " ON " + TABLE_NAME + " (" + TOPIC_ID + ");";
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
