package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.meetingInfo.MeetingPublish;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群聊房间的全部酒吧(会议发布话题), newest first as the server sorts them by time.
 */
public class GetPbS extends HttpTemplate {

    private static final String TAG = GetPbS.class.getSimpleName();

    /**
     * 群聊房间id
     */
    private String roomId;

    public GetPbS(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.FIND_PBS;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("roomId", roomId));
        return postParameters;
    }

    /**
     * The room's published topics; null on a failed request or a non-zero code.
     */
    public List<MeetingPublish> getPbList() {
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (responseData == null) {
                return null;
            }
            return parseResult(responseData);
        } catch (Exception e) {
            LogX.e(TAG, e);
            return null;
        }
    }

    private List<MeetingPublish> parseResult(String response) throws JSONException {
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(UserUtils.currentLoginName(), getServerUrl(),
                    getStatusCode(), getLogMessage());
            return null;
        }
        List<MeetingPublish> list = new ArrayList<MeetingPublish>();
        JSONObject data = getData(response);
        JSONArray notices = data == null ? null : data.optJSONArray("notices");
        if (notices == null) {
            return list;
        }
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            // The content is stored as EditPbS sends it: {"content":..., "subject":...}.
            String body = notice.optString("content");
            String title = "";
            String content = body;
            try {
                JSONObject wrapped = new JSONObject(body);
                title = wrapped.optString("subject");
                content = wrapped.optString("content");
            } catch (JSONException notWrapped) {
                // plain text content
            }
            list.add(new MeetingPublish(notice.optString("nid"), title, content,
                    notice.optString("senderName", notice.optString("sender")), notice.optLong("time")));
        }
        return list;
    }
}
