/*
 * Sends a new order for a user's emoji to the server and reads back the resulting list. The
 * requestIds list is turned, in its order, into a JSON array string under reqIds, sent together
 * with userId and a fixed source of "mobile". On code 0, parse rebuilds the list from
 * data.datalist as EmojiEntity objects holding a request id and file name.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangeEmojiOrderEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpChangeEmojiOrderTask extends BaseHttpTask<ChangeEmojiOrderEntity> {

    public String userId;
    /**
     * The order of this list is the order sent to the server; a null or empty list sends an empty
     * array.
     */
    public ArrayList<String> requestIds;

    public HttpChangeEmojiOrderTask(String userId, ArrayList<String> requestIds) {
        this.userId = userId;
        this.requestIds = requestIds;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_EMOJI_ORDER;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("userId", userId);

        // For ids ["a","b"] reqIds becomes [{"requestId":"a"},{"requestId":"b"}]; a null or empty
        // list still sends the string "[]".
        JSONArray reqIdArray = new JSONArray();
        if (requestIds != null && !requestIds.isEmpty()) {
            for (String reqId : requestIds) {
                JSONObject reqIdObject = new JSONObject();
                try {
                    reqIdObject.put("requestId", reqId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reqIdArray.put(reqIdObject);
            }
        }
        parameters.put("reqIds", reqIdArray.toString());

        parameters.put("source", "mobile");

        return parameters;
    }

    @Override
    public ChangeEmojiOrderEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        ChangeEmojiOrderEntity entity = new ChangeEmojiOrderEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A success code with no data object returns null instead of an entity with code 0,
            // and nothing is reported.
            if (dataObject == null) {
                return null;
            }

            JSONArray dataListArray = dataObject.optJSONArray("datalist");
            // A missing datalist leaves the entity's emoji list unset; entries that are not
            // objects are skipped, so the list can be shorter than the array.
            if (dataListArray != null) {
                ArrayList<EmojiEntity> emojis = new ArrayList<>();
                for (int i = 0; i < dataListArray.length(); i++) {
                    JSONObject emojiObject = dataListArray.optJSONObject(i);
                    if (emojiObject != null) {
                        EmojiEntity emoji = new EmojiEntity();

                        // optString gives an empty string for a missing requestId or fileName.
                        emoji.setRequestId(emojiObject.optString("requestId"));
                        emoji.setFileName(emojiObject.optString("fileName"));

                        emojis.add(emoji);
                    }
                }

                entity.setEmojis(emojis);
            }
        } else {
            reportException(responseStr);
        }

        return entity;
    }
}
