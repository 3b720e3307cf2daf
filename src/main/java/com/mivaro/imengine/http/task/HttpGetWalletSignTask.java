/*
 * Fetches a wallet signature. On code 0 the top-level data field, read as a string, becomes the
 * entity's signature; any other code is reported while the entity keeps it. Empty bodies give
 * null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetWalletSignEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取钱包签名
 */
public class HttpGetWalletSignTask extends BaseHttpTask<GetWalletSignEntity> {

    @Override
    public Map<String, String> generateParameters() {
        // Returns null rather than a map, so this task adds no request parameters of its own.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_WALLET_SIGH;
    }

    @Override
    public GetWalletSignEntity parse(HttpResponse response) {

        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GetWalletSignEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GetWalletSignEntity();
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                case 0:
                    // data is read as a plain string; a missing field yields an empty signature,
                    // not null.
                    entity.setSignature(responseJson.optString("data"));
                    break;

                default:
                    reportException(result);
            }

        }

        return entity;

    }

}
