/*
 * Deletes the listed messages of a session by sequence number. The session id and the seq list
 * string go out unchanged, along with a fixed "mobile" operation source. parse ignores the
 * response body and records only getStatusCode() in the returned entity.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MessageDeleteBySeqListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

public class HttpMessageDeleteBySeqListTask extends BaseHttpTask<MessageDeleteBySeqListEntity> {
    public String sessionId;
    public String seqList;

    public HttpMessageDeleteBySeqListTask(String sessionId, String seqList) {
        this.sessionId = sessionId;
        this.seqList = seqList;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionId", sessionId);
        map.put("seqList", seqList);
        // This is fixed to "mobile" even on tablets, unlike the live room tasks that consult
        // DisplayUtils.isPad().
        map.put("opResource", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MESSAGE_DELETE_BY_SEQ_LIST;
    }

    @Override
    public MessageDeleteBySeqListEntity parse(HttpResponse response) {
        // The body is never read, so the entity is built for any response and the caller must
        // judge success from the status alone.
        MessageDeleteBySeqListEntity entity = new MessageDeleteBySeqListEntity();
        entity.setStatus(getStatusCode());
        return entity;
    }
}
