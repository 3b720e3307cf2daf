/*
 * Defines the SQLite table that caches room details, one row per roomJid. It has static wrappers
 * for delete, insert, query and update, and exist, which checks through query whether a local row
 * is present. Callers run CREATE_TABLE_SQL and then CREATE_ROOM_JID_INDEX_SQL on the database they
 * own. Every method takes that database as its first argument, and the class keeps no state of its
 * own.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : RoomTable
 * @Description : 群房间表
 */
public class RoomTable implements BaseColumns {

    public static final String TABLE_NAME = "Rooms";
    public static final String ROOM_JID_INDEX = "roomJidIndex";
    //群房间ID
    public static final String ROOM_JID = "roomJid";
    //群房间昵称
    public static final String ROOM_NAME = "roomName";
    //群房间头像
    public static final String ROOM_PORTRAIT_ID = "roomPortraitId";
    //最大容量
    public static final String MAX_USERS = "maxUsers";
    //现有合法人员数
    public static final String MEMBERS_NUM = "membersNum";
    //群创建者
    public static final String ADMIN_JID = "adminJid";
    //子管理员
    public static final String SUB_ADMIN_JIDS = "subAdminJids";
    // 群类型
    public static final String TYPE = "type";
    //公告ID
    public static final String NOTICE_ID = "noticeId";
    //比较关键字
    public static final String COMPARE_KEY = "compareKey";
    //比较关键字的分组字母
    public static final String COMPARE_GROUP_KEY = "compareGroupKey";
    //是否启用二维码
    public static final String QR_ENABLE = "qrEnable";
    //是否启用验证
    public static final String VALIDATE_ENABLE = "validateEnable";
    //到期是否自动解散
    public static final String AUTO_DISMISSED = "autoDismissed";
    //公司代码
    public static final String COMPANY_CODE = "companyCode";
    //是否开启水印
    public static final String OPEN_WATERMARK = "openWatermark";
    //是否内部群
    public static final String IS_INNER_GROUP = "isInnerGroup";
    //是否开放群名片
    public static final String GROUP_CARD_ENABLE = "groupCardEnable";
    //是否禁止发消息
    public static final String CHAT_DISABLE = "chatDisable";
    //是否禁用@所有人
    public static final String AT_ALL_DISABLE = "atAllDisable";
    //是否支持群房间号查找
    public static final String IS_ROOM_NUMBER_ENABLE_SEARCH = "isRoomNumberEnableSearch";
    //群房间号
    public static final String ROOM_NO = "roomNo";
    //群房间等级
    public static final String ROOM_LEVEL = "roomLevel";
    //群房间签名的版本
    public static final String SIGNATURE_VERSION = "signatureVersion";
    //群房间备注
    public static final String ROOM_NOTES = "notes";

    // 是否允许复制转发
    public static final String COPY_FORWARD_ENABLE = "copyForwardEnable";

    /**
     * Most settings are INTEGER columns. Only signatureVersion and copyForwardEnable have
     * defaults, so an insert that leaves them out stores 1, while any other omitted column is
     * NULL. UNIQUE(roomJid) ON CONFLICT IGNORE turns a second insert of the same room into a
     * silent no-op rather than an error, so refreshing a room must go through update. subAdminJids
     * is a single TEXT column, so several ids have to be packed into one string by the caller.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    ROOM_JID + " TEXT ," +
                    ROOM_NAME + " TEXT ," +
                    ROOM_PORTRAIT_ID + " TEXT ," +
                    MAX_USERS + " INTEGER ," +
                    MEMBERS_NUM + " INTEGER ," +
                    ADMIN_JID + " TEXT ," +
                    TYPE + " INTEGER ," +
                    NOTICE_ID + " TEXT ," +
                    COMPARE_KEY + " TEXT ," +
                    COMPARE_GROUP_KEY + " TEXT ," +
                    QR_ENABLE + " INTEGER ," +
                    VALIDATE_ENABLE + " INTEGER ," +
                    AUTO_DISMISSED + " INTEGER ," +
                    COMPANY_CODE + " TEXT ," +
                    OPEN_WATERMARK + " INTEGER ," +
                    IS_INNER_GROUP + " INTEGER ," +
                    GROUP_CARD_ENABLE + " INTEGER ," +
                    CHAT_DISABLE + " INTEGER ," +
                    AT_ALL_DISABLE + " INTEGER ," +
                    SUB_ADMIN_JIDS + " TEXT ," +
                    IS_ROOM_NUMBER_ENABLE_SEARCH + " INTEGER ," +
                    ROOM_NO + " TEXT ," +
                    ROOM_LEVEL + " INTEGER ," +
                    ROOM_NOTES + " TEXT ," +
                    SIGNATURE_VERSION + " BIGINT DEFAULT 1 ," +
                    COPY_FORWARD_ENABLE + " INTEGER DEFAULT 1 ," +
                    "UNIQUE(" + ROOM_JID + ") ON CONFLICT IGNORE" + ");";

    /**
     * Adds a named index on roomJid; because of IF NOT EXISTS, running it again once the index
     * exists does nothing.
     */
    public static final String CREATE_ROOM_JID_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + ROOM_JID_INDEX + " ON " + TABLE_NAME + " (" + ROOM_JID + ");";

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
     * 本地是否存在该群房间
     *
     * @param db
     * @param roomJid
     * @return 存在返回true
     */
    public static final boolean exist(SQLiteDatabase db, String roomJid) {
        // Declared outside the try so the finally block can close it even when query throws.
        Cursor cursor = null;
        try {
            String selection = ROOM_JID + "=?";
            // String.valueOf turns a null roomJid into the text "null", so a null argument matches
            // only a row whose roomJid is that literal string, never a NULL column. Passing null
            // for columns fetches every column, although only the row count is read.
            cursor = query(db, null, selection, new String[]{String.valueOf(roomJid)}, null, null, null);
            // With the UNIQUE key, the count is 0 or 1 for a non-null roomJid; a null cursor is
            // treated as absent.
            return cursor != null && cursor.getCount() != 0;
        } finally {
            // Closing here means callers of exist never hold the cursor or need to release it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
