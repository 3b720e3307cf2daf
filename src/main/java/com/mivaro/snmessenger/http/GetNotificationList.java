/*
 * Fetches the user's status notifications, optionally only those after a given id, and wraps them
 * in a GetNotificationListResult. getNotificationList posts the request, tells the given Handler
 * when login is not complete, and then parses the reply anyway. parseResult checks the reply code
 * and builds one NotificationBean per entry in "notices" through parseNotification. A null result
 * means the request failed or threw; a result holding a null list means the server reported an
 * error or sent no data.
 */
package com.mivaro.snmessenger.http;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationList extends HttpTemplate {
    private static final String TAG = GetNotificationList.class.getSimpleName();

    private final String mLastId;
    private final String mCountPerPage;

    public GetNotificationList(String lastId) {
        mLastId = lastId;
        // The page size is Integer.MAX_VALUE sent as text ("2147483647"), so one request asks for
        // all notifications in a single page.
        mCountPerPage = String.valueOf(Integer.MAX_VALUE);
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_NOTICE_CONTENT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("count", mCountPerPage));
        // lastId is sent only when it is neither null nor empty; without it, the request has no
        // starting id.
        if (!TextUtils.isEmpty(mLastId)) {
            postParameters.add(new BasicNameValuePair("lastId", mLastId));
        }
        return postParameters;
    }

    public GetNotificationListResult getNotificationList(Handler mHandler) {
        GetNotificationListResult result = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                // When login is not OK, message 10047 is sent to the handler, but parsing still
                // continues and a result is still returned.
                if (!SnApp.getApplication().isLoginOK()) {
                    mHandler.sendEmptyMessage(10047);
                }
                List<NotificationBean> notificationList = parseResult(responseData);
                result = new GetNotificationListResult(notificationList);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    private List<NotificationBean> parseResult(String response) throws JSONException {
        List<NotificationBean> list = new ArrayList<NotificationBean>();
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                getServerUrl(), getStatusCode(), getLogMessage());
            // A non-zero code or missing data object gives a null list, while code 0 without
            // "notices" gives an empty list.
            list = null;
        }
        else {
            JSONObject data = getData(response);
            if (data == null) {
                list = null;
            }
            else {
                if (data.has("notices")) {
                    JSONArray jList = data.getJSONArray("notices");
                    for (int i = 0; i < jList.length(); i++) {
                        JSONObject jNotice = (JSONObject) jList.get(i);
                        NotificationBean notification = parseNotification(jNotice);
                        list.add(notification);
                    }
                }
            }
        }
        return list;
    }

    private NotificationBean parseNotification(JSONObject temp) throws JSONException {
        // _id, statusId, cmtId and create are read with getLong, so if any is missing,
        // JSONException propagates out of parseResult and getNotificationList returns null for the
        // whole list.
        long id = temp.getLong("_id");
        long statusId = temp.getLong("statusId");
        long cmtId = temp.getLong("cmtId");
        int type = 0;
        try {
            // A missing "type" gives an empty string from optString, parseInt throws, and type
            // stays 0 after the error is logged.
            type = Integer.parseInt(temp.optString("type"));
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        String uid = temp.optString("uid");
        String nick = temp.optString("nick");
        String statusUid = temp.optString("statusUid");
        String sender = temp.optString("from");
        String nickFrom = temp.optString("fnick");
        String content = temp.optString("content");
        String comment = temp.optString("comment");
        String photoid = null;
        // photoid stays null when there is no "picture" object, and becomes an empty string when
        // the object has no "photoid".
        JSONObject picObject = temp.optJSONObject("picture");
        if (picObject != null) {
            photoid = picObject.optString("photoid");
        }
        long createTime = temp.getLong("create");
        int statusType = temp.optInt("statusType");
        String info = temp.optString("info");

        NotificationBean bean = new NotificationBean();
        bean.setComment(comment);
        bean.setCommentId(cmtId);
        bean.setContent(content);
        bean.setCreateTime(createTime);
        bean.setFromJid(sender);
        bean.setFromNick(nickFrom);
        bean.setNick(nick);
        bean.setNotificationId(id);
        bean.setPictureId(photoid);
        bean.setStatusId(statusId);
        bean.setStatusUid(statusUid);
        bean.setType(type);
        bean.setUid(uid);
        bean.setStatusType(statusType);
        bean.setInfo(info);
        return bean;
    }

    /**
     * An inner (non-static) class, so it can only be created through an instance of
     * GetNotificationList; it holds the parsed list, which may be null.
     */
    public class GetNotificationListResult {

        private List<NotificationBean> mList;

        public GetNotificationListResult(List<NotificationBean> list) {
            mList = list;
        }

        public List<NotificationBean> getNotificationList() {
            return mList;
        }

        public void setNotificationList(List<NotificationBean> list) {
            mList = list;
        }
    }
}
