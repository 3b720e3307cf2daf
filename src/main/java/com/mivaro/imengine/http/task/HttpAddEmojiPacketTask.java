/*
 * Adds an emoji packet by id and returns the packet the server sends back. generateParameters
 * sends the id with a fixed mobile source. parse walks data and then emojiPacket and hands the
 * packet object to HttpEntityResolver; any non-zero code is reported instead.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddEmojiPacketEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddEmojiPacketTask extends BaseHttpTask<AddEmojiPacketEntity> {

    /**
     * Sent unchanged; the task does not check it for null or empty.
     */
    public String emojiPacketId;

    public HttpAddEmojiPacketTask(String emojiPacketId) {
        this.emojiPacketId = emojiPacketId;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        // 表情包id
        params.put("emojiPacketId", emojiPacketId);
        // 客户端来源
        params.put("source", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_EMOJI_PACKET;
    }

    @Override
    public AddEmojiPacketEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }

        AddEmojiPacketEntity entity = new AddEmojiPacketEntity();
        // A missing code reads as Integer.MIN_VALUE, which fails the zero check and is reported.
        int resultCode = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        if (resultCode == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            // If either nesting level is missing on a success reply, the entity is returned with
            // only its code and no packet set.
            if (dataJson == null) {
                return entity;
            }
            JSONObject emojiPacketJson = dataJson.optJSONObject("emojiPacket");
            if (emojiPacketJson == null) {
                return entity;
            }
            entity.setEmojiPacket(HttpEntityResolver.parseEmojiPacketBean(emojiPacketJson));
        } else {
            reportException(result);
        }
        return entity;
    }
}
