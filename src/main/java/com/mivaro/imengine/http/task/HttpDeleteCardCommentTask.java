/*
 * Deletes one card comment by its id and maps the reply into an EmptyHttpEntity whose code is the
 * server's code.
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

public class HttpDeleteCardCommentTask extends BaseHttpTask<EmptyHttpEntity> {

    /**
     * Final and set once in the constructor, so each task instance targets exactly one comment.
     */
    public final String commentId;
    public HttpDeleteCardCommentTask( String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_CARD_COMMENT;
    }

    /**
     * Returns null for an empty or non-JSON reply. A missing "code" becomes Integer.MIN_VALUE and,
     * like any nonzero code, is reported before the entity is returned.
     */
    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        EmptyHttpEntity resultHttpEntity = new EmptyHttpEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        resultHttpEntity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return resultHttpEntity;
    }

    /**
     * Only the exception's code is recorded, as status code. Unlike HttpCreateWorkTask, code is
     * not set here, so callers must inspect the status code to recognise a transport failure.
     */
    @Override
    public EmptyHttpEntity onHttpException(HttpException e) {
        EmptyHttpEntity resultEntity = new EmptyHttpEntity();
        resultEntity.setStatusCode(e.getExceptionCode());
        return resultEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("commentId", commentId);
        return mParams;
    }
}
