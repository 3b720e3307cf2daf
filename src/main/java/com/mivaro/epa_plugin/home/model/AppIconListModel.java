package com.mivaro.epa_plugin.home.model;

import java.util.ArrayList;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;

import org.json.JSONObject;

/** The icons of one icon type (getAppIconByType), in the server's order. */
public class AppIconListModel extends BaseModel2 {

    public ArrayList<HomeAdvertItem> iconList;

    public AppIconListModel(JSONObject json) {
        iconList = parseIconList(iconArray(json));
    }
}
