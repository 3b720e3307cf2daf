/*
 * Downloads the user's emoji list for a given version and builds a DownloadAllEmojisEntity from
 * the reply. generateParameters sends "userId" and the version as a decimal string. On code 0,
 * parse fills the total count, the new version and one EmojiEntity per object in "data.datalist".
 * Code 4 returns the entity with only its code set, and every other code is handed to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DownloadAllEmojisEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDownloadAllEmojisTask extends BaseHttpTask<DownloadAllEmojisEntity> {

    /**
     * Sent as text by generateParameters, e.g. 1024 becomes "1024".
     */
    public long version;
    public String userId;

    public HttpDownloadAllEmojisTask(String userId, long version) {
        this.userId = userId;
        this.version = version;
    }

    @Override
    public DownloadAllEmojisEntity parse(HttpResponse httpResponse) {
        String content = readResponseString(httpResponse);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonContent = parseJsonObject(content);
        if (jsonContent == null) {
            return null;
        }
        DownloadAllEmojisEntity result = new DownloadAllEmojisEntity();
        int code = jsonContent.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        if (code == 0) {
            JSONObject jsonData = jsonContent.optJSONObject("data");
            // A success reply without a "data" object yields null rather than an entity with code
            // 0.
            if (jsonData == null) {
                return null;
            }
            result.setTotalNumber(jsonData.optInt("totalNumber"));
            result.setVersion(jsonData.optLong("version"));
            // When "datalist" is absent setEmojis is never called, so the entity keeps whatever
            // emoji list it starts with.
            JSONArray jsonDataList = jsonData.optJSONArray("datalist");
            if (jsonDataList != null) {
                ArrayList<EmojiEntity> emojis = new ArrayList<EmojiEntity>();
                for (int i = 0; i < jsonDataList.length(); ++i) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array: [obj, 5, obj] yields two emojis.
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
        } else if (code != 4) {
            reportException(content);
        }
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DOWNLOAD_ALL_EMOJIS;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", userId);
        parameters.put("version", String.valueOf(version));
        return parameters;
    }

}
