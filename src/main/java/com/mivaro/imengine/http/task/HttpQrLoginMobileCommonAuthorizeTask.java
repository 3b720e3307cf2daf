/*
 * Sends the common mobile authorization for a QR login with uuid and systemCode, and turns the
 * reply's res_code into a QrLoginMobileCommonAuthorizeEntity. Code 0 leaves the message unset.
 * Codes 1 to 4 get their own localized strings, and any other value gets the network error text.
 * Unlike the plain authorize task, code 2 maps to the already-scanned text, and there is no case
 * for code 5.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.QrLoginMobileCommonAuthorizeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 移动端确认认证（通用）
 */
public class HttpQrLoginMobileCommonAuthorizeTask extends BaseHttpTask<QrLoginMobileCommonAuthorizeEntity> {
    public String uuid;
    public String systemCode;

    public HttpQrLoginMobileCommonAuthorizeTask(String uuid, String systemCode) {
        this.uuid = uuid;
        this.systemCode = systemCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // Both parameters are put even when null.
        map.put("uuid", uuid);
        map.put("systemCode", systemCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QR_LOGIN_MOBILE_COMMON_AUTHORIZE;
    }

    @Override
    public QrLoginMobileCommonAuthorizeEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QrLoginMobileCommonAuthorizeEntity entity = new QrLoginMobileCommonAuthorizeEntity();
        // A missing or non-numeric res_code reads as Integer.MIN_VALUE and lands in the default
        // branch.
        final int code = root.optInt("res_code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            Context context = ProtocolEngine.getContext();
            switch (code) {
                case 1:
                    entity.setMessage(context.getString(R.string.qr_login_result_cookie_expire));
                    break;
                case 2:
                    entity.setMessage(context.getString(R.string.qrcode_scanned));
                    break;
                case 3:
                    entity.setMessage(context.getString(R.string.qr_login_timeout));
                    break;
                case 4:
                    entity.setMessage(context.getString(R.string.system_exception_try_later));
                    break;
                default:
                    entity.setMessage(context.getString(R.string.qr_login_result_network_error));
            }
            // Each nonzero code is reported after its message is set; the entity is returned in
            // both cases.
            reportException(body);
        }
        return entity;
    }
}
