/*
 * Reads and writes t_sn_cache_info rows, each tying a text and app id to a cached file path and a
 * timestamp. The constructor takes one OrmLite Dao from the shared DataBaseOpenHelper, and each
 * method builds a query, delete or update on it. Lookups find a cached file by text, count or list
 * an app's entries, and pick its oldest-stamped entry, while updateCacheInfo moves a stamp to now.
 * Each method logs SQLException and returns a value instead of rethrowing.
 */
package com.mivaro.aivoice.database.dao;

import android.content.Context;

import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.aivoice.database.bean.CacheInfo;
import com.mivaro.aivoice.database.helper.DataBaseOpenHelper;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mivaro.ormlite.dao.Dao;
import com.mivaro.ormlite.stmt.DeleteBuilder;
import com.mivaro.ormlite.stmt.QueryBuilder;
import com.mivaro.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class CacheInfoDao {
    public static final String TAG = "CacheInfoDao";
    public Dao<CacheInfo, Integer> cacheInfoDao;

    public CacheInfoDao(Context context) {
        // If getDao throws, the error is only logged and cacheInfoDao stays null for the life of
        // this object.
        OrmLiteSqliteOpenHelper instance = DataBaseOpenHelper.getInstance(context);
        try {
            cacheInfoDao = instance.getDao(CacheInfo.class);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("SpeechParamsDao -> ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Removes every row of the given app id. It returns true in each case, since a SQLException is
     * only logged.
     */
    public boolean delCacheByAppId(String appId) {
        DeleteBuilder<CacheInfo, Integer> deleteBuilder = cacheInfoDao.deleteBuilder();
        try {
            deleteBuilder.where()
                    .eq("appId", appId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("delCacheByAppId -> ").append(e.getMessage()).toString());
        }
        return true;
    }


    /**
     * 清除数据
     */
    public boolean deleteAllData() {
        String tableSql = "delete from t_sn_cache_info";
        try {
            cacheInfoDao.executeRaw(tableSql);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("deleteAllData -> ").append(e.getMessage()).toString());
        }
        return true;
    }

    /**
     * Matches rows by app id and timeStamp rather than by generated id, so every row sharing both
     * values is removed. True means the delete ran without a SQLException, even if no row matched.
     */
    public boolean deleteCache(CacheInfo cacheInfo) {
        boolean isDelete = false;
        DeleteBuilder<CacheInfo, Integer> deleteBuilder = cacheInfoDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("appId", cacheInfo.getAppId())
                    .and().eq("timeStamp", cacheInfo.getTimeStamp());
            deleteBuilder.delete();
            isDelete = true;
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("deleteCache -> ").append(e.getMessage()).toString());
        }
        return isDelete;
    }

    /**
     * Returns false when create throws; otherwise any count except -1 counts as success.
     */
    public boolean insertCacheData(CacheInfo cacheInfo) {
        int create = 0;
        try {
            create = cacheInfoDao.create(cacheInfo);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("insertSpeechPData -> ").append(e.getMessage()).toString());
            return false;
        }
        return create != -1;

    }

    public int queryCount(String appId) {
        int count = 0;
        QueryBuilder<CacheInfo, Integer> queryCount = cacheInfoDao.queryBuilder();
        try {
            // countOf yields a long, which is narrowed here to int. The method returns 0 when the
            // query fails.
            count = (int) queryCount.where().eq("appId", appId).countOf();
            Logger.debug(TAG, "queryCount count -> " + count);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("queryCount -> ").append(e.getMessage()).toString());
        }
        return count;
    }

    /**
     * Returns null both for no rows and for a failed query, never an empty list, so callers must
     * check for null.
     */
    public ArrayList<CacheInfo> queryDataByAppId(String appId) {
        ArrayList<CacheInfo> cacheInfoArrayList = null;
        QueryBuilder<CacheInfo, Integer> queryBuilder = cacheInfoDao.queryBuilder();
        try {
            queryBuilder.where().eq("appId", appId);
            cacheInfoArrayList = (ArrayList<CacheInfo>) queryBuilder.query();
            if (cacheInfoArrayList != null && !cacheInfoArrayList.isEmpty()) {
                return cacheInfoArrayList;
            }
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("queryCacheDataByText -> ").append(e.getMessage()).toString());
        }
        return null;
    }

    /**
     * 根据文本查询缓存文件路径
     */
    public CacheInfo queryFilePathByText(String text, String appId) {
        QueryBuilder<CacheInfo, Integer> queryBuilder = cacheInfoDao.queryBuilder();

        try {
            queryBuilder.where().
                    eq("text", text)
                    .and()
                    .eq("appId", appId);

            // Returns the first row whose text and app id both match, or null when none does or
            // the query fails. The whole CacheInfo comes back, not only the path.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("queryCacheDataByText -> ").append(e.getMessage()).toString());
        }
        return null;
    }

    public CacheInfo queryLowFrequency(String appId) {
        QueryBuilder<CacheInfo, Integer> queryBuilder = cacheInfoDao.queryBuilder();
        try {
            queryBuilder.where().eq("appId", appId);
            // Ascending order puts the smallest timeStamp first. With rows stamped 1000 and 2500,
            // queryForFirst returns the 1000 row.
            queryBuilder.orderBy("timeStamp", true);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("queryLowFrequency -> ").append(e.getMessage()).toString());
        }
        return null;
    }

    public boolean updateCacheInfo(CacheInfo cacheInfo) {
        UpdateBuilder<CacheInfo, Integer> updateBuilder = cacheInfoDao.updateBuilder();
        try {
            // Finds rows by app id and file path, not by text, and sets only their timeStamp to
            // the current time, which moves them to the back of queryLowFrequency's order. Returns
            // true once the update runs, even if no row matched.
            updateBuilder.where().eq("appId", cacheInfo.getAppId())
                    .and().eq("filePath", cacheInfo.getFilePath());
            updateBuilder.updateColumnValue("timeStamp", System.currentTimeMillis());
            updateBuilder.update();
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, TextBuilder.newBuilder("updateCacheInfo -> ").append(e.getMessage()).toString());
        }
        return false;
    }
}
