package com.mivaro.logreporting.db;

import android.content.ContentValues;

import com.mivaro.logreporting.db.model.ToReportLogBean;

/**
 * Maps a bean's log type, time and content to table columns. _ID is left out so SQLite's
 * AUTOINCREMENT assigns it on insert.
 */
public class ToReportLogConverter {
    public static ContentValues toContentValues(ToReportLogBean toReportLog) {
        ContentValues values = new ContentValues();
        values.put(ToReportLogTable.LOG_TYPE, toReportLog.getLogType());
        values.put(ToReportLogTable.TIME, toReportLog.getTime());
        values.put(ToReportLogTable.CONTENT, toReportLog.getContent());

        return values;
    }
}
