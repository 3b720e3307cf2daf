/*
 * Stores sets of speech settings in t_sn_speech_params per app id, using an OrmLite Dao from the
 * shared DataBaseOpenHelper. querySpeechData tells whether an identical set is already stored. An
 * app's engine version can be read and rewritten, and an app's rows or the whole table can be
 * deleted. Errors are logged rather than thrown.
 */
package com.mivaro.aivoice.database.dao;

import android.content.Context;

import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.aivoice.database.bean.SpeechParamsInfo;
import com.mivaro.aivoice.database.helper.DataBaseOpenHelper;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mivaro.ormlite.dao.Dao;
import com.mivaro.ormlite.stmt.DeleteBuilder;
import com.mivaro.ormlite.stmt.QueryBuilder;
import com.mivaro.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class SpeechParamsDao {

    public static final String TAG = "SpeechParamsDao";
    public Dao<SpeechParamsInfo, Integer> speechParamsDao;

    public SpeechParamsDao(Context context) {
        OrmLiteSqliteOpenHelper openHelper = DataBaseOpenHelper.getInstance(context);
        try {
            // Left null if getDao throws, and only a debug log records the failure.
            speechParamsDao = openHelper.getDao(SpeechParamsInfo.class);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("SpeechParamsDao -> ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * 清除数据
     */
    public boolean deleteAllData() {
        String tableSql = "delete from t_sn_speech_params";
        try {
            speechParamsDao.executeRaw(tableSql);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("deleteAllData -> ").append(e.getMessage()).toString());
            // Unlike deleteAllData in the other two DAOs, this one reports a failed raw delete by
            // returning false.
            return false;
        }
        return true;
    }

    public boolean deleteSpeechData(String appId) {
        DeleteBuilder<SpeechParamsInfo, Integer> deleteBuilder = speechParamsDao.deleteBuilder();
        try {
            // Removes every settings row of the app id. The result is true whether or not the
            // delete succeeded.
            deleteBuilder.where().eq("appId", appId);
            deleteBuilder.delete();

        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("deleteSpeechData -> ").append(e.getMessage()).toString());
        }
        return true;
    }

    public boolean insertSpeechData(SpeechParamsInfo speechParamsInfo) {
        int create = 0;
        try {
            create = speechParamsDao.create(speechParamsInfo);
        } catch (SQLException e) {
            Logger.debug(TAG, TextBuilder.newBuilder("insertSpeechData -> ").append(e.getMessage()).toString());
            return false;
        }

        // Any count other than -1 counts as a successful insert, and a SQLException yields false.
        return create != -1;

    }

    public String queryEnginVersion(String appId) {
        QueryBuilder<SpeechParamsInfo, Integer> queryBuilder = speechParamsDao.queryBuilder();

        try {
            queryBuilder.where().eq("appId", appId);
            // Only the first row for the app id is read. An empty string comes back when there is
            // no such row or the query fails.
            SpeechParamsInfo speechParamsInfo = queryBuilder.queryForFirst();
            if (speechParamsInfo != null) {
                return speechParamsInfo.getEngineVersion();
            }
        } catch (SQLException e) {
            Logger.error(TAG, e.getMessage());
        }

        return "";
    }

    public boolean querySpeechData(SpeechParamsInfo info) {
        QueryBuilder<SpeechParamsInfo, Integer> queryBuilder = speechParamsDao.queryBuilder();
        try {
            // Compares all thirteen setting columns and leaves out the generated id. The method is
            // true only when some stored row equals info in every one of them. A single differing
            // value, such as a speed of "5" against "6", makes it false, and so does a failed
            // query.
            queryBuilder.where().eq("rate", info.getRate()).and()
                    .eq("sample", info.getSample()).and()
                    .eq("audioFormat", info.getAudioFormat()).and()
                    .eq("speed", info.getSpeed()).and()
                    .eq("volume", info.getVolume()).and()
                    .eq("pitch", info.getPitch()).and()
                    .eq("mood", info.getMood()).and()
                    .eq("dialect", info.getDialect()).and()
                    .eq("langType", info.getLangType()).and()
                    .eq("scene", info.getScene()).and()
                    .eq("voiceMode", info.getVoiceMode()).and()
                    .eq("engineVersion", info.getEngineVersion()).and()
                    .eq("appId", info.getAppId());

            List<SpeechParamsInfo> paramsInfos = queryBuilder.query();
            return paramsInfos != null && !paramsInfos.isEmpty();
        } catch (SQLException e) {
            Logger.error(TAG, e.getMessage());
        }

        return false;
    }

    public boolean updateEngineVersion(String appId, String engineVersion) {
        UpdateBuilder<SpeechParamsInfo, Integer> updateBuilder = speechParamsDao.updateBuilder();
        try {
            // Applies to every row of the app id and returns true once the update runs, even if no
            // row matched.
            updateBuilder.where().eq("appId", appId);
            updateBuilder.updateColumnValue("engineVersion", engineVersion);
            updateBuilder.update();
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }

}
