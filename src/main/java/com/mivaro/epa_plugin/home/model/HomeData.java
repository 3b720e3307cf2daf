package com.mivaro.epa_plugin.home.model;

import com.mivaro.epa_plugin.home.b.HomeAdvertItem;

import org.json.JSONObject;

import java.util.ArrayList;

/** The "my page" entries, in the server's order. */
public class HomeData extends BaseModel2 {

    public ArrayList<HomeAdvertItem> items;

    public HomeData(JSONObject json) {
        items = parseIconList(iconArray(json));
    }
}
