package com.mivaro.oneplayer.ppstreaming.parser;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.VodInfoBean;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.util.ArrayList;

/**
 * Parses the play service answers. The box play answer is JSON ({code, message, serviceInfo,
 * userInfo, data}); the old play service answers XML, which {@link BoxPlayHandler} reads.
 */
public final class BoxPlayParser {
    private static final Gson GSON = new Gson();

    private BoxPlayParser() {
    }

    /**
     * The play info of str, with the raw text in rawPlayString and the data.program.media
     * .resourceInfo part as JSON in resourceJsonStr; null when str cannot be parsed.
     */
    public static BoxPlayInfo parseBoxPlayInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String s = str.trim();
        if (s.startsWith("<")) {
            return new BoxPlayHandler(null).parseXMLfromOldPlay(s);
        }
        try {
            BoxPlayInfo info = GSON.fromJson(s, BoxPlayInfo.class);
            if (info == null) {
                return null;
            }
            info.rawPlayString = str;
            info.resourceJsonStr = resourceJson(s);
            return info;
        } catch (RuntimeException e) {
            LogUtils.error("box play parse failed: " + e);
            return null;
        }
    }

    private static String resourceJson(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonElement e = root.get("data");
            for (String key : new String[]{"program", "media", "resourceInfo"}) {
                if (e == null || !e.isJsonObject()) {
                    return null;
                }
                e = e.getAsJsonObject().get(key);
            }
            return e == null ? null : e.toString();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The batch play answer: a JSON array of {@link VodInfoBean}; null when it cannot be read. */
    public static ArrayList<VodInfoBean> parseVodInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(str);
            if (root.isJsonObject() && root.getAsJsonObject().has("data")) {
                root = root.getAsJsonObject().get("data");
            }
            if (!root.isJsonArray()) {
                return null;
            }
            return GSON.fromJson(root, new TypeToken<ArrayList<VodInfoBean>>() {
            }.getType());
        } catch (RuntimeException e) {
            LogUtils.error("vod info parse failed: " + e);
            return null;
        }
    }
}
