/*
 * Keeps one process-wide current SQLite database and a cache of open helpers keyed by database
 * name. A caller opens a database by name through openDatabase, which reuses a cached helper or
 * creates and caches one. Every later getDatabase call then returns that helper's writable
 * database until closeDatabases closes all helpers and clears it. Opening a second name makes it
 * the current database, while the first helper stays cached and open. The three instance methods
 * that read or change this state all synchronize on the single INSTANCE.
 */
package com.mivaro.logic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseManager
{
    public static final String TAG = "DatabaseManager";

    public static final DatabaseManager INSTANCE = new DatabaseManager();

    /**
     * The database that getDatabase hands out; useDatabase sets it and closeHelpers sets it back
     * to null.
     */
    public SQLiteDatabase database;

    /**
     * Helpers are cached per database name. closeHelpers closes all of them, empties the cache and leaves no database in use.
     */
    public final Map<String, DatabaseHelper> helpers = new ConcurrentHashMap<String, DatabaseHelper>();

    public static void openDatabase(Context context, String dbName)
    {
        getInstance().useDatabase(context, dbName);
    }

    public static void closeDatabases()
    {
        getInstance().closeHelpers();
    }

    /**
     * Returns the names of tables matching a LIKE pattern whose escape character is '/', so a
     * literal '_' or '%' in a name must be escaped first, as DbUtils.getSqlEscapeString does. An
     * empty pattern, or a pattern that matches no table, gives null rather than an empty set. For
     * example, "msg/_%" matches msg_1 and msg_x but not msgA.
     */
    public static final HashSet<String> getAllTableNamesLike(SQLiteDatabase db, String likeArgument)
    {
        if (TextUtils.isEmpty(likeArgument))
        {
            return null;
        }

        final String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ? ESCAPE '/'";

        HashSet<String> set = null;
        Cursor cursor = null;
        try
        {
            cursor = DbUtils.rawQuery(db, sql, new String[] { likeArgument });
            if (cursor != null && cursor.getCount() > 0)
            {
                set = new HashSet<String>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    set.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                return set;
            }
        } finally
        {
            // The finally block closes the cursor even when the set is returned from inside the
            // try or when reading throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    public static SQLiteDatabase getDatabase()
    {
        return getInstance().getDatabaseImpl();
    }

    /**
     * Throws while no database is in use: before useDatabase has succeeded, and after closeHelpers.
     */
    private synchronized SQLiteDatabase getDatabaseImpl()
    {
        if (database == null)
        {
            throw new RuntimeException("DatabaseManager.openDatabase() should be called first!");
        }

        return database;
    }

    private static final DatabaseManager getInstance()
    {
        return INSTANCE;
    }

    public final synchronized void closeHelpers()
    {
        // Each helper is closed in its own try, and failures are only logged, so one failing
        // helper neither leaves the rest open nor skips clearing the cache.
        for (SQLiteOpenHelper helper : helpers.values())
        {
            try
            {
                helper.close();
            } catch (Exception e)
            {
                LogX.e(TAG, e);
            }
        }
        helpers.clear();
        database = null;
    }

    public final synchronized void useDatabase(Context context, String dbName)
    {
        DatabaseHelper helper = helpers.get(dbName);
        if (helper != null)
        {
            database = helper.getWritableDatabase();
        } else
        {
            // The helper goes into the cache only after getWritableDatabase succeeds. If opening
            // throws, nothing is cached and the previous current database stays in place.
            helper = new DatabaseHelper(context, dbName);
            database = helper.getWritableDatabase();
            helpers.put(dbName, helper);
        }
    }
}
