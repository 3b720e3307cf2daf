/*
 * Submits a batch of emoji entries for a user and reads back the stored entries. Each EmojiEntity
 * is serialised with its own toJson into one JSON array sent as emojiJsons. parse rebuilds lighter
 * EmojiEntity objects holding only requestId and fileName, together with the server's totalNumber.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddEmojiEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpAddEmojiTask extends BaseHttpTask<AddEmojiEntity> {

    public String userId;
    public ArrayList<EmojiEntity> emojiEntities;

    public HttpAddEmojiTask(String userId, ArrayList<EmojiEntity> emojiEntities) {
        this.userId = userId;
        this.emojiEntities = emojiEntities;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        // 用户id
        params.put("userId", userId);
        // 表情列表
        JSONArray ja = new JSONArray();
        // emojiEntities must not be null; an empty list sends the text [] as emojiJsons.
        for (EmojiEntity entity : emojiEntities) {
            ja.put(entity.toJson());
        }
        params.put("emojiJsons", ja.toString());
        // 客户端来源
        params.put("source", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_EMOJI;
    }

    @Override
    public AddEmojiEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }
        AddEmojiEntity entity = new AddEmojiEntity();
        int resultCode = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        // Non-zero codes, including the Integer.MIN_VALUE read for a missing code, are reported
        // and return the entity with only its code.
        if (resultCode != 0) {
            reportException(result);
        } else {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                // Unlike the failure path, a success reply without data returns null, the same
                // result as an empty or unparseable response.
                return null;
            }
            entity.setTotalNumber(dataJson.optInt("totalNumber"));
            JSONArray datalist = dataJson.optJSONArray("datalist");
            if (datalist != null) {
                ArrayList<EmojiEntity> lists = new ArrayList<>();
                for (int i = 0; i < datalist.length(); i++) {
                    // optJSONObject gives null for elements that are not objects, and those are
                    // skipped, so the list can be shorter than the array; e.g. [{..}, 5, {..}]
                    // yields two entries.
                    JSONObject jsonObject = datalist.optJSONObject(i);
                    if (jsonObject != null) {
                        EmojiEntity emojiEntity = new EmojiEntity();
                        emojiEntity.setRequestId(jsonObject.optString("requestId"));
                        emojiEntity.setFileName(jsonObject.optString("fileName"));
                        lists.add(emojiEntity);
                    }
                }
                entity.setEmojis(lists);
            }
        }
        return entity;
    }
}
