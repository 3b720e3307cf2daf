/*
 * Base for upload records. The constructor copies the task code and period from a task, and toJson
 * writes these with logTime before subclasses add their own fields through fillJson.
 */
package com.mivaro.dialtest.record;

import android.text.TextUtils;

import com.mivaro.dialtest.d.TestTask;
import com.mivaro.dialtest.g.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志记录
 */

public abstract class BaseRecord {
    public final String tag = getClass().getSimpleName();

    public String taskCode;
    public String period;  // 周期
    public long logTime; // 时间戳

    /**
     * A null task leaves taskCode and period null, and toJson then sends "" for both.
     */
    public BaseRecord(TestTask task) {
        if (task != null) {
            taskCode = task.getTaskCode();
            period = task.getPeriod();
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logTime", logTime);
            jsonObject.put("taskCode", orEmpty(taskCode));
            jsonObject.put("period", orEmpty(period));
            // A JSONException thrown by fillJson is logged and the partly filled object is still
            // returned.
            fillJson(jsonObject);
        } catch (JSONException e) {
            LogUtil.debug(tag, "json put failed: " + e.getMessage());
        }
        return jsonObject;
    }

    public abstract void fillJson(JSONObject jsonObject) throws JSONException;

    public final String orEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
