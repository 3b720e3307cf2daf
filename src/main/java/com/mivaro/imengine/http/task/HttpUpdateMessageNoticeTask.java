/*
 * Builds the request that turns message notifications on or off, posting messageNotice to
 * URL_UPDATE_MESSAGE_NOTICE. The reply is reduced to an UpdateMessageNoticeEntity holding only its
 * code. Null comes back when the body is empty or is not a JSON object, which is distinct from an
 * entity with a failing code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateMessageNoticeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新消息通知开关
 */
public class HttpUpdateMessageNoticeTask extends BaseHttpTask<UpdateMessageNoticeEntity> {

    public boolean messageNotice;

    public HttpUpdateMessageNoticeTask(boolean messageNotice) {
        this.messageNotice = messageNotice;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns the flag into true or false.
        params.put("messageNotice", String.valueOf(messageNotice));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_MESSAGE_NOTICE;
    }

    @Override
    public UpdateMessageNoticeEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UpdateMessageNoticeEntity entity = new UpdateMessageNoticeEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // Only code 0 counts as success; a reply without a code field gets Integer.MIN_VALUE and
        // is reported.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
