/*
 * Builds the request that cancels the subscription to the app identified by appCode and posts it
 * to URL_UNSUB_APP. A non-zero reply code is reported and also turned into a localized message
 * from the app's string resources, so a failed entity carries display text. On code 0 no message
 * is set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.UnsubAppEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消订阅
 */
public class HttpUnsubAppTask extends BaseHttpTask<UnsubAppEntity> {

    /**
     * The empty-string start value is always overwritten by the constructor, so whatever the
     * caller passes, null included, is what goes into the parameters.
     */
    public String appCode = "";

    public HttpUnsubAppTask(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appCode", appCode);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UNSUB_APP;
    }

    @Override
    public UnsubAppEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UnsubAppEntity entity = new UnsubAppEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
            //无权限
            if (code == 1) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.no_permission_to_subscribe));
                //参数错误
            } else if (code == 10004) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.argument_exception));
                //系统异常
            } else if (code == 10005) {
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.system_exception));
                //网络异常
            } else {
                // Every other non-zero code lands here, including Integer.MIN_VALUE from a reply
                // without a code field; e.g. 10003 gets the check-network text.
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.check_network_connection));
            }
        }

        return entity;
    }

}
