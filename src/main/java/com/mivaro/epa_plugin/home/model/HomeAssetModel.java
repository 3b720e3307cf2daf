/*
 * Turns the home-page asset response JSON into typed fields: two top-level strings, a SafeInfo, an
 * AssetInfo and a list of HomeAssetItem entries. The JSON constructor fills everything at once by
 * calling the three parse methods in turn, and keeps the source object in json. Missing string
 * keys become empty strings through optString. Missing nested objects give null, and a missing
 * array gives an empty list.
 */
package com.mivaro.epa_plugin.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.epa_plugin.home.b.AssetInfo;
import com.mivaro.epa_plugin.home.b.HomeAssetItem;
import com.mivaro.epa_plugin.home.b.SafeInfo;

/**
 * 首页资产信息Model
 */

public class HomeAssetModel {
    public final String tag = "HomeAssetModel";
    /**
     * Replaced by the constructor argument; only the no-argument constructor leaves this empty
     * object in place.
     */
    public JSONObject json = new JSONObject();//原始JSON数据

    /** 昨日收益 */
    public String yesterdayIncome;

    /** 眼睛现在的状态 */
    public String eyesStatus;

    /** 安全保障 */
    public SafeInfo safeInfo;
    /** 保额信息 */
    public AssetInfo assetInfo;
    /** 首页资产列表配置适配icon, 及相关信息 */
    public List<HomeAssetItem> confList;

    /**
     * The argument must be non-null, since optString is called on it directly.
     */
    public HomeAssetModel(JSONObject json){
        this.json = json;
        yesterdayIncome = json.optString("yesterdayAllIncome");
        eyesStatus = json.optString("eyesStatus");

        safeInfo = parseSafeInfo(json.optJSONObject("safe"));
        // The asset block is read from the key "assert", so the server payload must use that
        // spelling for assetInfo to be filled.
        assetInfo = parseAssetInfo(json.optJSONObject("assert"));
        confList = parseConfList(json.optJSONArray("confList"));
    }

    public HomeAssetModel(){

    }

    /**
     * Returns null when the "safe" object is absent; isOpen is kept as a string, not a boolean.
     */
    public final SafeInfo parseSafeInfo(JSONObject json){
        if(json==null){
            return null;
        }
        SafeInfo item = new SafeInfo();
        item.message = json.optString("message");
        item.color = json.optString("color");
        item.imageUrl = json.optString("imageUrl");
        item.url = json.optString("url");
        item.isOpen = json.optString("isOpen");
        return item;
    }

    public final AssetInfo parseAssetInfo(JSONObject json){
        if(json==null){
            return null;
        }
        AssetInfo item = new AssetInfo();
        item.value = json.optString("value");
        item.url = json.optString("url");
        return item;
    }

    /**
     * Never returns null: with no array the caller gets an empty list. confId and urlId fall back
     * to 0 when missing or not numeric.
     */
    public final List<HomeAssetItem> parseConfList(JSONArray jsonArr){
        List<HomeAssetItem> list = new ArrayList<HomeAssetItem>();
        if(jsonArr==null){
            return list;
        }
        JSONObject json ;
        final int size = jsonArr.length();
        for (int i = 0; i < size; i++) {
            json = jsonArr.optJSONObject(i);
            HomeAssetItem item = new HomeAssetItem();
            item.cdesc = json.optString("cdesc");
            item.confId = json.optInt("confId");
            item.bpoint = json.optString("bpoint");
            item.cvalue = json.optString("cvalue");
            item.icon = json.optString("icon");
            item.name = json.optString("name");
            item.type = json.optString("type");
            item.url = json.optString("url");
            item.urlCode = json.optString("urlCode");
            item.urlId = json.optInt("urlId");
            item.avalue = json.optString("avalue");

            list.add(item);
        }

        return list;
    }
}
