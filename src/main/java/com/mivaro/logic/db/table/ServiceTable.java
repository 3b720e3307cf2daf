/*
 * Defines the SQLite table that caches services, one row per serviceCode, with static wrappers for
 * delete, insert, query and update on a database the caller supplies. Callers run CREATE_TABLE_SQL
 * and then CREATE_SERVICE_CODE_INDEX_SQL. The class holds no state and adds nothing beyond fixing
 * the table name.
 */
package com.mivaro.logic.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * @ClassName : ServiceTable
 */
public class ServiceTable implements BaseColumns {

    public static final String TABLE_NAME = "Services";
    public static final String SERVICE_CODE_INDEX = "serviceCodeIndex";
    public static final String SERVICE_CODE = "serviceCode";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String ICON = "icon";
    public static final String SUB_TYPE = "subType";
    public static final String IS_BIND_APP = "isBindApp";
    public static final String IS_SUB = "isSub";
    public static final String OPEN_WATERMARK = "openWatermark";
    public static final String OPEN_AI = "openAI";
    public static final String MENU_LIST = "menuList";
    public static final String INTERACTIVE = "interactive";
    public static final String CONTACT_WAY = "contactWay";
    public static final String SUBJECT = "subject";
    public static final String COMPARE_KEY = "compareKey";
    public static final String COMPARE_GROUP_KEY = "compareGroupKey";
    public static final String FOLDING = "folding";
    public static final String CHANNEL_ID = "channelId";
    public static final String REPORT_LOCATION = "reportLocation";
    public static final String COMPANY_CODE = "companyCode";
    public static final String VERSION = "version";
    public static final String STATUS = "status";

    /**
     * Flags such as subType, isBindApp, isSub, openWatermark, openAI, interactive, folding and
     * reportLocation are INTEGER columns with no default, so omitted values are stored as NULL.
     * menuList is one TEXT column, so a list must be serialized into a single string by the
     * caller. version is BIGINT so it can hold a Java long. UNIQUE(serviceCode) ON CONFLICT IGNORE
     * means re-inserting a known service leaves the old row unchanged, so newer data must go
     * through update.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    SERVICE_CODE + " TEXT ," +
                    NAME + " TEXT ," +
                    DESCRIPTION + " TEXT ," +
                    ICON + " TEXT ," +
                    SUB_TYPE + " INTEGER ," +
                    IS_BIND_APP + " INTEGER ," +
                    IS_SUB + " INTEGER ," +
                    OPEN_WATERMARK + " INTEGER ," +
                    OPEN_AI + " INTEGER ," +
                    MENU_LIST + " TEXT ," +
                    INTERACTIVE + " INTEGER ," +
                    CONTACT_WAY + " TEXT ," +
                    SUBJECT + " TEXT ," +
                    COMPARE_KEY + " TEXT ," +
                    COMPARE_GROUP_KEY + " TEXT ," +
                    FOLDING + " INTEGER ," +
                    CHANNEL_ID + " TEXT ," +
                    REPORT_LOCATION + " INTEGER ," +
                    COMPANY_CODE + " TEXT ," +
                    VERSION + " BIGINT ," +
                    STATUS + " INTEGER ," +
                    "UNIQUE(" + SERVICE_CODE + ") ON CONFLICT IGNORE" + ");";

    /**
     * Named index on serviceCode, created after the table; because of IF NOT EXISTS, running it
     * again does nothing.
     */
    public static final String CREATE_SERVICE_CODE_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + SERVICE_CODE_INDEX + " ON " + TABLE_NAME + " (" + SERVICE_CODE + ");";

    public static final int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    public static final long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
        return db.insert(TABLE_NAME, nullColumnHack, values);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Returns the number of rows changed. An update that sets serviceCode to a value another row
     * already holds is skipped by the IGNORE clause rather than failing.
     */
    public static final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

}
