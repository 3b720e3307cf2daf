package com.mivaro.epa_plugin.home.model;

import com.mivaro.epa_plugin.home.b.HomeAdvertItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The wallet page's sections: each entry of "data" (or "sections") is a section with its "code"
 * (myWalletTop, myWalletTools, ...) and its "icons", keyed by each icon's code. "launchItem" is the
 * single entry handed to the bank card launcher.
 */
public class HomeDataInfo extends BaseModel2 {

    public LinkedHashMap<String, LinkedHashMap<String, HomeAdvertItem>> sections = new LinkedHashMap<>();

    public HomeAdvertItem launchItem;

    public HomeDataInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            array = json.optJSONArray("sections");
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject section = array.optJSONObject(i);
                if (section != null) {
                    sections.put(section.optString("code"), parseIconMap(iconArray(section)));
                }
            }
        }
        launchItem = parseIcon(json.optJSONObject("launchItem"));
    }
}
