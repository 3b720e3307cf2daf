/*
 * Builds the navigation icon set from the "navigateIcons" array of a response, which the
 * BaseModel2 helpers parse twice, once into a map and once into a list.
 */
package com.mivaro.epa_plugin.home.model;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import com.mivaro.epa_plugin.home.b.HomeAdvertItem;

/**
 * 首页导航图标Model
 */

public class HomeNavigateModel extends BaseModel2 {

    public Map<String, HomeAdvertItem> iconMap;//导航图
    public ArrayList<HomeAdvertItem> icons;

    public ArrayList<HomeAdvertItem> getIcons(){
        // Creates an empty list on first call when the constructor got null or the no-argument
        // constructor was used, so callers never get null from here.
        if(icons ==null){
            icons = new ArrayList<HomeAdvertItem>();
        }
        return icons;
    }

    public HomeNavigateModel() {
    }

    public HomeNavigateModel(JSONObject json) {
        // A null response leaves both iconMap and icons null.
        if (json == null)
            return;
        iconMap = parseIconMap(json.optJSONArray("navigateIcons"));
        icons = parseIconList(json.optJSONArray("navigateIcons"));
    }

}
