/*
 * Tells the server that the mobile side scanned a login QR code, sending uuid and systemCode, and
 * turns the reply's res_code into a QrLoginMobileScanEntity. For a nonzero code, the entity gets a
 * localized message from the engine's context, and the raw body goes to reportException. Its
 * code-to-message mapping matches the common authorize task: 1 cookie expired, 2 already scanned,
 * 3 timeout, 4 system exception, and anything else network error.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.QrLoginMobileScanEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 移动端扫描二维码
 */
public class HttpQrLoginMobileScanTask extends BaseHttpTask<QrLoginMobileScanEntity> {
    public String uuid;
    public String systemCode;

    public HttpQrLoginMobileScanTask(String uuid, String systemCode) {
        this.uuid = uuid;
        this.systemCode = systemCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // Both keys are always put, with null values if the fields are null.
        map.put("uuid", uuid);
        map.put("systemCode", systemCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QR_LOGIN_MOBILE_SCAN;
    }

    @Override
    public QrLoginMobileScanEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QrLoginMobileScanEntity entity = new QrLoginMobileScanEntity();
        // In this reply res_code carries the result; Integer.MIN_VALUE stands for a missing or
        // non-numeric value.
        final int code = root.optInt("res_code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            Context context = ProtocolEngine.getContext();
            switch (code) {
                case 1:
                    entity.setMessage(context.getString(R.string.qr_login_result_cookie_expire));
                    break;
                case 2:
                    // A reply with code 2 is shown as the already-scanned message, not treated as
                    // success.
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
            reportException(body);
        }
        return entity;
    }
}
