/*
 * Sends the details of a crash or log file record to the server and returns the log id it assigns.
 * The constructor stores the file and user details as strings, and generateParameters adds fixed
 * client fields and device values to them. parse keeps the data's logId on code 0 and reports any
 * other code.
 */
package com.mivaro.imengine.http.task;

import android.os.Build;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddCrashLogEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddCrashLogTask extends BaseHttpTask<AddCrashLogEntity> {
    public String fileId;
    public String logType;
    public String fileName;
    public String imVersion;
    public String userName;
    public String fileSize;
    public String userId;
    public String createTime;

    /**
     * All values are taken as strings and sent unchanged, so the caller must already have
     * formatted the file size and time.
     */
    public HttpAddCrashLogTask(String fileId, String logType, String fileName, String imVersion,
            String userName, String fileSize, String userId, String createTime) {
        super();
        this.fileId = fileId;
        this.logType = logType;
        this.fileName = fileName;
        this.imVersion = imVersion;
        this.userName = userName;
        this.fileSize = fileSize;
        this.userId = userId;
        this.createTime = createTime;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileId", fileId);
        params.put("logType", logType);
        params.put("fileName", fileName);
        // os and im are both the fixed text Android; the two version fields differ, one coming
        // from the platform and one from the caller.
        params.put("os", "Android");
        // osVersion is the API level number, e.g. SDK_INT 29 is sent as "29", not a release name.
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("im", "Android");
        params.put("imVersion", imVersion);
        params.put("clientip", DeviceInfo.getInstance().getImei());
        params.put("userName", userName);
        params.put("fileSize", fileSize);
        params.put("userId", userId);
        params.put("createTime", createTime);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_CRASH_LOG;
    }

    @Override
    public AddCrashLogEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }
        int code = json.optInt("code", Integer.MIN_VALUE);
        AddCrashLogEntity entity = new AddCrashLogEntity();
        entity.setCode(code);
        if (code == 0) {
            // On success without a data object, the entity is returned with no logId set.
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData != null)
                entity.setLogId(jsonData.optString("logId"));
        } else {
            reportException(result);
        }
        return entity;
    }
}
