/*
 * Defines the SQLite table that caches schedule entries, keyed by the id column rather than the
 * autoincrement _id, with static wrappers for delete, insert, query and update on a database the
 * caller supplies. Time is kept in several forms: start and end timestamps, separate date and time
 * parts, an over timestamp, and repeat fields. All of them are stored exactly as the caller passes
 * them; this class neither derives nor checks any of them.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ScheduleTable implements BaseColumns {

    public static final String TABLE_NAME = "Schedule";

    /**
     * Separate from BaseColumns._ID ("_id"). _id is the local autoincrement row key, while id
     * carries the entry's own identifier and is the column the UNIQUE key uses.
     */
    public static final String ID = "id";
    public static final String PARENT_ID = "parentId";
    public static final String CONTENT = "content";
    public static final String START_TIMESTAMP = "startTimestamp";
    public static final String END_TIMESTAMP = "endTimestamp";
    public static final String REPEAT_TYPE = "repeatType";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String REPEAT_TIME = "repeatTime";
    public static final String STATE = "state";
    public static final String KALENDAR_COLOR = "kalendarColor";
    public static final String KALENDAR_ID = "kalendarId";
    public static final String CREATOR_ID = "creatorId";
    public static final String CREATOR_COMPANY_CODE = "creatorCompanyCode";
    public static final String CREATOR_NAME = "creatorName";
    public static final String FULL_DAY = "fullDay";
    public static final String SPAN_DAY = "spanDay";
    public static final String REPEAT_MODE = "repeatMode";
    public static final String STATUS = "status";
    public static final String COMMISSION_NAME = "commissionName";
    public static final String COMMISSION_ID = "commissionId";
    public static final String TIME_TABLE_TYPE = "timeTableType";
    public static final String ADDRESS = "address";
    public static final String REMIND_TYPE = "remindType";
    public static final String OVER_TIMESTAMP = "overTimestamp";
    public static final String OWNER_ID = "ownerId";
    public static final String OWNER_NAME = "ownerName";
    public static final String OWNER_COMPANY_CODE = "ownerCompanyCode";
    public static final String ROOM_ID = "roomId";
    public static final String DESCRIPTION = "description";
    public static final String EMPKALENDARID = "empKalendarId";
    public static final String ORIGIN = "origin";
    public static final String MEETING_ROOM_ID = "meetingRoomId";
    public static final String COMMISSION_DETAIL = "commissionDetail";

    /**
     * The timestamp, date and time columns are BIGINT so Java long values fit. UNIQUE(id) ON
     * CONFLICT IGNORE makes re-inserting a known id a silent no-op, so refreshing an entry needs
     * update or a delete first. Rows inserted without an id get NULL there and are never treated
     * as duplicates of one another. Because of IF NOT EXISTS, columns added here don't reach a
     * table that was already created.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    ID + " INTEGER ," +
                    PARENT_ID + " INTEGER ," +
                    CONTENT + " TEXT ," +
                    START_TIMESTAMP + " BIGINT ," +
                    END_TIMESTAMP + " BIGINT ," +
                    REPEAT_TYPE + " TEXT ," +
                    START_DATE + " BIGINT ," +
                    END_DATE + " BIGINT ," +
                    START_TIME + " BIGINT ," +
                    END_TIME + " BIGINT ," +
                    REPEAT_TIME + " TEXT ," +
                    STATE + " INTEGER ," +
                    KALENDAR_COLOR + " TEXT ," +
                    KALENDAR_ID + " INTEGER ," +
                    CREATOR_ID + " TEXT ," +
                    CREATOR_COMPANY_CODE + " TEXT ," +
                    CREATOR_NAME + " TEXT ," +
                    FULL_DAY + " INTEGER ," +
                    SPAN_DAY + " INTEGER ," +
                    REPEAT_MODE + " INTEGER ," +
                    STATUS + " INTEGER ," +
                    COMMISSION_NAME + " TEXT ," +
                    COMMISSION_ID + " TEXT ," +
                    TIME_TABLE_TYPE + " INTEGER ," +
                    ADDRESS + " TEXT ," +
                    REMIND_TYPE + " INTEGER ," +
                    OVER_TIMESTAMP + " BIGINT ," +
                    OWNER_ID + " TEXT ," +
                    OWNER_NAME + " TEXT ," +
                    OWNER_COMPANY_CODE + " TEXT ," +
                    ROOM_ID + " TEXT ," +
                    DESCRIPTION + " TEXT ," +
                    EMPKALENDARID + " INTEGER ," +
                    ORIGIN + " INTEGER ," +
                    MEETING_ROOM_ID + " TEXT ," +
                    COMMISSION_DETAIL + " TEXT ," +
                    " UNIQUE(" + ID + ") ON CONFLICT IGNORE" + ");";

    /**
     * Returns the number of rows removed; a null selection removes every schedule row.
     */
    public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    public static long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    /**
     * The caller owns the returned cursor and must close it; passing null for columns selects
     * every column, including _id.
     */
    public static Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Returns the number of rows changed. Changing id to a value another row already holds is
     * skipped by the IGNORE clause instead of failing.
     */
    public static int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

}
