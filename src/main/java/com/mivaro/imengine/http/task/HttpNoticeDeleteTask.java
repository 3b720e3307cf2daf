/*
 * Asks the server to delete all unread topic notices for either the forum or the help section,
 * chosen by isForum, and copies the reply's code and desc into the entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.NoticeDeleteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:删除所有未读主题消息<br>
 */
public class HttpNoticeDeleteTask extends BaseHttpTask<NoticeDeleteEntity> {

    // 是论坛还是求助。是isForum=true,求助为false
    public boolean isForum;

    public HttpNoticeDeleteTask(boolean isForum) {
        this.isForum = isForum;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // Sent as the literal text "true" or "false".
        map.put("isForum", String.valueOf(isForum));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_NOTICE_DELETE;
    }

    @Override
    public NoticeDeleteEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        NoticeDeleteEntity entity = new NoticeDeleteEntity();

        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // desc is copied whatever the code, so a failure entity can carry the server's
        // explanation; it is "" when absent.
        String desc = json.optString("desc");
        entity.setDesc(desc);
        // Non-zero codes, including Integer.MIN_VALUE from a missing code, are reported but the
        // entity is still returned.
        if (code != 0) {
            reportException(content);
        }
        return entity;
    }
}
