/*
 * Holds SQLiteOpenHelper instances keyed by database file name, plus one current writable database
 * that every getDatabase caller shares. openDatabase makes the named database current, reusing a
 * cached helper when one exists, and closeDatabases closes all helpers and clears the current
 * database. Database access through getDatabase throws until openDatabase has run.
 */
package com.mivaro.logreporting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 调用openDatabase()后,才能调用getDatabase()方法
 */
public class DatabaseManager {

    public final Map<String, ToReportLogDbHelper> helpers = new ConcurrentHashMap<>();
    /**
     * Points at the database from the most recent openHelper call. Opening a second name switches
     * every caller to it.
     */
    public SQLiteDatabase database;

    public static final DatabaseManager instance = new DatabaseManager();

    public static void closeDatabases() {
        getInstance().closeHelpers();
    }

    public static SQLiteDatabase getDatabase() {
        return getInstance().getDatabaseImpl();
    }

    private static final DatabaseManager getInstance() {
        return instance;
    }

    public static void openDatabase(Context context, String dbName) {
        getInstance().openHelper(context, dbName);
    }

    private synchronized SQLiteDatabase getDatabaseImpl() {
        if (this.database != null) {
            return this.database;
        }
        // Thrown until openDatabase has run, and again after closeDatabases.
        throw new RuntimeException("DatabaseManager.openDatabase() should be called first!");
    }

    public final synchronized void closeHelpers() {
        for (ToReportLogDbHelper helper : this.helpers.values()) {
            try {
                // Close failures are ignored so that every remaining helper is still closed and
                // the map is cleared.
                helper.close();
            } catch (Exception exception) {
            }
        }
        this.helpers.clear();
        this.database = null;
    }

    public final synchronized void openHelper(Context context, String dbName) {
        ToReportLogDbHelper helper = this.helpers.get(dbName);
        if (helper != null) {
            this.database = helper.getWritableDatabase();
        } else {
            helper = new ToReportLogDbHelper(context, dbName);
            this.database = helper.getWritableDatabase();
            this.helpers.put(dbName, helper);
        }
    }
}
