/*
 * Sends the uuid of a QR login to the face recognition login endpoint and turns the reply's
 * res_code into a QrLoginFaceRecognitionEntity. Any nonzero code is reported and given a localized
 * message from the engine's context. Codes 1 to 4 map to their own strings, and every other value,
 * a missing code included, maps to the network error text.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.QrLoginFaceRecognitionEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍脸登录
 */
public class HttpQrLoginFaceRecognitionTask extends BaseHttpTask<QrLoginFaceRecognitionEntity> {
    public String uuid;

    public HttpQrLoginFaceRecognitionTask(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // The uuid is put even when null, so the map always holds this one key.
        map.put("uuid", uuid);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QR_LOGIN_FACE_RECOGNITION;
    }

    @Override
    public QrLoginFaceRecognitionEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QrLoginFaceRecognitionEntity entity = new QrLoginFaceRecognitionEntity();
        // This reply carries res_code rather than code. When it is absent or not numeric it
        // becomes Integer.MIN_VALUE and takes the default branch.
        final int code = root.optInt("res_code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            // Here the body is reported before the message is chosen, while the mobile authorize
            // tasks report it after.
            reportException(body);
            // String resources come from ProtocolEngine.getContext, so parse needs the engine to
            // have a context whenever a nonzero code arrives.
            Context context = ProtocolEngine.getContext();
            switch (code) {
                case 1:
                    entity.setMessage(context.getString(R.string.qr_login_result_cookie_expire));
                    break;
                case 2:
                    // Code 2 maps to the already-scanned text.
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
        }
        return entity;
    }
}
