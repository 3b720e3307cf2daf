/*
 * Small SQL helpers shared by the storage classes: bracket-quoting identifiers, escaping LIKE
 * patterns, building quoted value lists, opening a database by name, and passing change events
 * first to CacheManager and then to EventManager.
 */
package com.mivaro.logic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.logic.events.IBaseEvent;
import com.mivaro.logic.manager.CacheManager;
import com.mivaro.logic.manager.EventManager;

public class DbUtils
{
    /**
     * Joins two strings and adds a .db suffix; for example, "a" and "b" give "ab.db".
     */
    public static final String DATABASE_NAME_FORMATTER = "%s%s.db";

    /**
     * Wraps a column name in square brackets so SQLite reads it as an identifier, e.g. "order"
     * becomes "[order]". Null or empty input gives null.
     */
    public static final String amendDbField(String field)
    {
        if (TextUtils.isEmpty(field))
        {
            return null;
        }

        return String.format("[%s]", field);
    }

    /**
     * Escapes text for a LIKE pattern whose escape character is '/'. Slashes are doubled first, so
     * the slashes added later for '_' and '%' are not doubled again; "a_b/c%" becomes "a/_b//c/%".
     * None of the three characters is special in a regex, so replaceAll matches them literally.
     */
    public static final String getSqlEscapeString(String content)
    {
        if (content.contains("/"))
        {
            content = content.replaceAll("/", "//");
        }
        if (content.contains("_"))
        {
            content = content.replaceAll("_", "/_");
        }
        if (content.contains("%"))
        {
            content = content.replaceAll("%", "/%");
        }

        return content;
    }

    /**
     * Wraps every token in single quotes and separates them with the delimiter: "," and [a, b]
     * give "'a','b'". An empty iterable gives "".
     */
    public static String join(CharSequence delimiter, Iterable<?> tokens)
    {
        final StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (Object token : tokens)
        {
            if (firstTime)
            {
                firstTime = false;
            } else
            {
                sb.append(delimiter);
            }
            sb.append(String.format("'%s'", token.toString()));
        }
        return sb.toString();
    }

    /**
     * A null or empty name opens nothing and leaves the current database unchanged.
     */
    public static void openDatabase(Context context, String myNo)
    {
        if (!TextUtils.isEmpty(myNo))
        {
            DatabaseManager.openDatabase(context, myNo);
            return;
        }
    }

    public static void postDbEvent(IBaseEvent event)
    {
        CacheManager.postDbEvent(event);
        EventManager.postDbEvent(event);
    }

    public static final Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs)
    {
        return db.rawQuery(sql, selectionArgs);
    }
}
