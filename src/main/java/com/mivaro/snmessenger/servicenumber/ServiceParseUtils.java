/*
 * Static helpers that turn JSON from service replies into model objects: service menu trees into
 * ServiceMenuData lists, and service records into ServiceBean. Menu parsing is recursive, with
 * non-leaf entries becoming ExtensibleMenu holding their parsed children and leaves becoming
 * NonExtensibleMenu. parseResult accepts a list reply only when its "code" is 0, then builds one
 * ServiceBean per object in "data" through parseServiceJson.
 */
package com.mivaro.snmessenger.servicenumber;

import android.text.TextUtils;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.session.ExtensibleMenu;
import com.mivaro.snmessenger.session.NonExtensibleMenu;
import com.mivaro.snmessenger.session.ServiceMenuData;

import java.util.ArrayList;
import java.util.List;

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
        // Empty or null input gives null rather than an empty list.
        final boolean isEmptyMenuList = TextUtils.isEmpty(strMenuList);
        if (isEmptyMenuList) {
            return null;
        }

        JSONArray jsonArray = null;
        // Malformed JSON is only logged. jsonArray stays null, so the overload below also returns
        // null, and callers cannot tell it apart from empty input.
        try {
            jsonArray = new JSONArray(strMenuList);
        }
        catch (JSONException e) {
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
            // An element that is not an object gives null here, and the next line then throws a
            // NullPointerException.
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            final String name = jsonObject.optString("name");
            // A missing "leaf" reads as false, so the entry is treated as a submenu.
            final boolean isLeaf = jsonObject.optBoolean("leaf");

            if (!isLeaf) {
                // A submenu whose "child" is missing, not an array, or parses to nothing is
                // dropped entirely. For example, {"name":"A","leaf":false,"child":[]} adds nothing
                // to the result.
                ArrayList<ServiceMenuData> childMenuList = parseServiceMenuList(jsonObject.optJSONArray("child"));
                if (null != childMenuList && !childMenuList.isEmpty()) {
                    serviceMenuList.add(new ExtensibleMenu(name, isLeaf, childMenuList));
                }
            }
            else {
                // Missing leaf fields fall back to 0 for "type" and "" for the strings.
                final int type = jsonObject.optInt("type");
                final String value = jsonObject.optString("value");
                final String pcLink = jsonObject.optString("pcLink");
                final String moLink = jsonObject.optString("moLink");

                serviceMenuList.add(new NonExtensibleMenu(name, isLeaf, type, value, pcLink, moLink));
            }
        }

        return serviceMenuList;
    }

    /**
     * One service number of a reply: "serviceCode", "name", "description", "icon", "subType",
     * "isBindApp", "isSub", "menuList" (kept as its JSON text), "interactive", "contactWay",
     * "subject", "companyCode", "channelId", "status", "version" and the switches "folding",
     * "openAI", "openWatermark", "reportLocation"; a missing field keeps the bean's default.
     */
    public static ServiceBean parseServiceJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ServiceBean bean = new ServiceBean();
        // Passing null as the fallback makes a missing key null rather than "".
        bean.setServiceCode(json.optString("serviceCode", null));
        bean.setName(json.optString("name", null));
        bean.setDescription(json.optString("description", null));
        bean.setIcon(json.optString("icon", null));
        bean.setSubType(json.optInt("subType", 0));
        bean.setIsBindApp(json.optBoolean("isBindApp", false));
        bean.setIsSub(json.optBoolean("isSub", false));
        // The menu stays as raw JSON text, for example a menu array stored in its compact string
        // form, for later parsing by parseServiceMenuList(String). A missing or JSON-null value
        // becomes null.
        Object menu = json.opt("menuList");
        bean.setMenuList(menu == null || menu == JSONObject.NULL ? null : menu.toString());
        bean.setInteractive(json.optBoolean("interactive", false));
        bean.setContactway(json.optString("contactWay", null));
        bean.setSubject(json.optString("subject", null));
        bean.setCompanyCode(json.optString("companyCode", null));
        bean.setChannelId(json.optString("channelId", null));
        bean.setStatus(json.optInt("status", 0));
        bean.setVersion(json.optLong("version", 0L));
        bean.setFolding(json.optBoolean("folding", false));
        bean.setOpenAI(json.optBoolean("openAI", false));
        bean.setOpenWatermark(json.optBoolean("openWatermark", false));
        bean.setReportLocation(json.optBoolean("reportLocation", false));
        return bean;
    }

    /**
     * The service numbers of a list reply ({"code": 0, "data": [...]}); null when the reply is not
     * a success or not JSON.
     */
    public static List<ServiceBean> parseResult(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A missing "code" defaults to -1, so only an explicit 0 counts as success.
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            List<ServiceBean> services = new ArrayList<ServiceBean>();
            // A successful reply without a "data" array gives an empty list, not null, so success
            // with no services stays distinct from failure.
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    // Items that are not objects come back as null from optJSONObject and from
                    // parseServiceJson, and are skipped.
                    ServiceBean bean = parseServiceJson(data.optJSONObject(i));
                    if (bean != null) {
                        services.add(bean);
                    }
                }
            }
            return services;
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
    }
}
