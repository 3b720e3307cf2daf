/*
 * Parses a share card's JSON string into the ShareInfoEntity subtype named by the conversation
 * type code: 1 to 5 for topic, customer-service article, video, vote and web page.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享实体转换类
 *
 */
public class ShareInfoResolver {

    // 话题
    private static final int TP_TOPIC = 1;
    // 客服图文
    private static final int TP_SERVICE_MSG = 2;
    // 视频
    private static final int TP_VIDEO = 3;
    // 投票
    private static final int TP_VOTE = 4;
    // h5
    private static final int TP_WEB = 5;

    // 转换实体
    public static ShareInfoEntity parseShareInfoByJson(int conversationTp, String jsonStr) {
        // Empty text, text that is not a JSON object (its stack trace is printed) and a code
        // outside 1 to 5 all return null. The string is parsed once and the JSONObject is handed
        // to the subtype; for example, code 3 goes to VideoShareInfoEntity.parseFromJson.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // The switch runs only after parsing succeeds, so valid JSON with an unknown code is still
        // parsed once before null is returned.
        ShareInfoEntity result;
        switch (conversationTp) {
            case TP_TOPIC:
                result = TopicShareInfoEntity.parseFromJson(jsonObject);
                break;
            case TP_SERVICE_MSG:
                result = ServiceShareInfoEntity.parseFromJson(jsonObject);
                break;
            case TP_VIDEO:
                result = VideoShareInfoEntity.parseFromJson(jsonObject);
                break;
            case TP_VOTE:
                result = VoteShareInfoEntity.parseFromJson(jsonObject);
                break;
            case TP_WEB:
                result = WebShareInfoEntity.parseFromJson(jsonObject);
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

}
