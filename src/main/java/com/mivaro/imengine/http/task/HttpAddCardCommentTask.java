/*
 * Posts a comment on an approval node and reports the numeric outcome. The three constructor
 * values are sent as approverId, nodeId and comment. parse returns an EmptyHttpEntity whose code
 * is the reply's code field, while a transport failure goes through onHttpException instead.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddCardCommentTask extends BaseHttpTask<EmptyHttpEntity> {
    public final String approverId;

    public final String nodeId;

    public final String comment;

    /**
     * Note the argument order: nodeId comes first, although the fields declare approverId first.
     */
    public HttpAddCardCommentTask(String nodeId, String approverId, String comment) {
        super();
        this.approverId = approverId;
        this.nodeId = nodeId;
        this.comment = comment;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_CARD_COMMENT;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        // 审批人ID
        params.put("approverId", approverId);
        // 节点ID
        params.put("nodeId", nodeId);
        // 评论内容
        params.put("comment", comment);
        return params;
    }

    /**
     * Transport errors produce an entity with statusCode set from the exception code and no code,
     * so callers can tell a failed request from a server-side rejection.
     */
    @Override
    public EmptyHttpEntity onHttpException(HttpException exception) {
        EmptyHttpEntity entity = new EmptyHttpEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }

    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }
        EmptyHttpEntity entity = new EmptyHttpEntity();
        // A missing code reads as Integer.MIN_VALUE and is reported like any other non-zero code.
        int resultCode = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        if (resultCode != 0) {
            reportException(result);
        }
        return entity;
    }
}
