/*
 * Maps one row of the t_sn_cache_info table through OrmLite annotations, linking a text and an app
 * id to a cached file path and a timestamp. CacheInfoDao reads and writes these rows, and the
 * empty constructor lets the ORM create instances before it fills the public fields.
 */
package com.mivaro.aivoice.database.bean;

import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.ormlite.field.DatabaseField;
import com.mivaro.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_sn_cache_info")
public class CacheInfo {
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "text")
    public String text;
    @DatabaseField(columnName = "filePath")
    public String filePath;
    /**
     * CacheInfoDao.updateCacheInfo sets this to the current time in milliseconds, and
     * queryLowFrequency returns the row with the smallest value.
     */
    @DatabaseField(columnName = "timeStamp")
    public long timeStamp;
    @DatabaseField(columnName = "appId")
    public String appId;

    public CacheInfo() {
    }

    public CacheInfo(String text, String filePath, long timeStamp, String appId) {
        this.text = text;
        this.filePath = filePath;
        this.timeStamp = timeStamp;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getText() {
        return text;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.newBuilder("CacheInfo{text='"),
                        text, '\'', ", filePath='"),
                        filePath, '\'', ", timeStamp=")
                .append(timeStamp)
                .append(", appId='").append(appId).append('\'')
                .append('}').toString();
    }
}
