package com.mivaro.maa.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonUtil2 {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static List<Map<String, Object>> parseList(String json) {
        List<Map<String, Object>> list = GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list != null ? list : new ArrayList<Map<String, Object>>();
    }

    public static Map<String, Object> parseMap(String json) {
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map != null ? map : new HashMap<String, Object>();
    }

    private JsonUtil2() {
    }
}
