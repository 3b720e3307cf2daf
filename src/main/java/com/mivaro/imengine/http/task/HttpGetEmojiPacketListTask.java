/*
 * Fetches the list of emoji packets, either in full or relative to a version the caller already
 * holds, and parses the reply into a GetEmojiPacketListEntity. The constructor that is used fixes
 * type: the version constructor sets 1 and the no-argument one sets 0. generateParameters adds
 * version only when type is 1. On code 0, parse stores the returned version and the packets built
 * by HttpEntityResolver.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetEmojiPacketListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetEmojiPacketListTask extends BaseHttpTask<GetEmojiPacketListEntity> {

    // 请求类型，为1时附带版本号
    public int type;
    // 版本号
    public long version;

    public HttpGetEmojiPacketListTask(long version) {
        type = 1;
        this.version = version;
    }

    /**
     * Leaves version at its default of 0, which is never sent because type is 0.
     */
    public HttpGetEmojiPacketListTask() {
        type = 0;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_EMOJI_PACKET_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        // For example, new HttpGetEmojiPacketListTask(42) sends type=1 and version=42, while the
        // no-argument form sends only type=0.
        if (type == 1) {
            params.put("version", String.valueOf(version));
        }
        return params;
    }

    @Override
    public GetEmojiPacketListEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject obj = parseJsonObject(content);
        if (obj == null) return null;

        GetEmojiPacketListEntity entity = new GetEmojiPacketListEntity();
        int code = obj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code) {
            case 0:
                JSONObject dataJson = obj.optJSONObject("data");
                if (dataJson != null) {
                    // optLong gives 0 when the version field is absent or not numeric.
                    entity.setVersion(dataJson.optLong("version"));

                    JSONArray listJson = dataJson.optJSONArray("list");
                    if (listJson != null) {
                        ArrayList<EmojiPacketBean> packetList = new ArrayList<EmojiPacketBean>();
                        // Entries that are not JSON objects, and entries the resolver returns as
                        // null, are skipped, so the list can be shorter than the array.
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject packetItem = listJson.optJSONObject(i);
                            if (packetItem != null) {
                                EmojiPacketBean packet = HttpEntityResolver.parseEmojiPacketBean(packetItem);
                                if (packet != null) packetList.add(packet);
                            }
                        }
                        // If data has no list array, no packet list is set on the entity; an empty
                        // array instead sets an empty list.
                        entity.setEmojiPackets(packetList);
                    }
                }
                break;
            case 4:
                // 不上报
                break;
            default:
                // Codes other than 0 and 4 are reported with the raw body, including the
                // Integer.MIN_VALUE that stands for a missing code.
                reportException(content);
                break;
        }

        return entity;
    }

}
