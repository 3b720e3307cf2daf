/*
 * Sends a praise or thumbs action for a status or comment and turns the JSON reply into a
 * PraiseAndThumbsEntity with the updated counts. The ProgressType given at construction picks the
 * endpoint in getServerUrl, and generateParameters sends only the ids that are positive. parse
 * fills the counts and type only when the reply has a data object. A transport failure goes to
 * onHttpException, which builds an entity with code -1 and the exception's status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 点赞与吐槽
 */
public class HttpPraiseAndThumbsTask extends BaseHttpTask<PraiseAndThumbsEntity> {
    /**
     * An id is sent only when it is positive, so 0 marks it as unused; either id, both or neither
     * may be sent.
     */
    public final long statusId;
    public final long commentId;
    /**
     * Chooses which of the four endpoints the request goes to, and is copied into the parsed
     * entity.
     */
    public final ProgressType type;

    public HttpPraiseAndThumbsTask(long statusId, long commentId, ProgressType type) {
        this.statusId = statusId;
        this.commentId = commentId;
        this.type = type;
    }

    public enum ProgressType {
        addPraise, cancelPraise, addThumbs, cancelThumbs
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        // Example: statusId 12 and commentId 0 yield only {statusId=12}.
        if (statusId > 0) {
            params.put("statusId", String.valueOf(statusId));
        }
        if (commentId > 0) {
            params.put("commentId", String.valueOf(commentId));
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        String url = null;
        // Each enum value maps to its own URL constant.
        switch (type) {
            case addPraise:
                url = HttpConstants.URL_BLOG_ADD_PRAISE;
                break;
            case cancelPraise:
                url = HttpConstants.URL_BLOG_CANCEL_PRAISE;
                break;
            case addThumbs:
                url = HttpConstants.URL_BLOG_ADD_THUMBS;
                break;
            case cancelThumbs:
                url = HttpConstants.URL_BLOG_CANCEL_THUMBS;
                break;
        }
        return url;
    }

    @Override
    public PraiseAndThumbsEntity onHttpException(HttpException e) {
        final PraiseAndThumbsEntity entity = new PraiseAndThumbsEntity();
        // Code -1 marks a local transport failure, apart from server codes and from the
        // Integer.MIN_VALUE that parse uses when the reply has no code.
        entity.setStatusCode(e.getExceptionCode());
        entity.setCode(-1);
        return entity;
    }

    @Override
    public PraiseAndThumbsEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        PraiseAndThumbsEntity entity = new PraiseAndThumbsEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which counts as a failure below
        // because it is not 0.
        final int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        final JSONObject data = root.optJSONObject("data");
        if (data != null) {
            // A missing count field defaults to 0. Type is set only in this branch, so an entity
            // from a reply without data carries no type.
            entity.setCountPraise(data.optInt("countPraise", 0));
            entity.setCountComment(data.optInt("countComment", 0));
            entity.setCountThumbsDown(data.optInt("countThumbsDown", 0));
            entity.setType(type);
        } else {
            return entity;
        }

        // This is reached only when data exists. A nonzero code hands the raw body to
        // reportException, but the filled entity is still returned.
        if (code != 0) {
            reportException(body);
        }
        return entity;
    }
}
