/*
 * Adds a comment or a reply to a status post and maps the server's result code to a message for
 * the user. The constructor fields become request parameters, and generateHeader marks the client
 * as Android. parse reads the reply: on code 0 it keeps the new comment's id and creation time,
 * and for each known error code it loads a matching string resource through the ProtocolEngine
 * context. Any other code falls back to a generic message, and every non-zero code is also passed
 * to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.AddCommentEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddCommentTask extends BaseHttpTask<AddCommentEntity> {

    // 当前状态Id
    public long statusId;

    // 当前状态的发布者
    public String statusUid;

    // 当前评论者的id
    public String uid;

    // 当前评论者的nick
    public String nick;

    // 回复的评论的id
    public long replyCmtId;

    // 回复的评论的发布者nick
    public String replyNick;

    // 当前评论的内容
    public String comment;

    public HttpAddCommentTask(long statusId, String statusUid, String uid, String nick,
            long replyCmtId, String replyNick, String comment) {
        this.statusId = statusId;
        this.statusUid = statusUid;
        this.uid = uid;
        this.nick = nick;
        this.replyCmtId = replyCmtId;
        this.replyNick = replyNick;
        this.comment = comment;
    }

    /**
     * Unlike the parameters, the client type travels as a request header with the fixed value
     * Android.
     */
    @Override
    public Map<String, String> generateHeader() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("clientType", "Android");
        return headers;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("statusId", String.valueOf(statusId));
        params.put("statusUid", statusUid);
        params.put("uid", uid);
        params.put("nick", nick);
        // replyCmtId is sent under the key replyCMTId (capital CMT) as a decimal string, so
        // whatever value the caller passes, including 0, reaches the server.
        params.put("replyCMTId", String.valueOf(replyCmtId));
        params.put("replyNick", replyNick);
        params.put("comment", comment);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_COMMENT;
    }

    /**
     * A transport failure yields an entity with only statusCode set from the exception; code,
     * message and data stay unset.
     */
    @Override
    public AddCommentEntity onHttpException(HttpException exception) {
        AddCommentEntity entity = new AddCommentEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }

    @Override
    public AddCommentEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }
        AddCommentEntity entity = new AddCommentEntity();
        int resultCode = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        // The server's desc text is kept for every code, success or not, separately from the
        // localized message set below.
        entity.setDescription(json.optString("desc"));
        if (resultCode == 0) {
            JSONObject jo = json.optJSONObject("data");
            // A success reply without a data object still returns the entity, with cmtId and
            // createTime left unset.
            if (jo != null) {
                entity.setCreateTime(jo.optLong("createTime"));
                entity.setCmtId(jo.optLong("cmtId"));
            }
        } else if (resultCode == 10002) {
            // Code 10002 picks between two strings depending on whether the BBS function is
            // enabled, using the forum wording when it is on.
            String msg = FunctionManager.isFunctionEnabled("BBS") ? ProtocolEngine
                    .getContext().getString(R.string.add_forum_comment_error_10002)
                    : ProtocolEngine.getContext().getString(R.string.add_comment_error_10002);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10003) {
            String msg = ProtocolEngine.getContext().getString(R.string.add_comment_error_10003);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10007) {
            String msg = ProtocolEngine.getContext().getString(R.string.add_comment_error_10007);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10008) {
            // Code 10008 reuses the general execution_data_error string instead of a
            // comment-specific one.
            String msg = ProtocolEngine.getContext().getString(R.string.execution_data_error);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10009) {
            String msg = ProtocolEngine.getContext().getString(R.string.add_comment_error_10009);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10016) {
            String msg = ProtocolEngine.getContext().getString(R.string.add_comment_error_10016);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10017) {
            String msg = ProtocolEngine.getContext().getString(R.string.add_comment_error_10017);
            entity.setMessage(msg);
            reportException(result);
        } else if (resultCode == 10018) {
            String msg = ProtocolEngine.getContext().getString(R.string.add_comment_error_10018);
            entity.setMessage(msg);
            reportException(result);
        } else {
            // Any unlisted code lands here, e.g. 10005 or the Integer.MIN_VALUE read for a missing
            // code, and gets the generic http_error_unknow message.
            String msg = ProtocolEngine.getContext().getString(R.string.http_error_unknow);
            entity.setMessage(msg);
            reportException(result);
        }
        return entity;
    }
}
