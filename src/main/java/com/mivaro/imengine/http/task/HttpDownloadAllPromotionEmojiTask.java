/*
 * Downloads the promotion emoji list for a user and version and turns the reply into a
 * DownloadAllPromotionEmojiEntity. On code 0, parse takes the new version and one EmojiEntity per
 * object in "data.datalist". Code 4 returns the entity holding only its code, and any other code
 * is reported. The request sends "userId" and the version as a decimal string.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DownloadAllPromotionEmojiEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDownloadAllPromotionEmojiTask extends BaseHttpTask<DownloadAllPromotionEmojiEntity> {

    public String userId;
    public long version;

    public HttpDownloadAllPromotionEmojiTask(String userId, long version) {
        this.userId = userId;
        this.version = version;
    }

    @Override
    public DownloadAllPromotionEmojiEntity parse(HttpResponse httpResponse) {
        String content = readResponseString(httpResponse);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonContent = parseJsonObject(content);
        if (jsonContent == null) {
            return null;
        }
        DownloadAllPromotionEmojiEntity result = new DownloadAllPromotionEmojiEntity();
        int code = jsonContent.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonContent.optJSONObject("data");
            // Unlike the plain emoji task, a missing "data" object still returns the entity,
            // holding only code 0.
            if (jsonData != null) {
                // optLong yields 0 when "version" is absent.
                result.setVersion(jsonData.optLong("version"));
                JSONArray jsonDataList = jsonData.optJSONArray("datalist");
                // Without "datalist" setEmojis is skipped, leaving the entity's emoji list as it
                // was created.
                if (jsonDataList != null) {
                    ArrayList<EmojiEntity> emojis = new ArrayList<EmojiEntity>();
                    for (int i = 0; i < jsonDataList.length(); ++i) {
                        // Non-object entries are dropped, e.g. an array of three items with one
                        // string produces two emojis.
                        JSONObject jsonEmoji = jsonDataList.optJSONObject(i);
                        if (jsonEmoji != null) {
                            EmojiEntity emoji = new EmojiEntity();
                            emoji.setRequestId(jsonEmoji.optString("requestId"));
                            emoji.setFileName(jsonEmoji.optString("fileName"));
                            emojis.add(emoji);
                        }
                    }
                    result.setEmojis(emojis);
                }
            }
        } else if (code != 4) {
            reportException(content);
        }
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DOWNLOAD_ALL_PROMOTION_EMOJI;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", userId);
        parameters.put("version", String.valueOf(version));
        return parameters;
    }

}
