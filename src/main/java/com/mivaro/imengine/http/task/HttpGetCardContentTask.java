/*
 * Requests one card's content: the constructor fixes five request values, generateParameters
 * copies them into a string map, and parse maps the JSON reply onto a GetCardContentRspEntity.
 * parse returns null when the body is empty or parseJsonObject gives no object. Otherwise the
 * entity always carries the reply code, and it carries the data text only when that code is 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetCardContentRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetCardContentTask extends BaseHttpTask<GetCardContentRspEntity> {
    public final String cardId;
    public final String sender;
    public final String sessionId;
    public final Long seqId;
    public final String userType;

    public HttpGetCardContentTask(String cardId, String sender, String sessionId, Long seqId, String userType) {
        this.cardId = cardId;
        this.sender = sender;
        this.sessionId = sessionId;
        this.seqId = seqId;
        this.userType = userType;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CARD_CONTENT;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("sender", sender);
        map.put("sessionId", sessionId);
        // seqId must be non-null, because calling toString on a null Long throws
        // NullPointerException before the map is returned.
        map.put("seqId", seqId.toString());
        map.put("userType", userType);
        return map;
    }

    @Override
    public GetCardContentRspEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetCardContentRspEntity rspEntity = new GetCardContentRspEntity();

        // A missing code falls back to Integer.MIN_VALUE, which can never equal 0, so such a reply
        // yields an entity with no data set.
        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);

        if (statusCode == 0) {
            // optString turns whatever sits under data into text, so an object or array is stored
            // as its JSON string, and a missing key gives an empty string.
            rspEntity.setData(root.optString("data"));
        }

        return rspEntity;
    }

}
