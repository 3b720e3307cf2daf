/*
 * Creates the local SQLite database holding one history table of records, each with a media type,
 * outgoing and connected flags, a number, and start and end times.
 */
package com.telmerex.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LinkUsDBHelper extends SQLiteOpenHelper {
    //数据库名和表名
    private static final String DB_NAME = "linkus";
    private static final String DB_TABLE_NAME = "history";
    //数据库版本号
    private static final int DB_VERSION = 10;

    public LinkUsDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //数据库第一次创建时被调用
        //编写建表的sql语句
        StringBuffer createSql = new StringBuffer();
        // SQLite accepts the boolean and long type names and gives them numeric affinity, and _id
        // matches the Android cursor-adapter convention.
        createSql.append("create table ").append(DB_TABLE_NAME)
                .append(" (_id integer primary key autoincrement,")
                .append("mediatype integer,")
                .append("outgoing boolean,")
                .append("connected boolean,")
                .append("number text,")
                .append("starttime long,")
                .append("endtime long)");
        db.execSQL(createSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //当数据库的版本号增加时被调用
    }
}
