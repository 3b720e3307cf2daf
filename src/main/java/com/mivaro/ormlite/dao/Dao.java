package com.mivaro.ormlite.dao;

import com.mivaro.ormlite.stmt.DeleteBuilder;
import com.mivaro.ormlite.stmt.QueryBuilder;
import com.mivaro.ormlite.stmt.UpdateBuilder;

/**
 * ORMLite's Dao, whose statement builders are this package's.
 */
public interface Dao<T, ID> extends com.j256.ormlite.dao.Dao<T, ID> {

    @Override
    QueryBuilder<T, ID> queryBuilder();

    @Override
    UpdateBuilder<T, ID> updateBuilder();

    @Override
    DeleteBuilder<T, ID> deleteBuilder();
}
