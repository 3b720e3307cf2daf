/*
 * Keeps per-app, per-date call counters in t_sn_invoke_info through an OrmLite Dao taken from the
 * shared DataBaseOpenHelper. A counter is found by app id and date string, created with
 * insertInvokeData and raised with updateInvokeInfo. Rows dated before DateUtil.getCurrentDate()
 * can be listed and deleted per app. Each method logs SQLException and turns it into a return
 * value.
 */
package com.mivaro.aivoice.database.dao;

import android.content.Context;

import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.aivoice.database.bean.InvokeInfo;
import com.mivaro.aivoice.database.helper.DataBaseOpenHelper;
import com.mivaro.aivoice.util.DateUtil;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mivaro.ormlite.dao.Dao;
import com.mivaro.ormlite.stmt.DeleteBuilder;
import com.mivaro.ormlite.stmt.QueryBuilder;
import com.mivaro.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class InvokeInfoDao {
    public static final String TAG = "InvokeInfoDao";
    public Dao<InvokeInfo, Integer> mInvokeInfoDao;

    public InvokeInfoDao(Context context) {
        OrmLiteSqliteOpenHelper openHelper = DataBaseOpenHelper.getInstance(context);
        try {
            // Stays null if getDao throws, and the failure is only logged.
            mInvokeInfoDao = openHelper.getDao(InvokeInfo.class);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("InvokeInfoDao -> ").append(e.getMessage()).toString());
        }
    }

    public boolean delDataByAppId(String appId) {
        DeleteBuilder<InvokeInfo, Integer> deleteBuilder = mInvokeInfoDao.deleteBuilder();
        try {
            // invokeDate is a text column, so lt compares strings. Rows whose date string sorts
            // before today's value are deleted, and today's row is kept. The method returns true
            // even when the delete throws.
            deleteBuilder.where().eq("appId", appId).and().lt("invokeDate", DateUtil.getCurrentDate());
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
        String tableSql = "delete from t_sn_invoke_info";
        try {
            mInvokeInfoDao.executeRaw(tableSql);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("deleteAllData -> ").append(e.getMessage()).toString());
        }
        return true;
    }


    public boolean insertInvokeData(InvokeInfo invokeInfo) {
        int create = 0;
        try {
            create = mInvokeInfoDao.create(invokeInfo);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("insertSpeechPData -> ").append(e.getMessage()).toString());
            return false;
        }
        return create != -1;

    }

    public InvokeInfo queryInvokeInfo(String appId, String invokeDate) {
        QueryBuilder<InvokeInfo, Integer> queryBuilder = mInvokeInfoDao.queryBuilder();
        try {
            queryBuilder.where().eq("appId", appId).and().eq("invokeDate", invokeDate);
            // Returns null when no row has this exact app id and date, or when the query fails.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Logger.error(TAG, e.getMessage());
        }
        return null;
    }

    public ArrayList<InvokeInfo> queryInvokeInfoByAppId(String appId) {
        QueryBuilder<InvokeInfo, Integer> queryBuilder = mInvokeInfoDao.queryBuilder();
        try {
            // Uses the same earlier-than-today filter as delDataByAppId, so on the same day it
            // lists the rows that call would remove.
            queryBuilder.where().eq("appId", appId).and().lt("invokeDate", DateUtil.getCurrentDate());
            return (ArrayList<InvokeInfo>) queryBuilder.query();
        } catch (SQLException e) {
            Logger.error(TAG, e.getMessage());
        }
        return null;
    }

    public boolean updateInvokeInfo(InvokeInfo invokeInfo) {
        UpdateBuilder<InvokeInfo, Integer> updateBuilder = mInvokeInfoDao.updateBuilder();
        try {
            updateBuilder.where().eq("appId", invokeInfo.getAppId()).and().eq("invokeDate", invokeInfo.getInvokeDate());
            // Writes the caller's count plus one rather than incrementing in SQL. An object
            // holding invokeCount 4 stores 5, so the object must carry the current stored count.
            // Returns true only if at least one row matched.
            updateBuilder.updateColumnValue("invokeCount", invokeInfo.getInvokeCount() + 1);
            return updateBuilder.update() > 0;
        } catch (SQLException e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }
}
