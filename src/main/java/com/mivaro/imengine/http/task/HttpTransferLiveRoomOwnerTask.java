/*
 * Builds the request that hands a live room over to another user, posting roomId, transferId and a
 * device resource to URL_TRANSFER_LIVE_ROOM_OWNER. The JSON reply becomes a
 * TransferLiveRoomOwnerEntity that carries only the result code. The public fields are read when
 * generateParameters runs, not at construction, so they can still be changed before then.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.TransferLiveRoomOwnerEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 转让直播间
 */
public class HttpTransferLiveRoomOwnerTask extends BaseHttpTask<TransferLiveRoomOwnerEntity> {

    public String mRoomId;
    public String mTransferId;

    public HttpTransferLiveRoomOwnerTask(String roomId, String transferId) {
        mRoomId = roomId;
        mTransferId = transferId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", mRoomId);
        params.put("transferId", mTransferId);
        // 根据设备类型区分pad与mobile
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_TRANSFER_LIVE_ROOM_OWNER;
    }


    @Override
    public TransferLiveRoomOwnerEntity parse(HttpResponse response) {
        // An empty body or a body that parseJsonObject cannot turn into an object gives null, so
        // callers must tell a missing reply apart from an entity with a non-zero code.
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        TransferLiveRoomOwnerEntity entity = new TransferLiveRoomOwnerEntity();
        // 解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // optInt falls back to Integer.MIN_VALUE when code is absent or not numeric, so such a
        // reply is stored and reported as a failure rather than read as success 0.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
