/*
 * Defines a Channel table with one row per channelId plus a secondary index on that column, and
 * static helpers that run delete, insert, query and update against it on a caller-supplied
 * SQLiteDatabase. CREATE_TABLE_SQL must run before CREATE_CHANNEL_ID_INDEX_SQL, because SQLite
 * cannot build an index on a table that does not exist yet. Both statements use IF NOT EXISTS, so
 * repeating them is harmless.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ChannelTable implements BaseColumns {
    public static final String TABLE_NAME = "Channel";
    public static final String CHANNEL_ID = "channelId";
    public static final String NAME = "name";
    public static final String WELCOME = "welcome";
    public static final String PIC = "pic";
    public static final String STATUS = "status";
    public static final String VERSION = "version";
    public static final String AGENT_CLOSE_SESSION = "agentCloseSession";
    public static final String AGENT_OPEN_SESSION = "agentOpenSession";
    public static final String COMPARE_KEY = "compareKey";
    public static final String COMPARE_GROUP_KEY = "compareGroupKey";
    public static final String AGENT_FORM = "AgentForm";
    public static final String ENABLE_ROBOT = "enableRobot";
    public static final String ROBOT_NICK_NAME = "robotNickName";
    public static final String ROBOT_ICON = "robotIcon";

    /**
     * The index name is built from the column name, giving "channelIdIndex".
     */
    public static final String CHANNEL_ID_INDEX = CHANNEL_ID + "Index";

    /**
     * The version column defaults to -1, so a row inserted without a version reads back -1 rather
     * than null. An insert with a duplicate channelId is ignored and the existing row is kept.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            CHANNEL_ID + " TEXT ," +
            NAME + " TEXT ," +
            WELCOME + " TEXT ," +
            PIC + " TEXT ," +
            STATUS + " INTEGER ," +
            VERSION + " BIGINT DEFAULT -1 ," +
            AGENT_CLOSE_SESSION + " INTEGER ," +
            AGENT_OPEN_SESSION + " INTEGER ," +
            COMPARE_KEY + " TEXT ," +
            COMPARE_GROUP_KEY + " TEXT ," +
            AGENT_FORM + " INTEGER ," +
            ENABLE_ROBOT + " INTEGER ," +
            ROBOT_NICK_NAME + " TEXT ," +
            ROBOT_ICON + " TEXT ," +
            "UNIQUE(" + CHANNEL_ID + ") ON CONFLICT IGNORE);";

    public static final String CREATE_CHANNEL_ID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + CHANNEL_ID_INDEX +
            " ON " + TABLE_NAME + " (" + CHANNEL_ID + ");";

    public static final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * SQLite needs at least one named column to insert, so when values is empty, nullColumnHack
     * names a column to set to null. Passing null there together with empty values makes the
     * insert fail.
     */
    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    public static final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
