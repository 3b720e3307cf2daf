/*
 * Requests one emoji packet by its id and turns the JSON reply into a GetEmojiPacketInfoEntity.
 * The constructor stores the id, generateParameters sends it as the only parameter, and parse
 * copies the reply's code onto the entity. For codes 0 and 2 it also fills in the packet from the
 * data object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetEmojiPacketInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetEmojiPacketInfoTask extends BaseHttpTask<GetEmojiPacketInfoEntity> {

    // 表情包ID
    public String emojiPacketId;

    public HttpGetEmojiPacketInfoTask(String emojiPacketId) {
        this.emojiPacketId = emojiPacketId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_EMOJI_PACKET_INFO;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("emojiPacketId", emojiPacketId);
        return params;
    }

    @Override
    public GetEmojiPacketInfoEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        // An empty body, or one that does not parse as a JSON object, yields null rather than an
        // entity, so callers must handle both null and an entity that carries a code.
        if (TextUtils.isEmpty(content)) return null;

        JSONObject obj = parseJsonObject(content);
        if (obj == null) return null;

        GetEmojiPacketInfoEntity entity = new GetEmojiPacketInfoEntity();

        // A missing or non-numeric code becomes Integer.MIN_VALUE, which matches no case and so
        // falls through to the default branch.
        int code = obj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        switch (code) {
            case 0:
            case 2:
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    EmojiPacketBean packet = HttpEntityResolver.parseEmojiPacketBean(data);
                    entity.setEmojiPacketBean(packet);
                }
                break;
            case 3: // 不上报
                break;
            // Every code other than 0, 2 and 3 passes the raw body to reportException, and the
            // entity is still returned with its code set.
            default:
                reportException(content);
        }

        return entity;
    }
}
