/*
 * Requests a share QR code image for a room and returns its URL in a GetShareQrCodeEntity. The
 * single roomId field is the only parameter. parse returns null for an empty or unparsable body,
 * and otherwise an entity with the code set and, on code 0 with a "data" object, the "imageUrl"
 * string.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetShareQrCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取分享二维码
 */
public class HttpGetShareQrCodeTask extends BaseHttpTask<GetShareQrCodeEntity> {

    public String roomId;//url参数

    public HttpGetShareQrCodeTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_SHARE_QRCODE;
    }

    @Override
    public GetShareQrCodeEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetShareQrCodeEntity gettedEntity = new GetShareQrCodeEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            JSONObject dataJSONObj = responseJSONObj.optJSONObject("data");
            if (dataJSONObj != null) {
                // Becomes "" when "imageUrl" is absent.
                gettedEntity.setImageUrl(dataJSONObj.optString("imageUrl"));
            }
        } else { //请求失败
            // Any code other than 0, including the Integer.MIN_VALUE default for a missing "code",
            // is reported with the raw body.
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
