/*
 * Defines the SQLite table that records which member belongs to which room, with static wrappers
 * that run delete, insert, query and update on a database the caller supplies. Whoever builds the
 * database runs the table statement first and then the two index statements, because an index
 * can't be created on a table that doesn't exist yet. The wrappers only fix the table name and add
 * no logic of their own.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : RoomMemberTable
 * @Description : 群聊成员表
 */
public class RoomMemberTable implements BaseColumns {

    public static final String TABLE_NAME = "RoomMembers";
    public static final String ROOM_MEMBER_JID_INDEX = "roomMemberJidIndex";
    public static final String ROOM_MEMBER_ROOM_JID_INDEX = "roomMemberRoomJidIndex";
    //群房间ID
    public static final String ROOM_JID = "roomJid";
    //群房间成员ID
    public static final String JID = "jid";
    //群成员昵称
    public static final String NICK_NAME = "nickName";
    //比较关键字
    public static final String NICK_COMPARE_KEY = "nickCompareKey";
    //比较关键字的分组字母
    public static final String NICK_COMPARE_GROUP_KEY = "nickCompareGroupKey";

    /**
     * The composite UNIQUE key keeps each (roomJid, jid) pair to one row. A repeated pair is
     * silently skipped on insert, and an update that would duplicate a pair leaves that row
     * unchanged, instead of throwing. SQLite treats NULLs as distinct here, so rows with a null
     * roomJid or jid are never deduplicated. Because of IF NOT EXISTS, a column added to this
     * string won't reach a database whose table already exists.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    ROOM_JID + " TEXT ," +
                    JID + " TEXT ," +
                    NICK_NAME + " TEXT ," +
                    NICK_COMPARE_KEY + " TEXT ," +
                    NICK_COMPARE_GROUP_KEY + " TEXT ," +
                    "UNIQUE(" + ROOM_JID + "," + JID + ") ON CONFLICT IGNORE" + ");";

    /**
     * Indexes jid on its own so that looking up one member across all rooms avoids a full scan;
     * the unique key's own index leads with roomJid and can't serve that lookup.
     */
    public static final String CREATE_ROOM_MEMBER_JID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + ROOM_MEMBER_JID_INDEX + " ON " + TABLE_NAME + " (" + JID + ");";

    public static final String CREATE_ROOM_MEMBER_ROOM_JID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + ROOM_MEMBER_ROOM_JID_INDEX + " ON " + TABLE_NAME + " (" + ROOM_JID + ");";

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
