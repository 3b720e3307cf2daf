/*
 * Removes an emoji packet by id, tagging the request with a fixed source field, and maps the reply
 * to a RemoveEmojiPacketEntity. The base task gets the fields and URL from this class, then calls
 * parse. parse returns null for empty or non-JSON bodies, and otherwise an entity with the code,
 * reporting nonzero codes.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveEmojiPacketEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveEmojiPacketTask extends BaseHttpTask<RemoveEmojiPacketEntity> {

    public String emojiPacketId;

    public HttpRemoveEmojiPacketTask(String emojiPacketId) {
        this.emojiPacketId = emojiPacketId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("emojiPacketId", emojiPacketId);
        // The source field is always the literal "mobile", whatever the caller passes.
        map.put("source", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_EMOJI_PACKET;
    }

    @Override
    public RemoveEmojiPacketEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        // Missing codes become Integer.MIN_VALUE, so they count as nonzero.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        RemoveEmojiPacketEntity removeEmojiPacketEntity = new RemoveEmojiPacketEntity();
        removeEmojiPacketEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeEmojiPacketEntity;
    }
}
