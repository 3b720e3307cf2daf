/*
 * Cancels a pending QR login from the mobile side by sending uuid and systemCode, and stores the
 * reply's res_code in a QrLoginMobileCancelEntity through setResCode. For a nonzero code, a
 * localized message is chosen into a local variable, set once on the entity, and then the raw body
 * is reported. An empty or non-JSON body yields null.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.QrLoginMobileCancelEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 移动端取消认证
 */
public class HttpQrLoginMobileCancelTask extends BaseHttpTask<QrLoginMobileCancelEntity> {
    public String uuid;
    public String systemCode;

    public HttpQrLoginMobileCancelTask(String uuid, String systemCode) {
        this.uuid = uuid;
        this.systemCode = systemCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // Both keys are always present; a null uuid or systemCode is stored as a null value.
        map.put("uuid", uuid);
        map.put("systemCode", systemCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QR_LOGIN_MOBILE_CANCEL;
    }

    @Override
    public QrLoginMobileCancelEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QrLoginMobileCancelEntity entity = new QrLoginMobileCancelEntity();
        final int code = root.optInt("res_code", Integer.MIN_VALUE);
        // The code is stored with setResCode, not setCode as in the other login tasks, so callers
        // must read it from that field.
        entity.setResCode(code);
        if (code != 0) {
            Context context = ProtocolEngine.getContext();
            // Every branch of the switch assigns message, so setMessage always receives a string
            // when the code is nonzero.
            String message = null;
            switch (code) {
                // Integer.MIN_VALUE is the fallback for a missing or non-numeric res_code. It gets
                // the network error text, the same as default, but has its own case.
                case Integer.MIN_VALUE:
                    message = context.getString(R.string.qr_login_result_network_error);
                    break;
                case 1:
                    message = context.getString(R.string.qr_login_result_cookie_expire);
                    break;
                case 2:
                    // Code 2 maps to the already-scanned text, as in the scan task.
                    message = context.getString(R.string.qrcode_scanned);
                    break;
                case 3:
                    message = context.getString(R.string.qr_login_timeout);
                    break;
                case 4:
                    message = context.getString(R.string.system_exception_try_later);
                    break;
                // Unlisted codes fall back to the network error text, as in the sibling login
                // tasks.
                default:
                    message = context.getString(R.string.qr_login_result_network_error);
                    break;
            }
            entity.setMessage(message);

            reportException(body);
        }
        return entity;
    }
}
