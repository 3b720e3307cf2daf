/*
 * Fetches the network-drive user info, 获取网盘用户信息, with no request parameters and maps the reply
 * into a GetPanUserEntity. parse reads the server's code and msg and copies the folder and user
 * ids only when the code is 0. For any other code, it reports the raw body. onHttpException puts
 * the transport error code into a separate status field.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetPanUserEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取网盘用户信息
 */
public class HttpGetPanUserTask extends BaseHttpTask<GetPanUserEntity> {

    @Override
    public Map<String, String> generateParameters() {
        // This request sends no parameters, so a null map is returned.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_PAN_USER;
    }

    @Override
    public GetPanUserEntity onHttpException(final HttpException e) {
        GetPanUserEntity getPanUserEntity = new GetPanUserEntity();
        // The exception code goes into statusCode, not into code, so code keeps whatever default
        // the entity has.
        getPanUserEntity.setStatusCode(e.getExceptionCode());
        return getPanUserEntity;
    }

    @Override
    public GetPanUserEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty body, or one that does not parse to a JSON object, yields null, so callers
            // must null-check the result.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        GetPanUserEntity getPanUserEntity = new GetPanUserEntity();
        // Integer.MIN_VALUE marks a missing code. Because it is not 0, a body like {"msg":"x"}
        // takes the failure branch and is reported.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        getPanUserEntity.setCode(code);
        String msg = rootJson.optString("msg");
        getPanUserEntity.setMsg(msg);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (null != dataJson) {
                // optLong returns 0 for an absent or non-numeric field, so an id of 0 means the
                // server did not supply it.
                long imFolderId = dataJson.optLong("imFolderId");
                getPanUserEntity.setImFolderId(imFolderId);
                long rootId = dataJson.optLong("rootId");
                getPanUserEntity.setRootId(rootId);
                long userId = dataJson.optLong("userId");
                getPanUserEntity.setUserId(userId);
            }
        } else {
            // The entity is still returned, with its code and msg set, after the raw body is
            // passed to reportException.
            reportException(responseRaw);
        }
        return getPanUserEntity;
    }

}
