/*
 * Copies every entry of a legacy SharedPreferences file into the two database tables, then deletes
 * the file if every insert succeeded. Keys with a known send prefix become remain_data rows tagged
 * with a queue name, the six sendQueue keys are dropped, and any other key becomes a key_value row
 * under its own name. It writes through the database handle that CloudytraceDbHelper.onCreate
 * passes in.
 */
package com.mivaro.statistics.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;

import java.io.File;
import java.util.Map;

/**
 * 将旧版本SharedPreferences中的数据迁移到数据库，完成后删除旧文件
 */
public final class SharedPrefsMigrator extends SafeRunnable {

    public final CloudytraceDbHelper outerHelper;
    public final SharedPreferences preferences;
    public final SQLiteDatabase database;
    public final File file;

    public SharedPrefsMigrator(CloudytraceDbHelper cloudytraceDbHelper, SharedPreferences preferences, SQLiteDatabase database, File file) {
        outerHelper = cloudytraceDbHelper;
        this.preferences = preferences;
        this.database = database;
        this.file = file;
    }

    @Override
    public final void doWork() {
        final Map<String, ?> keys = preferences.getAll();

        ContentValues values;
        boolean ok = true;
        for (String key : keys.keySet()) {
            // String.valueOf stores every preference type as text; a boolean true becomes "true"
            // and an int 5 becomes "5".
            final String value = String.valueOf(keys.get(key));
            // This exact-name check runs before the prefix checks, so these six keys are neither
            // queued nor kept as config. "sendQueueAdr" is not in this list, so a key with exactly
            // that name falls through to key_value.
            if ("sendQueueCrash".equals(key)//
                    || "sendQueueCustom".equals(key)//
                    || "sendQueueJsError".equals(key)//
                    || "sendQueueSysInfo".equals(key)//
                    || "sendQueueWebView".equals(key)//
                    || "sendQueueAnr".equals(key)//
                    ) {
                // 跳过
            } else if (key.startsWith("sendcrash_id_")) {
                // send crash report
                values = new ContentValues();
                // Each prefix maps to one dataType tag. The preference key itself, including its
                // id suffix, is not stored, only the tag and the value.
                values.put("dataType", "sendQueueCrash");
                values.put("value", value);
                // insert returns -1 on failure, and one failure leaves ok false for the rest of
                // the loop, so the legacy file is kept.
                ok &= database.insert("remain_data", null, values) != -1;
            } else if (key.startsWith("sendcus_id_")) {
                // custom event
                values = new ContentValues();
                values.put("dataType", "sendQueueCustom");
                values.put("value", value);
                ok &= database.insert("remain_data", null, values) != -1;
            } else if (key.startsWith("sendJs_id_")) {
                // js error
                values = new ContentValues();
                values.put("dataType", "sendQueueJsError");
                values.put("value", value);
                ok &= database.insert("remain_data", null, values) != -1;
            } else if (key.startsWith("sendsys_id_")) {
                // sendSysInfo
                values = new ContentValues();
                values.put("dataType", "sendQueueSysInfo");
                values.put("value", value);
                ok &= database.insert("remain_data", null, values) != -1;
            } else if (key.startsWith("sendweb_id_")) {
                // webviews
                values = new ContentValues();
                values.put("dataType", "sendQueueWebView");
                values.put("value", value);
                ok &= database.insert("remain_data", null, values) != -1;
            } else if (key.startsWith("sendanr_id_")) {
                // anr
                values = new ContentValues();
                values.put("dataType", "sendQueueAnr");
                values.put("value", value);
                ok &= database.insert("remain_data", null, values) != -1;
            } else if (key.startsWith("sendadr_id_")) {
                // adr
                values = new ContentValues();
                values.put("dataType", "sendQueueAdr");
                values.put("value", value);
                ok &= database.insert("remain_data", null, values) != -1;
            } else {
                // config
                values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                // Preference keys are distinct within the map, so each one gets its own row under
                // the unique key column.
                ok &= database.insert("key_value", null, values) != -1;
            }
        }
        // Deleting only after a clean pass keeps the source file whenever any row failed to copy.
        if (ok && file.exists()) {
            CloudyLogger.verbose("StatisticDatabaseHelper:录入旧版本数据后删除SharedPreferences 结果：" + file.delete());
        }
    }
}
