/*
 * Deletes a range of a session's messages, from startSeq to endSeq, over HTTP. Both bounds go out
 * as decimal strings with a fixed "mobile" operation source. parse skips the body and stores
 * getStatusCode() as the entity's status.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MessageDeleteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

public class HttpMessageDeleteTask extends BaseHttpTask<MessageDeleteEntity> {
    public String sessionId;
    public long startSeq;
    public long endSeq;

    public HttpMessageDeleteTask(String sessionId, long startSeq, long endSeq) {
        this.sessionId = sessionId;
        this.startSeq = startSeq;
        this.endSeq = endSeq;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionId", sessionId);
        // For example, startSeq 100 and endSeq 120 are sent as "100" and "120"; nothing here
        // checks that startSeq is not above endSeq.
        map.put("startSeq", String.valueOf(startSeq));
        map.put("endSeq", String.valueOf(endSeq));
        map.put("opResource", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MESSAGE_DELETE;
    }

    @Override
    public MessageDeleteEntity parse(HttpResponse response) {
        // Success or failure is carried only by the status code; the reply body is never read.
        MessageDeleteEntity entity = new MessageDeleteEntity();
        entity.setStatus(getStatusCode());
        return entity;
    }
}
