package com.mivaro.ormlite.stmt;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.table.TableInfo;

/**
 * ORMLite's DeleteBuilder, as handed out by this package's Dao.
 */
public class DeleteBuilder<T, ID> extends com.j256.ormlite.stmt.DeleteBuilder<T, ID> {

    public DeleteBuilder(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
    }
}
