/*
 * Reports a push status for a room and channel and returns the reply code in an
 * UploadPushStatusEntity. The three constructor values are sent as given, with status as a decimal
 * string. A resource value chosen from the device type is added each time parameters are built.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UploadPushStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传推送状态接口
 */
public class HttpUploadPushStatusTask extends BaseHttpTask<UploadPushStatusEntity> {
    /**
     * 房间号
     */
    public String mRoomId;
    /**
     * 渠道id
     */
    public String mChannelId;
    /**
     * 状态
     */
    public int mStatus;

    public HttpUploadPushStatusTask(String roomId, String channelId, int status) {
        mRoomId = roomId;
        mStatus = status;
        mChannelId = channelId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPLOAD_PUSH_STATUS;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", mRoomId);
        map.put("channelId", mChannelId);
        // e.g. status 1 goes out as "1".
        map.put("status", String.valueOf(mStatus));
        // Evaluated on every call, giving "pad" when DisplayUtils.isPad() is true and "mobile"
        // otherwise.
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");  // 上报客户端类型
        return map;
    }

    @Override
    public UploadPushStatusEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UploadPushStatusEntity entity = new UploadPushStatusEntity();
        // A missing code is read as Integer.MIN_VALUE and reported like any other non-zero code;
        // the entity is still returned.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(respString);
        }
        return entity;
    }
}
