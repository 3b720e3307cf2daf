package com.mivaro.statistics.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timings of one module's first screen: from its start through request, parse, bean mapping
 * and view to its end. Entries are told apart by id.
 */
public class ModuleTimeBean {
    public String id;
    public String moduleId;
    public String url;
    public String createTime;
    public String appVersion;
    public String sdkVersion;
    public ModuleInfoBean moduleInfo;
    public long moduleStart;
    public long moduleEnd;
    public long httpStart;
    public long httpEnd;
    public long jsonStart;
    public long jsonEnd;
    public long jsonToBeanStart;
    public long jsonToBeanEnd;
    public long viewStart;
    public long viewEnd;

    public ModuleTimeBean(String id) {
        this.id = id;
    }

    public ModuleTimeBean(String moduleName, String url, long moduleStart, String id) {
        this.moduleId = moduleName;
        this.url = url;
        this.moduleStart = moduleStart;
        this.id = id;
    }

    /**
     * The first request start and the last request end are kept.
     */
    public void setHttpStart(long time) {
        if (httpStart <= 0 || time < httpStart) {
            httpStart = time;
        }
    }

    public void setHttpEnd(long time) {
        if (time > httpEnd) {
            httpEnd = time;
        }
    }

    public void setJsonStart(long time) {
        if (jsonStart <= 0 || time < jsonStart) {
            jsonStart = time;
        }
    }

    public void setJsonEnd(long time) {
        if (time > jsonEnd) {
            jsonEnd = time;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModuleTimeBean && TextUtils.equals(id, ((ModuleTimeBean) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String toLogString() {
        return "ModuleTime{id='" + id + "', module='" + moduleId + "', module=" + moduleStart + "-" + moduleEnd
                + ", http=" + httpStart + "-" + httpEnd + ", json=" + jsonStart + "-" + jsonEnd
                + ", bean=" + jsonToBeanStart + "-" + jsonToBeanEnd + ", view=" + viewStart + "-" + viewEnd + "}";
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("createTime", createTime).put("moduleId", moduleId).put("url", url)
                    .put("appVersion", appVersion).put("sdkVersion", sdkVersion)
                    .put("moduleStart", moduleStart).put("moduleEnd", moduleEnd)
                    .put("httpStart", httpStart).put("httpEnd", httpEnd)
                    .put("jsonStart", jsonStart).put("jsonEnd", jsonEnd)
                    .put("jsonToBeanStart", jsonToBeanStart).put("jsonToBeanEnd", jsonToBeanEnd)
                    .put("viewStart", viewStart).put("viewEnd", viewEnd)
                    .put("moduleInfo", moduleInfo != null ? moduleInfo.toJson() : null);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
