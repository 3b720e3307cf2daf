package com.mivaro.snmessenger.servicenumber;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.session.ExtensibleMenu;
import com.mivaro.snmessenger.session.NonExtensibleMenu;
import com.mivaro.snmessenger.session.ServiceMenuData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务号解析帮助类
 * 
 * 
 */
public class ServiceParseUtils {
    private static final String TAG = "ServiceParseUtils";

    /**
     * 解析服务号菜单列表
     * 
     * @param strMenuList 服务号菜单列表json串
     * @return 解析结果
     */
    public static ArrayList<ServiceMenuData> parseServiceMenuList(String strMenuList) {
        // Null or empty input yields null, not an empty list.
        final boolean isEmptyMenuList = TextUtils.isEmpty(strMenuList);
        if (isEmptyMenuList) {
            return null;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(strMenuList);
        }
        catch (JSONException e) {
            // Malformed JSON is only logged. The array stays null, so the result is null.
            LogX.e(TAG, e);
        }

        return parseServiceMenuList(jsonArray);
    }

    /**
     * 解析服务号菜单列表
     * 
     * @param jsonArray 服务号菜单列表
     * @return 解析结果
     */
    public static ArrayList<ServiceMenuData> parseServiceMenuList(JSONArray jsonArray) {
        if (null == jsonArray) {
            return null;
        }

        ArrayList<ServiceMenuData> serviceMenuList = new ArrayList<ServiceMenuData>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            final String name = jsonObject.optString("name");
            // A missing "leaf" reads as false, so the item is treated as a submenu.
            final boolean isLeaf = jsonObject.optBoolean("leaf");

            if (!isLeaf) {
                // Submenus are parsed recursively. One with a missing or empty "child" array is
                // dropped.
                ArrayList<ServiceMenuData> childMenuList = parseServiceMenuList(jsonObject.optJSONArray("child"));
                if (null != childMenuList && !childMenuList.isEmpty()) {
                    serviceMenuList.add(new ExtensibleMenu(name, isLeaf, childMenuList));
                }
            }
            else {
                // Missing fields default to 0 or "".
                final int type = jsonObject.optInt("type");
                final String value = jsonObject.optString("value");
                final String pcLink = jsonObject.optString("pcLink");
                final String moLink = jsonObject.optString("moLink");

                serviceMenuList.add(new NonExtensibleMenu(name, isLeaf, type, value, pcLink, moLink));
            }
        }

        return serviceMenuList;
    }
}
