package com.mivaro.epa_plugin.home.model;

import com.mivaro.epa_plugin.home.b.HomeAdvertItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Parsing shared by the home models: an icon entry becomes a HomeAdvertItem with the fields of the
 * same names; a list keeps the server's order, and a map is keyed by each entry's code.
 */
public class BaseModel2 {

    public static HomeAdvertItem parseIcon(JSONObject json) {
        if (json == null) {
            return null;
        }
        HomeAdvertItem item = new HomeAdvertItem();
        item.title = json.optString("title");
        item.function = json.optString("function");
        item.type = json.optInt("type");
        item.url = json.optString("url");
        item.appFunction = json.optString("appFunction");
        item.jumpType = json.optInt("jumpType");
        item.urlCode = json.optString("urlCode");
        item.imageUrl = json.optString("imageUrl");
        item.bgColor = json.optString("bgColor");
        item.iconUrl = json.optString("iconUrl");
        item.content = json.optString("content");
        item.name = json.optString("name");
        item.code = json.optString("code");
        item.selectedIconUrl = json.optString("selectedIconUrl");
        return item;
    }

    public static ArrayList<HomeAdvertItem> parseIconList(JSONArray array) {
        ArrayList<HomeAdvertItem> list = new ArrayList<HomeAdvertItem>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            HomeAdvertItem item = parseIcon(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static LinkedHashMap<String, HomeAdvertItem> parseIconMap(JSONArray array) {
        LinkedHashMap<String, HomeAdvertItem> map = new LinkedHashMap<String, HomeAdvertItem>();
        for (HomeAdvertItem item : parseIconList(array)) {
            map.put(item.code, item);
        }
        return map;
    }

    /** The entry list of a reply: "navigateIcons", else "icons", else "data". */
    public static JSONArray iconArray(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("navigateIcons");
        if (array == null) {
            array = json.optJSONArray("icons");
        }
        if (array == null) {
            array = json.optJSONArray("data");
        }
        return array;
    }
}
