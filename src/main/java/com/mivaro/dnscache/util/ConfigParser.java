package com.mivaro.dnscache.util;

import com.mivaro.dnscache.model.MAAConfigReqeust;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the HttpDns part of the configuration answer and writes the configuration request.
 *
 * <p>The answer is a JSON array of objects (a single object is accepted too). Each object becomes a
 * Map: JSON arrays become String[], booleans stay Boolean ("true"/"false"/"1"/"0" text of a key
 * ending in "Start" too), a comma-separated text of a key ending in "Domain" becomes String[],
 * nested objects become their JSON text, anything else its text.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    public static List<Map<String, Object>> parse(String response) throws JSONException {
        List<Map<String, Object>> result = new ArrayList<>();
        if (response == null) {
            return result;
        }
        String text = response.trim();
        if (text.isEmpty()) {
            return result;
        }
        JSONArray array = text.startsWith("{") ? new JSONArray().put(new JSONObject(text)) : new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                result.add(toMap(object));
            }
        }
        return result;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                String[] items = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    items[i] = String.valueOf(array.opt(i));
                }
                map.put(key, items);
            } else if (value instanceof Boolean) {
                map.put(key, value);
            } else if (value instanceof JSONObject) {
                map.put(key, value.toString());
            } else if (value == null || value == JSONObject.NULL) {
                map.put(key, null);
            } else {
                String s = String.valueOf(value);
                if (key.endsWith("Start")) {
                    map.put(key, "true".equalsIgnoreCase(s) || "1".equals(s));
                } else if (key.endsWith("Domain")) {
                    List<String> parts = new ArrayList<>();
                    for (String part : s.split(",")) {
                        if (!part.trim().isEmpty()) {
                            parts.add(part.trim());
                        }
                    }
                    map.put(key, parts.toArray(new String[0]));
                } else {
                    map.put(key, s);
                }
            }
        }
        return map;
    }

    /** A JSON array with one object per request: {"configTime":…, "userId":…}. */
    public static String toJson(List<?> requests) {
        JSONArray array = new JSONArray();
        if (requests != null) {
            for (Object o : requests) {
                if (o instanceof MAAConfigReqeust) {
                    MAAConfigReqeust request = (MAAConfigReqeust) o;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("configTime", request.configTime == null ? "" : request.configTime);
                        object.put("userId", request.userId == null ? "" : request.userId);
                    } catch (JSONException ignored) {
                    }
                    array.put(object);
                }
            }
        }
        return array.toString();
    }
}
