/*
 * Removes a comment from a status by sending both ids, and maps the reply into a
 * RemoveCommentEntity with its code, description and, on failure, a readable message. parse
 * returns null for an empty or non-JSON body. For any nonzero code it picks a string resource by
 * code, resolves it through ProtocolEngine's context and reports the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.RemoveCommentEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveCommentTask extends BaseHttpTask<RemoveCommentEntity> {

    public long statusId;
    public String note;
    public long commentId;

    public HttpRemoveCommentTask(long statusId, String note, long commentId) {
        this.statusId = statusId;
        this.note = note;
        this.commentId = commentId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("statusId", String.valueOf(statusId));
        // Both ids go out as decimal text, for example statusId 42 becomes "42"; the note field is
        // not part of the request.
        map.put("commentId", String.valueOf(commentId));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_COMMENT;
    }

    @Override
    public RemoveCommentEntity parse(HttpResponse response) {
        String responseContent = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseContent)) {
            return null;
        } else {
            JSONObject jObject = BaseHttpTask.parseJsonObject(responseContent);
            if (jObject == null) {
                return null;
            } else {
                RemoveCommentEntity entity = new RemoveCommentEntity();
                int code = jObject.optInt("code", Integer.MIN_VALUE);
                entity.setCode(code);
                // optString returns an empty string when desc is absent, so the description is
                // never null.
                entity.setDescription(jObject.optString("desc"));
                // Only a nonzero code gets a message, so a successful entity keeps whatever
                // message default the entity has.
                if (code != 0) {
                    int messageId;
                    // Codes 10002, 10003, 10007 and 10009 use the add_comment_error strings of the
                    // same number, and 10008 uses execution_data_error. Any other code, such as
                    // 10004 or the MIN_VALUE fallback, uses http_error_unknow.
                    switch (code) {
                        case 10002:
                            messageId = R.string.add_comment_error_10002;
                            break;
                        case 10003:
                            messageId = R.string.add_comment_error_10003;
                            break;
                        case 10007:
                            messageId = R.string.add_comment_error_10007;
                            break;
                        case 10008:
                            messageId = R.string.execution_data_error;
                            break;
                        case 10009:
                            messageId = R.string.add_comment_error_10009;
                            break;
                        default:
                            messageId = R.string.http_error_unknow;
                            break;
                    }
                    // This needs ProtocolEngine to already hold a context, because the lookup runs
                    // inside parse for every failed reply.
                    entity.setMessage(ProtocolEngine.getContext().getString(messageId));
                    reportException(responseContent);
                }
                return entity;
            }
        }
    }
}
