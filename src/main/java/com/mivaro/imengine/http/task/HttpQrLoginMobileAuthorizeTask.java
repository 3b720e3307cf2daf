/*
 * Confirms a QR login from the mobile side by sending uuid and systemCode as form parameters, and
 * maps the reply's res_code into a QrLoginMobileAuthorizeEntity. Code 0 leaves the message unset.
 * Any other code gets a localized message, and then the body is reported. Unlike the scan and
 * common authorize tasks, code 2 maps to the invalid-QR text, and code 5 maps to the not-admin
 * text.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.QrLoginMobileAuthorizeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 移动端确认认证
 */
public class HttpQrLoginMobileAuthorizeTask extends BaseHttpTask<QrLoginMobileAuthorizeEntity> {
    public String uuid;
    public String systemCode;

    public HttpQrLoginMobileAuthorizeTask(String uuid, String systemCode) {
        this.uuid = uuid;
        this.systemCode = systemCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // Both values are put even when null, so the map always holds two keys.
        map.put("uuid", uuid);
        map.put("systemCode", systemCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QR_LOGIN_MOBILE_AUTHORIZE;
    }

    @Override
    public QrLoginMobileAuthorizeEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QrLoginMobileAuthorizeEntity entity = new QrLoginMobileAuthorizeEntity();
        // A missing res_code becomes Integer.MIN_VALUE and falls into the default network error
        // message.
        final int code = root.optInt("res_code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            Context context = ProtocolEngine.getContext();
            switch (code) {
                case 1:
                    entity.setMessage(context.getString(R.string.qr_login_result_cookie_expire));
                    break;
                case 2:
                    entity.setMessage(context.getString(R.string.qr_login_result_qr_code_invalid));
                    break;
                case 3:
                    entity.setMessage(context.getString(R.string.qr_login_timeout));
                    break;
                case 4:
                    entity.setMessage(context.getString(R.string.system_exception_try_later));
                    break;
                // Code 5 appears only in this task's switch.
                case 5:
                    entity.setMessage(context.getString(R.string.qr_login_result_not_admin));
                    break;
                default:
                    entity.setMessage(context.getString(R.string.qr_login_result_network_error));
            }
            // Every nonzero code is reported, after its message has been set; the entity is
            // returned whatever the code.
            reportException(body);
        }
        return entity;
    }
}
