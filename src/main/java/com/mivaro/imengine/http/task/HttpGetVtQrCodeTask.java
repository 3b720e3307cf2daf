/*
 * Requests the QR code of a virtual team identified by vtId and pulls the image address out of the
 * reply. On code 0 the qr string inside the data object becomes the entity's qrUrl; if data is
 * missing, qrUrl is never set. Empty bodies give null, and a non-zero or missing code is reported
 * while the entity keeps that code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVtQrCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取虚拟组二维码图片
 */
public class HttpGetVtQrCodeTask extends BaseHttpTask<GetVtQrCodeEntity> {
    public String virtualTeamId;

    public HttpGetVtQrCodeTask(String virtualTeamId) {
        this.virtualTeamId = virtualTeamId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("vtId", virtualTeamId);
        return param;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VIRTUAL_TEAM_QR_CODE;
    }

    @Override
    public GetVtQrCodeEntity parse(HttpResponse response) {
        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GetVtQrCodeEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GetVtQrCodeEntity();
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                case 0:
                    final JSONObject data = responseJson.optJSONObject("data");
                    if (data != null) {
                        // optString yields an empty string when qr is absent, so an empty qrUrl
                        // can mean the field was missing.
                        entity.setQrUrl(data.optString("qr"));
                    }
                    break;
                default:
                    reportException(result);
            }

        }

        return entity;
    }
}
