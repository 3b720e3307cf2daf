/*
 * Maps one row of t_sn_invoke_info, a per-app counter keyed by app id and a date string.
 * InvokeInfoDao looks rows up by that pair and raises invokeCount on it.
 */
package com.mivaro.aivoice.database.bean;

import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.ormlite.field.DatabaseField;
import com.mivaro.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_sn_invoke_info")
public class InvokeInfo {
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "appId")
    public String appId;
    /**
     * Stored as text; InvokeInfoDao compares it with DateUtil.getCurrentDate() using equality and
     * less-than.
     */
    @DatabaseField(columnName = "invokeDate")
    public String invokeDate;
    @DatabaseField(columnName = "invokeCount")
    public int invokeCount;

    public InvokeInfo() {
    }

    public InvokeInfo(String appId, String invokeDate, int invokeCount) {
        this.appId = appId;
        this.invokeDate = invokeDate;
        this.invokeCount = invokeCount;
    }

    public String getAppId() {
        return appId;
    }

    public int getInvokeCount() {
        return invokeCount;
    }

    public String getInvokeDate() {
        return invokeDate;
    }

    @Override
    public String toString() {
        return TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.newBuilder("InvokeInfo{appId='"),
                        appId, '\'', ", invokeDate='"),
                        invokeDate, '\'', ", invokeCount='")
                .append(invokeCount).append('\'')
                .append('}').toString();
    }
}
