package com.mivaro.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.mivaro.ormlite.dao.BaseDaoImpl;
import com.mivaro.ormlite.support.ConnectionSource;
import com.mivaro.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite's OrmLiteSqliteOpenHelper for classes marked with this package's annotations: the
 * subclass gets this package's ConnectionSource in onCreate/onUpgrade, and getDao returns this
 * package's Dao (one per class).
 */
public abstract class OrmLiteSqliteOpenHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {

    private final Map<Class<?>, com.mivaro.ormlite.dao.Dao<?, ?>> daos = new HashMap<>();

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                   int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        connectionSource = new HelperConnectionSource(this);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                   int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase database, com.j256.ormlite.support.ConnectionSource connectionSource) {
        onCreate(database, (ConnectionSource) connectionSource);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, com.j256.ormlite.support.ConnectionSource connectionSource,
                                int oldVersion, int newVersion) {
        onUpgrade(database, (ConnectionSource) connectionSource, oldVersion, newVersion);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <D extends com.j256.ormlite.dao.Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        com.mivaro.ormlite.dao.Dao<?, ?> dao = daos.get(clazz);
        if (dao == null) {
            dao = new BaseDaoImpl<T, Object>(getConnectionSource(), TableUtils.tableConfig(clazz));
            daos.put(clazz, dao);
        }
        return (D) dao;
    }

    private static class HelperConnectionSource extends AndroidConnectionSource implements ConnectionSource {
        HelperConnectionSource(SQLiteOpenHelper helper) {
            super(helper);
        }
    }
}
